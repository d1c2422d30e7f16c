/*
 * Holds one bilty as Gson reads it from a JSON reply, with each field bound to the key named in
 * its @SerializedName and reached by a plain getter and setter. No method here computes or checks
 * anything. CsvFileWriter reads twelve of these fields to build one CSV row: the invoice number
 * and date, the truck number, both destinations, the consignor and consignee names and GSTINs, the
 * goods value, the total and paid. A key missing from the reply leaves its field null, so any
 * getter can return null.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A bilty as invoice/create, invoice/retrieve and invoice/update return it. The keys are those of
 * BilityReq, plus the invoice number and the source company's name that the server adds.
 */
public class BilityTransporterResponse {

    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    @SerializedName("source_company_id")
    @Expose
    private String sourceCompanyId;
    /**
     * Read under the key source_company_name. The Java name keeps the underscore, so its accessors
     * are getSource_company_name and setSource_company_name.
     */
    @SerializedName("source_company_name")
    @Expose
    private String source_company_name;
    @SerializedName("truck_number")
    @Expose
    private String truckNumber;
    /**
     * createdDate and invoiceDate stay as the raw text the server sends. Nothing here parses them,
     * so a malformed date only shows up where a screen formats it.
     */
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("invoice_date")
    @Expose
    private String invoiceDate;
    @SerializedName("from_destination")
    @Expose
    private String fromDestination;
    @SerializedName("to_destination")
    @Expose
    private String toDestination;
    @SerializedName("consignor_name")
    @Expose
    private String consignorName;
    @SerializedName("consignor_address")
    @Expose
    private String consignorAddress;
    @SerializedName("consignor_gstin_number")
    @Expose
    private String consignorGstinNumber;
    @SerializedName("consignee_name")
    @Expose
    private String consigneeName;
    /**
     * This key is in camel case, unlike the keys around it. Gson matches keys exactly, so renaming
     * the Java field leaves the JSON key unchanged.
     */
    @SerializedName("consigneeAddress")
    @Expose
    private String consigneeAddress;
    @SerializedName("consignee_gstin_number")
    @Expose
    private String consigneeGstinNumber;
    /**
     * Gson fills this Integer from a JSON number, and a fractional value such as 12.5 fails the
     * parse. CsvFileWriter writes it with String.valueOf and turns null into an empty field.
     */
    @SerializedName("good_values")
    @Expose
    private Integer goodValues;
    /**
     * total and paid are text, not numbers, and go into the CSV as sent. If either holds a comma,
     * CsvFileWriter.row puts that field in quotes.
     */
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("bank_id")
    @Expose
    private String bank_id;
    /**
     * This list is null when the key is absent. The getter returns this same list, so adding to
     * what it returns changes this object.
     */
    @SerializedName("person_liable_for_paying_gst")
    @Expose
    private List<PersonLiableForPayingGst> personLiableForPayingGst;
    /**
     * Like the list above, this is null when absent and shared through its getter. The CSV row
     * leaves materials out.
     */
    @SerializedName("materials")
    @Expose
    private List<Material> materials;
    @SerializedName("paid")
    @Expose
    private String paid;
    @SerializedName("signature")
    @Expose
    private String signature;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false, or null when the reply
     * leaves the key out.
     */
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getSourceCompanyId() {
        return sourceCompanyId;
    }

    public void setSourceCompanyId(String sourceCompanyId) {
        this.sourceCompanyId = sourceCompanyId;
    }

    public String getSource_company_name() {
        return source_company_name;
    }

    public void setSource_company_name(String source_company_name) {
        this.source_company_name = source_company_name;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getFromDestination() {
        return fromDestination;
    }

    public void setFromDestination(String fromDestination) {
        this.fromDestination = fromDestination;
    }

    public String getToDestination() {
        return toDestination;
    }

    public void setToDestination(String toDestination) {
        this.toDestination = toDestination;
    }

    public String getConsignorName() {
        return consignorName;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public String getConsignorAddress() {
        return consignorAddress;
    }

    public void setConsignorAddress(String consignorAddress) {
        this.consignorAddress = consignorAddress;
    }

    public String getConsignorGstinNumber() {
        return consignorGstinNumber;
    }

    public void setConsignorGstinNumber(String consignorGstinNumber) {
        this.consignorGstinNumber = consignorGstinNumber;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeGstinNumber() {
        return consigneeGstinNumber;
    }

    public void setConsigneeGstinNumber(String consigneeGstinNumber) {
        this.consigneeGstinNumber = consigneeGstinNumber;
    }

    public Integer getGoodValues() {
        return goodValues;
    }

    public void setGoodValues(Integer goodValues) {
        this.goodValues = goodValues;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public List<PersonLiableForPayingGst> getPersonLiableForPayingGst() {
        return personLiableForPayingGst;
    }

    public void setPersonLiableForPayingGst(List<PersonLiableForPayingGst> personLiableForPayingGst) {
        this.personLiableForPayingGst = personLiableForPayingGst;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
}
