/*
 * Holds a user's email, role and company as Gson reads them from a reply. CreateUserResponse
 * extends it, and ApplicationManager keeps one in userInfo for the session.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as user/retrieve returns it. role decides which home screen opens.
 */
public class UserInfo {

    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Compared with the Constants role strings. A value that matches none of them matches no
     * branch that uses those constants.
     */
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("company_id")
    @Expose
    private String companyId;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
