package com.weldarix.classes;

public class Constants {
    // Company types and user roles. A user's role is compared with these to pick the home screen.
    public static final String ROLE_CA = "CA";
    public static final String ROLE_TRANSPORTER = "TRANSPORTER";
    public static final String ROLE_CA_USER = ROLE_CA;
    public static final String ROLE_TRANSPORTER_USER = ROLE_TRANSPORTER;

    // User-defaults key.
    public static final String ADMIN_TOKEN = "admin_token";

    // Local table operations, as TableDataRepository reads them.
    public static final int DB_OPERATION_INSERT = 0;
    public static final int DB_OPERATION_UPADATE = 1;
    public static final int DB_OPERATION_DELETE = 2;

    // Set by a screen that saved a bilty, so the form behind it clears itself and closes.
    public static boolean clearView = false;
    // Set when a bank account was added, so the bank list reloads on return.
    public static boolean refreshBankList = false;

    private Constants() {
    }
}
