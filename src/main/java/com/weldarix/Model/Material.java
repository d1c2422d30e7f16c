/*
 * Gson-mapped goods line used in the materials list of BilityReq. It holds its own id, a billtyId
 * value, a description and numeric quantities, all read and written through plain accessors.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Material {

    @SerializedName("materials_id")
    @Expose
    private String materialsId;
    /**
     * This key is camel case unlike the other keys, and its exact spelling decides which JSON
     * property fills the field.
     */
    @SerializedName("billtyId")
    @Expose
    private String billtyId;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The numeric fields are boxed Doubles, so count, rate and weight can be null when absent and
     * accept fractional JSON values.
     */
    @SerializedName("number_of_package")
    @Expose
    private Double numberOfPackage;
    @SerializedName("rate")
    @Expose
    private Double rate;
    @SerializedName("weight")
    @Expose
    private Double weight;
    /**
     * deleted is null, not false, when the key is missing, so test it with Boolean.TRUE.equals
     * rather than by unboxing.
     */
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * freightToPay is read as sent; nothing here computes it from rate, weight or package count.
     */
    @SerializedName("freight_to_pay")
    @Expose
    private Double freightToPay;

    public String getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(String materialsId) {
        this.materialsId = materialsId;
    }

    public String getBilltyId() {
        return billtyId;
    }

    public void setBilltyId(String billtyId) {
        this.billtyId = billtyId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getNumberOfPackage() {
        return numberOfPackage;
    }

    public void setNumberOfPackage(Double numberOfPackage) {
        this.numberOfPackage = numberOfPackage;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Double getFreightToPay() {
        return freightToPay;
    }

    public void setFreightToPay(Double freightToPay) {
        this.freightToPay = freightToPay;
    }
}
