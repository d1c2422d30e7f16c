/*
 * Holds one company as Gson reads it, with each field bound to the key in its @SerializedName and
 * reached by a plain getter and setter. TransporterData and TransporterUpdateReq extend it, so its
 * keys also go out in their request bodies. CsvTransporterFileWriter writes every field except
 * companyId as one CSV row. A key missing from a reply leaves its field null.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A company as the company and common/company retrieve calls return it.
 */
public class TransporterResponse {

    /**
     * TransporterUpdateReq.setCompany_id writes here through setCompanyId. When this is left null,
     * Gson leaves the key out of a request, as TransporterData does.
     */
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("trade_name")
    @Expose
    private String tradeName;
    @SerializedName("prop_name")
    @Expose
    private String propName;
    /**
     * gstin and pan are kept as text. Nothing here checks their length or form.
     */
    @SerializedName("gstin")
    @Expose
    private String gstin;
    @SerializedName("pan")
    @Expose
    private String pan;
    /**
     * Phone numbers are Strings, so leading zeros and a plus sign survive the JSON round trip.
     */
    @SerializedName("mob_no")
    @Expose
    private String mobNo;
    @SerializedName("email_id")
    @Expose
    private String emailId;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contact_person_name")
    @Expose
    private String contactPersonName;
    @SerializedName("contact_person_mobile_no")
    @Expose
    private String contactPersonMobileNo;
    @SerializedName("contact_person_email_id")
    @Expose
    private String contactPersonEmailId;
    @SerializedName("prefix")
    @Expose
    private String prefix;
    /**
     * An Integer rather than an int, so a missing key gives null, which the CSV writes as an empty
     * field rather than 0.
     */
    @SerializedName("invoice_count")
    @Expose
    private Integer invoiceCount;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getMobNo() {
        return mobNo;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactPersonMobileNo() {
        return contactPersonMobileNo;
    }

    public void setContactPersonMobileNo(String contactPersonMobileNo) {
        this.contactPersonMobileNo = contactPersonMobileNo;
    }

    public String getContactPersonEmailId() {
        return contactPersonEmailId;
    }

    public void setContactPersonEmailId(String contactPersonEmailId) {
        this.contactPersonEmailId = contactPersonEmailId;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Integer getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(Integer invoiceCount) {
        this.invoiceCount = invoiceCount;
    }
}
