/*
 * Gson-mapped row of the filingData list in Msg, holding one filing entry's return type, tax
 * period, filing date, status and financial year as plain strings.
 */
package com.weldarix.Model.PayLoadData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilingDatum {


    /**
     * These keys are capitalized words, unlike the underscore keys in the other models, and must
     * match the payload exactly.
     */
    @SerializedName("ReturnType")
    @Expose
    private String returnType;
    @SerializedName("TaxPeriod")
    @Expose
    private String taxPeriod;
    /**
     * DateOfFiling and TaxPeriod are kept as text, so sorting or comparing entries needs parsing
     * first.
     */
    @SerializedName("DateOfFiling")
    @Expose
    private String dateOfFiling;
    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("FinancialYear")
    @Expose
    private String financialYear;

    public String getFinancialYear() {
        return financialYear;
    }

    public void setFinancialYear(String financialYear) {
        this.financialYear = financialYear;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getTaxPeriod() {
        return taxPeriod;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public String getDateOfFiling() {
        return dateOfFiling;
    }

    public void setDateOfFiling(String dateOfFiling) {
        this.dateOfFiling = dateOfFiling;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
