/*
 * Carries a new user's details to the server: Gson writes each field under the key in its
 * @SerializedName, and a caller fills the fields with the setters before the call. Nothing here
 * checks the values, so an empty or malformed email or password goes out exactly as it was set.
 * Validation.isValidEmail is one check a caller can run first.
 */
package com.weldarix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of common/user/create: a new user of an existing company.
 */
public class CreateUserReq {

    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * A String, so leading zeros and a plus sign are sent as typed.
     */
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    /**
     * Held and sent as plain text in the JSON body. Nothing in this class hashes or masks it.
     */
    @SerializedName("password")
    @Expose
    private String password;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
