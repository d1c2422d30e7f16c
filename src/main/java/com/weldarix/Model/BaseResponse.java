package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of every JSON reply: the records in payload and a text for the user in
 * response_message.
 */
public class BaseResponse<T> {

    @SerializedName("payload")
    @Expose
    private List<T> payload = null;
    @SerializedName("response_message")
    @Expose
    private String responseMessage;

    public List<T> getPayload() {
        return payload;
    }

    public void setPayload(List<T> payload) {
        this.payload = payload;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
