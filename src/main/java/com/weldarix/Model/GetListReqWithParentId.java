/*
 * Holds the paging for a company list, and parent_id picks whose child companies come back. Gson
 * writes each field under its key, and offset and limit go out as JSON numbers.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of company/retrieve for the companies under parent_id.
 */
public class GetListReqWithParentId {

    @SerializedName("offset")
    @Expose
    private Integer offset;
    @SerializedName("limit")
    @Expose
    private Integer limit;
    /**
     * Sent as given. Nothing here checks that it names a company.
     */
    @SerializedName("parent_id")
    @Expose
    private String parent_id;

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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
