package com.weldarix.Adapter.interfaceAdapter;

import com.weldarix.Model.PayLoadData.PayLoad;

import java.util.List;

/**
 * Told when a GSTIN suggestion is picked. isFor is the tag the adapter was built with.
 */
public interface GSTINClickInterface {
    void onSuggestionClick(List<PayLoad> payload, int pos, Integer isFor);
}
