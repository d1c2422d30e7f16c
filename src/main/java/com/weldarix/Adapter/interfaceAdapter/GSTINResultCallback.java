package com.weldarix.Adapter.interfaceAdapter;

import com.weldarix.Model.PayLoadData.PayLoad;

import java.util.ArrayList;

/**
 * Receives the GSTIN suggestions a search returned.
 */
public interface GSTINResultCallback {
    ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> payLoadArrayList);
}
