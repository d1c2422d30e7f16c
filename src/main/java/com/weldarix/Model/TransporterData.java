/*
 * Extends TransporterResponse with four fields for registering a company. Gson also writes the
 * fields a class inherits, so the JSON carries the company keys together with the password, its
 * confirmation, the type and the parent.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of company/transportor/create: a company with the keys of TransporterResponse (company_id
 * left out), its type and its parent, under which it is registered.
 */
public class TransporterData extends TransporterResponse {

    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Sent together with password. Nothing in this class compares the two.
     */
    @SerializedName("confirm_password")
    @Expose
    private String confirmPassword;
    /**
     * Constants.ROLE_CA and Constants.ROLE_TRANSPORTER are the company types that Constants names.
     */
    @SerializedName("company_type")
    @Expose
    private String companyType;
    @SerializedName("parent_id")
    @Expose
    private String parentId;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
