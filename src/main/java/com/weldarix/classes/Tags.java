/*
 * Holds constant log tags, so log lines from one screen can be filtered together.
 */
package com.weldarix.classes;

/**
 * Log tags.
 */
public class Tags {
    public static final String ACTIVITY_LOGIN = "LoginActivity";
    public static final String CREATE_TRANSPORTER = "CreateTransporter";
    public static final String REGISTER_TRANSPORTER = "RegisterTransporter";

    private Tags() {
    }
}
