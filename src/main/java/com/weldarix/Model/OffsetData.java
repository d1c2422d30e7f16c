/*
 * Holds the paging for a user list, and Gson writes both fields under their keys.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging body of user/retrieve. offset and limit are sent as strings.
 */
public class OffsetData {

    /**
     * Both fields are Strings, so a caller turns numbers into text: String.valueOf(20) goes out as
     * the quoted "20".
     */
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("limit")
    @Expose
    private String limit;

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
