package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/details/retrieve: the company whose accounts are listed.
 */
public class BankRequestModel {

    @SerializedName("company_id")
    @Expose
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
