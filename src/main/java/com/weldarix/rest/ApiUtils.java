/*
 * Holds the backend's base URL and the endpoint path constants that the APIService annotations
 * reference, and builds APIService proxies on that base URL. Java annotation values must be
 * constant expressions, which is why every path is a static final String.
 */
package com.weldarix.rest;

public class ApiUtils {
    public static final String DOMAIN_NAME = "https://api.billing.example/";
    public static final String OAUTH_TOKEN_URL = "oauth/token";
    public static final String OAUTH_TOKEN_GET_USER = "user/retrieve";
    /**
     * Concatenated with DOMAIN_NAME to form an absolute URL, unlike the other paths, which
     * Retrofit resolves against the base URL.
     */
    public static final String VALIDATE_GSTIN = DOMAIN_NAME + "verify";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SECRETE_ID = "YOUR_CLIENT_SECRET";

    public static final String CREATE_BANK_DETAILS = "bank/details/create";
    public static final String UPDATE_BANK_DETAILS = "bank/details/update";
    public static final String GET_IFSC_DETAILS = "bank/details/search/bank";
    public static final String SEARCH_GSTIN = "verify/search/gstin";
    public static final String DOWNLOAD_INVOICE = "invoice/pdf/download";
    public static final String CREATE_TRANSPORTER_COMPANY = "company/transportor/create";
    public static final String GET_TRANSPORTER_COMPANY = "company/retrieve";
    public static final String UPDATE_COMPANY = "company/update";


    public static final String CREATE_TRANSPORTER_BILITY = "invoice/create";
    public static final String GET_BILLTY = "invoice/retrieve";
    public static final String UPDATE_TRANSPORTER_BILITY = "invoice/update";

    // CA
    public static final String GET_TRANSPORTER_LIST = "company/retrieve";
    public static final String GET_COMMEN_TRANSPORTER_LIST = "common/company/retrieve";

    public static final String FORGOT_PASSWORD = "auth/forgot/password/sendmail";
    public static final String GET_BANK_LIST = "bank/details/retrieve";
    public static final String CREATE_USER = "common/user/create";
    /**
     * Retrofit resolves a path with a leading slash from the host root, which drops any path part
     * of the base URL; DOMAIN_NAME has none, so the result matches the other paths.
     */
    public static final String GET_BANK_BY_ID = "/bank/details/bankdetails";


    /**
     * The private constructor blocks instantiation of this holder of statics.
     */
    private ApiUtils() {
    }

    /**
     * Each call asks ApiClient for a client on DOMAIN_NAME and creates a new interface proxy, so
     * callers that keep one instance avoid repeating that work.
     */
    public static APIService getAPIServiceScalar() {
        return ApiClient.getClientScalars(DOMAIN_NAME).create(APIService.class);
    }

    /**
     * Works like getAPIServiceScalar but goes through ApiClient.getClientGSON; the two methods
     * differ only in which client factory they use.
     */
    public static APIService getAPIService() {
        return ApiClient.getClientGSON(DOMAIN_NAME).create(APIService.class);
    }
}
