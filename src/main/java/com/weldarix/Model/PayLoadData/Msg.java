/*
 * Gson-mapped body holding a business's registration details. Its fields are bound to readable
 * keys that contain spaces and slashes, plus a few underscore keys. Nested data arrives as a typed
 * list of FilingDatum and an untyped list of place-of-business entries, with an integer
 * responseFlag alongside. The accessors read and write the fields directly.
 */
package com.weldarix.Model.PayLoadData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Msg {

    /**
     * Keys are matched character for character. "GSTIN/ UIN" and "GSTIN / UIN Status" differ in
     * the spacing around the slash, so each must be copied exactly as written.
     */
    @SerializedName("GSTIN/ UIN")
    @Expose
    private String gSTINUIN;
    @SerializedName("Legal Name of Business")
    @Expose
    private String legalNameOfBusiness;
    @SerializedName("Centre Jurisdiction")
    @Expose
    private String centreJurisdiction;
    @SerializedName("State Jurisdiction")
    @Expose
    private String stateJurisdiction;
    /**
     * Registration and cancellation dates are plain strings with no parsing; a missing
     * cancellation date leaves null, and an empty one is kept as the empty string.
     */
    @SerializedName("Date of registration")
    @Expose
    private String dateOfRegistration;
    @SerializedName("Constitution of Business")
    @Expose
    private String constitutionOfBusiness;
    @SerializedName("Taxpayer Type")
    @Expose
    private String taxpayerType;
    @SerializedName("GSTIN / UIN Status")
    @Expose
    private String gSTINUINStatus;
    @SerializedName("Date of Cancellation")
    @Expose
    private String dateOfCancellation;
    /**
     * Unlike its neighbours, this key has no spaces, so it must not be split into words to match
     * them.
     */
    @SerializedName("NatureOfBusinessActivities")
    @Expose
    private String natureOfBusinessActivities;
    @SerializedName("Proprietor Name")
    @Expose
    private String proprietorName;
    /**
     * fieldVisitConducted is text rather than a Boolean, so whatever value the server sends is
     * kept as it is.
     */
    @SerializedName("Field Visit Conducted")
    @Expose
    private String fieldVisitConducted;
    /**
     * company_name, division, segment and sub_segment use underscore keys, and Gson fills each one
     * only when that exact key is present.
     */
    @SerializedName("company_name")
    @Expose
    private String companyName;

    @SerializedName("division")
    @Expose
    private String division;
    @SerializedName("segment")
    @Expose
    private String segment;
    @SerializedName("sub_segment")
    @Expose
    private String subSegment;
    /**
     * Because the list is declared as List<Object>, Gson turns each JSON object element into a
     * LinkedTreeMap and each number into a Double, so callers must cast accordingly.
     */
    @SerializedName("placeOfBusinessData")
    @Expose
    private List<Object> placeOfBusinessData = null;
    /**
     * filingData starts null and stays null when the key is absent, so check it before iterating.
     */
    @SerializedName("filingData")
    @Expose
    private List<FilingDatum> filingData = null;

    /**
     * Boxed Integer: a missing response_flag leaves null, and unboxing that in a comparison throws
     * NullPointerException. A non-integer number in this key makes Gson's parse fail.
     */
    @SerializedName("response_flag")
    @Expose
    private Integer responseFlag;

    public String getGSTINUIN() {
        return gSTINUIN;
    }

    public void setGSTINUIN(String gSTINUIN) {
        this.gSTINUIN = gSTINUIN;
    }

    public String getLegalNameOfBusiness() {
        return legalNameOfBusiness;
    }

    public void setLegalNameOfBusiness(String legalNameOfBusiness) {
        this.legalNameOfBusiness = legalNameOfBusiness;
    }

    public String getCentreJurisdiction() {
        return centreJurisdiction;
    }

    public void setCentreJurisdiction(String centreJurisdiction) {
        this.centreJurisdiction = centreJurisdiction;
    }

    public String getStateJurisdiction() {
        return stateJurisdiction;
    }

    public void setStateJurisdiction(String stateJurisdiction) {
        this.stateJurisdiction = stateJurisdiction;
    }

    public String getDateOfRegistration() {
        return dateOfRegistration;
    }

    public void setDateOfRegistration(String dateOfRegistration) {
        this.dateOfRegistration = dateOfRegistration;
    }

    public String getConstitutionOfBusiness() {
        return constitutionOfBusiness;
    }

    public void setConstitutionOfBusiness(String constitutionOfBusiness) {
        this.constitutionOfBusiness = constitutionOfBusiness;
    }

    public String getTaxpayerType() {
        return taxpayerType;
    }

    public void setTaxpayerType(String taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    public String getGSTINUINStatus() {
        return gSTINUINStatus;
    }

    public void setGSTINUINStatus(String gSTINUINStatus) {
        this.gSTINUINStatus = gSTINUINStatus;
    }

    public String getDateOfCancellation() {
        return dateOfCancellation;
    }

    public void setDateOfCancellation(String dateOfCancellation) {
        this.dateOfCancellation = dateOfCancellation;
    }

    public String getNatureOfBusinessActivities() {
        return natureOfBusinessActivities;
    }

    public void setNatureOfBusinessActivities(String natureOfBusinessActivities) {
        this.natureOfBusinessActivities = natureOfBusinessActivities;
    }

    public String getProprietorName() {
        return proprietorName;
    }

    public void setProprietorName(String proprietorName) {
        this.proprietorName = proprietorName;
    }

    public String getFieldVisitConducted() {
        return fieldVisitConducted;
    }

    public void setFieldVisitConducted(String fieldVisitConducted) {
        this.fieldVisitConducted = fieldVisitConducted;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSubSegment() {
        return subSegment;
    }

    public void setSubSegment(String subSegment) {
        this.subSegment = subSegment;
    }

    public List<Object> getPlaceOfBusinessData() {
        return placeOfBusinessData;
    }

    public void setPlaceOfBusinessData(List<Object> placeOfBusinessData) {
        this.placeOfBusinessData = placeOfBusinessData;
    }

    public List<FilingDatum> getFilingData() {
        return filingData;
    }

    /**
     * The setter keeps the passed list reference rather than a copy.
     */
    public void setFilingData(List<FilingDatum> filingData) {
        this.filingData = filingData;
    }

    public Integer getResponseFlag() {
        return responseFlag;
    }

    public void setResponseFlag(Integer responseFlag) {
        this.responseFlag = responseFlag;
    }

}
