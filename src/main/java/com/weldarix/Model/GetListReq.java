/*
 * Holds the paging and filters for a bilty list request, and Gson writes each set field under its
 * key. offset and limit are Integers, so they go out as JSON numbers, unlike OffsetData, which
 * sends them as strings.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of invoice/retrieve. Keys left null are not sent, so they set no filter.
 */
public class GetListReq {

    @SerializedName("offset")
    @Expose
    private Integer offset;
    @SerializedName("limit")
    @Expose
    private Integer limit;
    @SerializedName("source_company_id")
    @Expose
    private String source_company_id;
    /**
     * Both dates are sent as the text given. Nothing here checks their form or that the start
     * comes before the end.
     */
    @SerializedName("invoice_start_date")
    @Expose
    private String invoice_start_date;
    @SerializedName("invoice_end_date")
    @Expose
    private String invoice_end_date;

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getSource_company_id() {
        return source_company_id;
    }

    public void setSource_company_id(String source_company_id) {
        this.source_company_id = source_company_id;
    }

    public String getInvoice_start_date() {
        return invoice_start_date;
    }

    public void setInvoice_start_date(String invoice_start_date) {
        this.invoice_start_date = invoice_start_date;
    }

    public String getInvoice_end_date() {
        return invoice_end_date;
    }

    public void setInvoice_end_date(String invoice_end_date) {
        this.invoice_end_date = invoice_end_date;
    }
}
