/*
 * Declares the Retrofit interface for the backend. Each method maps one HTTP endpoint, whose
 * relative path comes from an ApiUtils constant, to a Call that the caller later runs with execute
 * or enqueue. Most calls need an OAuth access token from getToken, and each protected method
 * passes it as the access_token query parameter rather than as a header. Request models go out as
 * bodies through the client's converter. Replies come back wrapped in BaseResponse, except for the
 * endpoints that return a raw ResponseBody.
 */
package com.weldarix.rest;

import com.weldarix.Model.BankCreateReq;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BankRequestModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityReq;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.CreateUserReq;
import com.weldarix.Model.CreateUserResponse;
import com.weldarix.Model.GetListReq;
import com.weldarix.Model.GetListReqWithParentId;
import com.weldarix.Model.IFSCBankDetails;
import com.weldarix.Model.IFSCRequest;
import com.weldarix.Model.OffsetData;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TokenResponse;
import com.weldarix.Model.TransporterData;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.Model.TransporterUpdateReq;
import com.weldarix.Model.UserInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {
    //post method
    @FormUrlEncoded
    @POST(ApiUtils.OAUTH_TOKEN_URL)
    Call<TokenResponse> getToken(@Field("username") String userName, @Field("password") String password, @Field("grant_type") String grant_type,
                                 @Header("Authorization") String value);

    /**
     * Posts a TransporterData body. The token travels in the URL query string, so it appears in
     * any logged request URL.
     */
    @POST(ApiUtils.CREATE_TRANSPORTER_COMPANY)
    Call<BaseResponse<TransporterResponse>> createTransporterCompany(@Query("access_token") String access_token,
                                                                     @Body TransporterData transporterData);


    //Show transporter Company
    @POST(ApiUtils.GET_TRANSPORTER_COMPANY)
    Call<BaseResponse<TransporterResponse>> getTransporterCompany(@Query("access_token") String access_token,
                                                                  @Body SearhTransporter transporter);


    /**
     * The IFSCRequest body is serialised by the converter, and the matching bank details come back
     * inside BaseResponse.
     */
    @POST(ApiUtils.GET_IFSC_DETAILS)
    Call<BaseResponse<IFSCBankDetails>> getIFSCBankDetails(@Query("access_token") String access_token,
                                                           @Body IFSCRequest ifscRequest);

    /**
     * VALIDATE_GSTIN is a full URL rather than a relative path, so Retrofit calls it as written
     * instead of resolving it against the base URL; it sends no access token and returns the body
     * undecoded.
     */
    @POST(ApiUtils.VALIDATE_GSTIN)
    Call<ResponseBody> validationGSTIN(@Query("gstinNumber") String gstinNumber);

    /**
     * Returns the raw ResponseBody so the invoice can be read as a byte stream; per OkHttp, the
     * caller must close the body after reading it.
     */
    @POST(ApiUtils.DOWNLOAD_INVOICE)
    Call<ResponseBody> downloadInvoice(@Query("access_token") String access_token,
                                       @Query("invoice_id") String invoice_id);

    @POST(ApiUtils.CREATE_BANK_DETAILS)
    Call<BaseResponse<BankDetailsData>> createBankDetails(@Query("access_token") String access_token,
                                                          @Body BankCreateReq bankCreateReq);

    /**
     * Uses the same path as getTransporterCompany, since both constants are company/retrieve; only
     * the request body type differs, this one carrying a parent id.
     */
    @POST(ApiUtils.GET_TRANSPORTER_LIST)
    Call<BaseResponse<TransporterResponse>> getTransporterList(@Query("access_token") String access_token,
                                                               @Body GetListReqWithParentId getListReq);

    @POST(ApiUtils.GET_COMMEN_TRANSPORTER_LIST)
    Call<BaseResponse<TransporterResponse>> getTransporterCommonCompany(@Query("access_token") String access_token,
                                                                        @Body SearhTransporter searhTransporter);

    @POST(ApiUtils.GET_BANK_LIST)
    Call<BaseResponse<BankDetailsData>> getBankList(@Query("access_token") String access_token,
                                                    @Body BankRequestModel bankRequestModel);

    @POST(ApiUtils.UPDATE_BANK_DETAILS)
    Call<BaseResponse<BankDetailsData>> updateBankDetails(@Query("access_token") String access_token,
                                                          @Body BankDetailsData bankDetailsData);

    /**
     * Like validationGSTIN it sends no access token, but its path is relative and its payload is
     * typed as a String inside BaseResponse.
     */
    @POST(ApiUtils.SEARCH_GSTIN)
    Call<BaseResponse<String>> searchGSTIN(@Query("gstinNumber") String gstinNumber);


    /**
     * Fetches the user for a token already issued by getToken, sending OffsetData as the body.
     */
    @POST(ApiUtils.OAUTH_TOKEN_GET_USER)
    Call<BaseResponse<UserInfo>> doLogin(@Query("access_token") String access_token,
                                         @Body OffsetData offsetData);

    @POST(ApiUtils.UPDATE_TRANSPORTER_BILITY)
    Call<BaseResponse<BilityTransporterResponse>> updateTransporterBillty(@Query("access_token") String access_token,
                                                                          @Body BilityTransporterResponse bilityTransporterResponse);


    /**
     * Shares GET_BILLTY and its signature with getListCABilityTransporter, so both produce
     * identical requests and differ only by the name callers use.
     */
    @POST(ApiUtils.GET_BILLTY)
    Call<BaseResponse<BilityTransporterResponse>> getListBilityTransporter(@Query("access_token") String access_token,
                                                                           @Body GetListReq getListReq);

    @POST(ApiUtils.GET_BILLTY)
    Call<BaseResponse<BilityTransporterResponse>> getListCABilityTransporter(@Query("access_token") String access_token,
                                                                             @Body GetListReq getListReq);

    @POST(ApiUtils.CREATE_TRANSPORTER_BILITY)
    Call<BaseResponse<BilityTransporterResponse>> createBilityTransporter(@Query("access_token") String access_token,
                                                                          @Body BilityReq bilityReq);

    @POST(ApiUtils.UPDATE_COMPANY)
    Call<BaseResponse<TransporterResponse>> updateCompanyTransporterAndCA(@Query("access_token") String access_token,
                                                                          @Body TransporterUpdateReq transporterData);


    /**
     * The email goes as a query parameter, and the reply is left as an undecoded ResponseBody.
     */
    @GET(ApiUtils.FORGOT_PASSWORD)
    Call<ResponseBody> forgotPassword(@Query("email") String email);

    @POST(ApiUtils.CREATE_USER)
    Call<BaseResponse<CreateUserResponse>> createUser(@Query("access_token") String access_token,
                                                      @Body CreateUserReq createUserReq);

    /**
     * A GET carries no body, so the bank detail id travels as a query parameter alongside the
     * token.
     */
    @GET(ApiUtils.GET_BANK_BY_ID)
    Call<BaseResponse<BankDetailsData>> getBankDetailsByID(@Query("access_token") String access_token,
                                                           @Query("bankDetailId") String bankDetailId);
}
