package com.weldarix.Model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "PayingData")
public class PayingTableData {
    /**
     * With autoGenerate on a boxed Integer, leaving the id null on insert lets Room assign the
     * next value.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("integerLocalId")
    @Expose
    Integer integerLocalId;

    @SerializedName("dataString")
    @Expose
    String dataString;

    /**
     * The JSON key is invoice_number, but Room names the column after the field, invoiceNumberr,
     * so renaming the field changes the column name.
     */
    @SerializedName("invoice_number")
    @Expose
    String invoiceNumberr;

    public String getInvoiceNumberr() {
        return invoiceNumberr;
    }

    public void setInvoiceNumberr(String invoiceNumberr) {
        this.invoiceNumberr = invoiceNumberr;
    }

    public Integer getIntegerLocalId() {
        return integerLocalId;
    }

    public void setIntegerLocalId(Integer integerLocalId) {
        this.integerLocalId = integerLocalId;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
