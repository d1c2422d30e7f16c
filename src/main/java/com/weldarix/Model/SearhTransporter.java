/*
 * Gson-mapped request body with company type, trade name and parent id filters plus offset and
 * limit, all strings read and written through plain accessors.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearhTransporter {

    @SerializedName("company_type")
    @Expose
    private String companyType;

    @SerializedName("trade_name")
    @Expose
    private String tradeName;

    /**
     * The field and its accessors keep the underscore name parent_id, which also matches its JSON
     * key.
     */
    @SerializedName("parent_id")
    @Expose
    private String parent_id;

    /**
     * offset and limit are strings, so they are sent as JSON strings, not numbers. Unset fields
     * are null, and under Gson's default settings they are left out of the output.
     */
    @SerializedName("offset")
    @Expose
    private String offset;

    @SerializedName("limit")
    @Expose
    private String limit;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
