package com.weldarix.Adapter.interfaceAdapter;

import com.weldarix.Model.TransporterResponse;

import java.util.ArrayList;

/**
 * Receives the firms a search returned.
 */
public interface TransporterResultCallback {
    ArrayList<TransporterResponse> getResultSetData(ArrayList<TransporterResponse> transporters);
}
