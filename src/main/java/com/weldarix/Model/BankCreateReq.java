/*
 * Carries the fields of a new bank account as a Gson-mapped request. Each field is written under
 * the snake_case key in its @SerializedName, and @Expose keeps it in the output when Gson is set
 * to skip fields without that annotation.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of bank/details/create, filled from the IFSC look-up.
 */
public class BankCreateReq {

    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    /**
     * Kept as a String, so leading zeros in an account number are sent exactly as typed.
     */
    @SerializedName("account_number")
    @Expose
    private String accountNumber;
    @SerializedName("ifsc")
    @Expose
    private String ifsc;
    @SerializedName("address")
    @Expose
    private String address;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
