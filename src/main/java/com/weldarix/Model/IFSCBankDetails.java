/*
 * Holds one branch as Gson reads it from a reply, with each field bound to its key and reached by
 * a plain getter and setter. IFSCRequest carries the code that is asked for, and the ifsc field
 * here holds the code as the reply returns it.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A branch found by its IFSC code.
 */
public class IFSCBankDetails {

    @SerializedName("bank")
    @Expose
    private String bank;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("ifsc")
    @Expose
    private String ifsc;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
