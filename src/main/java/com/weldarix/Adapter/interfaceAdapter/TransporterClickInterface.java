package com.weldarix.Adapter.interfaceAdapter;

import com.weldarix.Model.TransporterResponse;

import java.util.List;

/**
 * Told when a firm suggestion is picked.
 */
public interface TransporterClickInterface {
    void onSuggestionClick(List<TransporterResponse> transporters, int pos);
}
