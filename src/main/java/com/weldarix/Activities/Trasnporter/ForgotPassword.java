/*
 * Sends a password-reset request for an email address typed by the user. `dataSave` takes a View,
 * the shape of a click handler, and checks network, then empty input, then email format. A valid
 * address is Base64-encoded from its UTF-8 bytes and passed to `forgotPassword`. That method shows
 * a progress dialog during the call, leaves the screen on success, and shows the server's message
 * or a generic error otherwise.
 */
package com.weldarix.Activities.Trasnporter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldarix.Model.TokenResponse;
import com.weldarix.R;
import com.weldarix.classes.Util;
import com.weldarix.classes.Validation;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity {
    private APIService apiService;
    private EditText edtForgotEmail;
    private ProgressDialog mProgressDialog;
    /**
     * Reference to `this`, used as the Context inside the Retrofit callbacks.
     */
    ForgotPassword forgotPasswordActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        forgotPasswordActivity = this;
        getSupportActionBar().hide();
        initView();


    }

    /**
     * The empty check runs before the format check, so blank input gets the "please enter email"
     * message rather than the invalid-email one. With no network, nothing is sent.
     */
    public void dataSave(View view) {

        if (Util.isNetworkAvailable(forgotPasswordActivity, true)) {
            if (!TextUtils.isEmpty(edtForgotEmail.getText().toString())) {
                if (Validation.isValidEmail(edtForgotEmail.getText().toString())) {
                    String email = getBase64ClientIdEmail(edtForgotEmail.getText().toString());
                    forgotPassword(email);
                } else {
                    Util.showToastShort(forgotPasswordActivity, getString(R.string.please_enter_valid_email));
                }
            } else {
                Util.showToastShort(forgotPasswordActivity, getString(R.string.please_enter_field, getString(R.string.email)));
            }
        }

    }

    public TokenResponse getTokenResponse() {
        Gson gson = new Gson();
        String json = getStringFromUserDefaults(getString(R.string.token_response));
        return gson.fromJson(json, TokenResponse.class);
    }

    public String getStringFromUserDefaults(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return pref.getString(key, "");
    }

    /**
     * Encodes the UTF-8 bytes with commons-codec Base64 and decodes the result back to a String;
     * if anything throws, the initial value is returned unchanged.
     */
    private String getBase64ClientIdEmail(String email) {
        String base64EncodedCredentials = "";
        try {
            byte[] encodedBytes = Base64.encodeBase64(email
                    .getBytes("UTF-8"));
            base64EncodedCredentials = new String(encodedBytes, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return base64EncodedCredentials;
    }

    /**
     * Shows the progress dialog and enqueues the reset call. On success it toasts and calls
     * `onBackPressed`, which closes this screen. For 400, 401 or 403 the error body's
     * `response_message` is shown; the other listed codes show a generic server error. A transport
     * failure only closes the dialog.
     */
    private void forgotPassword(String email) {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(forgotPasswordActivity);
            apiService.forgotPassword(email).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Util.showToastShort(forgotPasswordActivity, "Password sent to email id");
                        onBackPressed();

                    } else {
                        stopProgressDialog();
                        try {
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(forgotPasswordActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 ||
                                    response.code() == 404 ||
                                    response.code() == 502 ||
                                    response.code() == 500 ||
                                    response.code() == 505 ||
                                    response.code() == 504 ||
                                    response.code() == 503) {
                                Util.showToastShort(forgotPasswordActivity, getString(R.string.internal_server_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    stopProgressDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }


    }

    private void initView() {
        apiService = ApiUtils.getAPIService();
        edtForgotEmail = findViewById(R.id.edtForgotEmail);
    }

    /**
     * Creates a new dialog on every call and keeps only the latest in `mProgressDialog`. The back
     * button can cancel it, but a touch outside cannot.
     */
    public void showProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("Loading ....");
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    //ProgressDialog stop
    public void stopProgressDialog() {
        // The null check allows a stop before any dialog was ever shown; only the most recently
        // created dialog is dismissed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
