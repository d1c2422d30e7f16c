/*
 * Holds the single IFSC code that is sent, which Gson writes under the key ifsc.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/details/search/bank.
 */
public class IFSCRequest {

    @SerializedName("ifsc")
    @Expose
    private String ifsc;

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
