/*
 * Gson body for a transport record. Each field is bound to a JSON key by @SerializedName, and
 * nested lists of PersonLiableForPayingGst and Material carry the liable parties and the goods
 * lines. There is no logic here: getters and setters read and write the fields directly, with no
 * copying or validation.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BilityReq {

    @SerializedName("transporter_name")
    @Expose
    private String transporterName;
    @SerializedName("truck_number")
    @Expose
    private String truckNumber;
    /**
     * Dates are kept as plain strings, so no format is parsed or checked here and the text that
     * arrives is passed on unchanged.
     */
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("from_destination")
    @Expose
    private String fromDestination;
    @SerializedName("to_destination")
    @Expose
    private String toDestination;
    @SerializedName("consignor_gstin_number")
    @Expose
    private String consignorGstinNumber;
    @SerializedName("consignee_gstin_number")
    @Expose
    private String consigneeGstinNumber;
    @SerializedName("consignor_name")
    @Expose
    private String consignorName;
    @SerializedName("consignor_address")
    @Expose
    private String consignorAddress;
    @SerializedName("consignee_name")
    @Expose
    private String consigneeName;
    /**
     * This key is camel case while the keys around it use underscores, so changing its spelling
     * would change which JSON property fills the field.
     */
    @SerializedName("consigneeAddress")
    @Expose
    private String consigneeAddress;
    @SerializedName("invoice_date")
    @Expose
    private String invoiceDate;
    /**
     * Boxed types such as Boolean and Double stay null when their key is absent, so unboxing them
     * in a condition or in arithmetic throws NullPointerException.
     */
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * goodValues and total are independent fields; nothing here derives total from goodValues or
     * from the materials list.
     */
    @SerializedName("good_values")
    @Expose
    private Double goodValues;
    @SerializedName("total")
    @Expose
    private Double total;
    @SerializedName("bank_id")
    @Expose
    private String bankId;
    /**
     * Both lists start as null, not empty, and a payload without the key leaves them null, so
     * check for null before iterating.
     */
    @SerializedName("person_liable_for_paying_gst")
    @Expose
    private List<PersonLiableForPayingGst> personLiableForPayingGst = null;
    @SerializedName("materials")
    @Expose
    private List<Material> materials = null;

    /**
     * paid is a String rather than a Boolean, so the server's value passes through as text without
     * interpretation.
     */
    @SerializedName("paid")
    @Expose
    private String paid;

    /**
     * signature travels as a string in the JSON body; no encoding or decoding of it happens in
     * this class.
     */
    @SerializedName("signature")
    @Expose
    private String signature;


    @SerializedName("source_company_id")
    @Expose
    private String sourceCompanyId;


    public String getSourceCompanyId() {
        return sourceCompanyId;
    }

    public void setSourceCompanyId(String sourceCompanyId) {
        this.sourceCompanyId = sourceCompanyId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTransporterName() {
        return transporterName;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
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

    public String getConsignorGstinNumber() {
        return consignorGstinNumber;
    }

    public void setConsignorGstinNumber(String consignorGstinNumber) {
        this.consignorGstinNumber = consignorGstinNumber;
    }

    public String getConsigneeGstinNumber() {
        return consigneeGstinNumber;
    }

    public void setConsigneeGstinNumber(String consigneeGstinNumber) {
        this.consigneeGstinNumber = consigneeGstinNumber;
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

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Double getGoodValues() {
        return goodValues;
    }

    public void setGoodValues(Double goodValues) {
        this.goodValues = goodValues;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public List<PersonLiableForPayingGst> getPersonLiableForPayingGst() {
        return personLiableForPayingGst;
    }

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * this object.
     */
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
}
