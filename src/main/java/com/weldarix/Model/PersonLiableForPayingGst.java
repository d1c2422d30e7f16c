/*
 * Gson-mapped entry of the person_liable_for_paying_gst list in BilityReq, pairing an id string
 * with a name; the accessors read and write the fields directly.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonLiableForPayingGst {

    /**
     * Both values are null when their keys are absent.
     */
    @SerializedName("person_liable_for_paying_gst_id")
    @Expose
    private String personLiableForPayingGstId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getPersonLiableForPayingGstId() {
        return personLiableForPayingGstId;
    }

    public void setPersonLiableForPayingGstId(String personLiableForPayingGstId) {
        this.personLiableForPayingGstId = personLiableForPayingGstId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
