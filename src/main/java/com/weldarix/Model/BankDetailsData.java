/*
 * Maps one bank account entry to and from JSON through Gson, with each field stored under the
 * snake_case key named in its @SerializedName.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bank account of a company. deleted set to true and sent to bank/details/update removes it.
 */
public class BankDetailsData {

    @SerializedName("bank_details_id")
    @Expose
    private String bankDetailsId;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    @SerializedName("account_number")
    @Expose
    private String accountNumber;
    /**
     * A Boolean object rather than a boolean, so it stays null when the key is absent, and Gson
     * then leaves it out of the output by default.
     */
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;

    public String getBankDetailsId() {
        return bankDetailsId;
    }

    public void setBankDetailsId(String bankDetailsId) {
        this.bankDetailsId = bankDetailsId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
