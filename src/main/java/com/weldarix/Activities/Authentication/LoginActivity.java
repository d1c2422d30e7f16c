/*
 * Runs the sign-in screen: once the username and password pass local checks and a network check,
 * it requests a token with a password grant, then uses the returned access token to fetch the user
 * record. The token callback starts doLogin, so the two requests always run in that order and
 * share one progress dialog. The token and the user are kept on the shared ApplicationManager and
 * saved as JSON in preferences, and the role in the user record picks which home screen opens. A
 * "showLogin" extra of "No" turns the screen into a locked view whose Logout link clears
 * preferences and database tables and restarts at the splash screen.
 */
package com.weldarix.Activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.Activities.Trasnporter.ForgotPassword;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.OffsetData;
import com.weldarix.Model.TokenResponse;
import com.weldarix.Model.UserInfo;
import com.weldarix.R;
import com.weldarix.classes.ApplicationManager;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners and Retrofit callbacks can pass it as a
     * Context, where a bare this would refer to the listener or callback object.
     */
    LoginActivity loginActivity;
    ApplicationManager appManager;
    private APIService apiService;
    private Type type;
    private Gson gson;
    private EditText editTextUserName, editTextUserPassword;
    private TextView tvUserPassword, tvNewRegistration, tvForgotPassword;
    private RadioGroup rgChoice;
    private RadioButton radioButtonTransporter, radioButtonAdmin;
    private TextView tvLogout, tvViewGoServer;
    private RelativeLayout rlChoice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        apiService = ApiUtils.getAPIService();
        // The application object outlives this screen, so the tokenResponse and userInfo stored on
        // it remain readable by the home screens opened later.
        appManager = (ApplicationManager) getApplicationContext();
        initView();
        try {
            // Without extras this throws and the catch keeps the full login form. matches() needs
            // the whole string to be exactly "No", which turns the screen into a locked
            // username-only view filled with the stored email, with the Logout link shown.
            String checkBundle = getIntent().getExtras().getString("showLogin");
            if (checkBundle.matches("No")) {
                tvLogout.setVisibility(View.VISIBLE);
                tvViewGoServer.setVisibility(View.GONE);
                editTextUserPassword.setVisibility(View.GONE);
                rlChoice.setVisibility(View.GONE);
                editTextUserName.setText(getUserLoginData().getEmail());
                tvUserPassword.setVisibility(View.GONE);
                tvNewRegistration.setVisibility(View.GONE);
                editTextUserName.setEnabled(false);
                editTextUserName.setFocusable(false);
                editTextUserName.setClickable(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(loginActivity, ForgotPassword.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Builds the HTTP Basic credential by Base64-encoding the UTF-8 bytes of the fixed client
     * string. If encoding throws, the empty initial value is returned and the header sent is just
     * "Basic ".
     */
    private String getBase64ClientId() {
        String base64ClientId = "";
        String allClientId = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
        try {
            byte[] bytes = Base64.encodeBase64(allClientId.getBytes("UTF-8"));
            base64ClientId = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64ClientId;
    }

    private void callAPILogin() {
        // The dialog opened here stays up across both requests, and each success, error and
        // failure path of callAPILogin and doLogin closes it.
        showProgressDialog(loginActivity);
        // Both fields are trimmed before sending, so "  bob " goes out as "bob". The grant type is
        // the literal "password".
        apiService.getToken(editTextUserName.getText().toString().trim(), editTextUserPassword.getText().toString().trim(), "password", "Basic " + getBase64ClientId()).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call,
                                   Response<TokenResponse> response) {
                Log.i(Tags.ACTIVITY_LOGIN, "Response Code: " + response.code());
                if (response.isSuccessful()) {
                    Log.i(Tags.ACTIVITY_LOGIN, "Response: " + response.body().toString());
                    type = new TypeToken<TokenResponse>() {
                    }.getType();
                    gson = new Gson();
                    appManager.tokenResponse = response.body();
                    String jsonString = gson.toJson(appManager.tokenResponse);
                    // Saving the token as JSON under the token_response key lets it be read back
                    // after the app restarts, not only from appManager.
                    storeStringInUserDefaults(getString(R.string.token_response), jsonString);

                    // Starts the second request only after the token has arrived, because the user
                    // lookup needs its access token.
                    doLogin(appManager.tokenResponse.getAccessToken());
                } else {
                    stopProgressDialog();
                    // Codes 400 and 401 are treated as bad credentials, and the listed 403, 404
                    // and 5xx codes get a server-error toast. Any other unsuccessful code, such as
                    // 409, only closes the dialog.
                    if (response.code() == 400 || response.code() == 401) {
                        Util.showToastShort(loginActivity, "Please enter valid username and password");
                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                        Util.showToastShort(loginActivity, getString(R.string.internal_server_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {

                // A transport failure such as no connection or a timeout only logs and closes the
                // dialog, with no message for the user.
                Log.e(Tags.ACTIVITY_LOGIN, "Exception: " + t.getMessage());
                t.printStackTrace();
                stopProgressDialog();
            }
        });

    }

    /**
     * Sends the access token with paging set as strings, limit "100" and offset "0", and treats
     * the first element of the payload as the signed-in user.
     */
    private void doLogin(String accessToken) {
        OffsetData offsetData = new OffsetData();
        offsetData.setLimit("100");
        offsetData.setOffset("0");
        apiService.doLogin(accessToken, offsetData).enqueue(new Callback<BaseResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserInfo>> call,
                                   Response<BaseResponse<UserInfo>> response) {
                Log.i(Tags.ACTIVITY_LOGIN, "Response Code: " + response.code());
                if (response.isSuccessful()) {
                    Log.i(Tags.ACTIVITY_LOGIN, "Response: " + response.body().toString());
                    // An empty or missing payload leaves userInfo null, and the sign-in then stops
                    // with a message before the signed-in flag and the user are stored.
                    UserInfo userInfo = null;
                    try {
                        // An empty payload list makes get(0) throw, and a missing body or payload
                        // throws too. The catch lets the next step see null.
                        userInfo = response.body().getPayload().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // throws if no user came back, so userInfo is only stored when present
                        userInfo.getEmail();
                        appManager.userInfo = userInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopProgressDialog();
                        Util.showToastShort(loginActivity, getString(R.string.internal_server_error));
                        return;
                    }

                    stopProgressDialog();

                    // The signed-in flag and the user JSON are written only after a user was
                    // confirmed, so a failed lookup leaves the device looking signed out.
                    storeBooleanInUserDefaults(getString(R.string.user_is_logged_in), true);
                    String jsonString = gson.toJson(appManager.userInfo);
                    storeStringInUserDefaults(getString(R.string.user_details), jsonString);

                    Intent intent;
                    // matches() requires the whole role to match Constants.ROLE_CA; every other
                    // role opens the transporter home screen.
                    if (appManager.userInfo.getRole().matches(Constants.ROLE_CA)) {
                        intent = new Intent(loginActivity, HomeScreenConsultantActivity.class);
                    } else
                        intent = new Intent(loginActivity, HomeScreenTransporterActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from the home screen does not
                    // return to it.
                    finish();

                } else {
                    stopProgressDialog();
                    if (response.code() == 400 || response.code() == 401) {
                        Util.showToastShort(loginActivity, getString(R.string.please_enter_valid_un_pass));
                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                        Util.showToastShort(loginActivity, getString(R.string.internal_server_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserInfo>> call, Throwable t) {

                Log.e(Tags.ACTIVITY_LOGIN, "Exception: " + t.getMessage());
                t.printStackTrace();
                stopProgressDialog();
            }
        });


    }

    /**
     * Runs the field checks first, so the network check and any request happen only with both
     * fields non-empty.
     */
    public void validationDoLogin(View view) {
        if (validation()) {//if true means validation passed
            if (Util.isNetworkAvailable(loginActivity, true)) {
                callAPILogin();
            }
        }
    }

    private void initView() {
        // Created here so doLogin has a serializer even though the token callback also replaces
        // it.
        gson = new Gson();
        tvUserPassword = findViewById(R.id.tvUserPassword);
        radioButtonTransporter = findViewById(R.id.radioButtonTransporter);
        radioButtonAdmin = findViewById(R.id.radioButtonAdmin);
        rgChoice = findViewById(R.id.rgChoice);
        rlChoice = findViewById(R.id.rlChoice);
        editTextUserPassword = findViewById(R.id.editTextUserPassword);
        editTextUserName = findViewById(R.id.editTextUserName);
        tvLogout = findViewById(R.id.tvLogout);
        tvViewGoServer = findViewById(R.id.tvViewGoServer);
        tvNewRegistration = findViewById(R.id.tvNewRegistration);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvNewRegistration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(loginActivity, NewRegistrationActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Asks for confirmation with callback code 10; a positive answer reaches
     * yesNoAlertDialogPositiveResponse, which starts logoutProcess.
     */
    public void doLogout(View view) {

        showYesNoAlertDialog(getString(R.string.logout), "This action will delete all your data, Do wish to logout?", getString(R.string.yes), getString(R.string.no), 10);
    }

    @Override
    public void yesNoAlertDialogPositiveResponse(int callbackCode) {
        super.yesNoAlertDialogPositiveResponse(callbackCode);
        // Codes 10 and 11 both log out; any other code only reaches the base class handler.
        if (callbackCode == 11 || callbackCode == 10) {
            logoutProcess();
        }

    }

    @Override
    public void yesNoAlertDialogNegativeResponse(int callbackCode) {
        super.yesNoAlertDialogNegativeResponse(callbackCode);
    }

    public void logoutProcess() {
        storeStringInUserDefaults(Constants.ADMIN_TOKEN, "");
        // Clearing the editor removes every stored preference, including the token, the user JSON
        // and the signed-in flag saved during login.
        getUserDefaultEditor().clear();
        getUserDefaultEditor().apply();
        AppDatabase.deleteAllTables(loginActivity);

        Intent intent = new Intent(loginActivity, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so no earlier screen holding the old
        // session can be reached with Back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public Boolean validation() {
        // The check is on the untrimmed text, so a name of only spaces passes here and is then
        // sent as an empty string after the trim in callAPILogin.
        if (TextUtils.isEmpty(editTextUserName.getText().toString())) {
            Util.showToastShort(loginActivity, getString(R.string.please_enter_field, getString(R.string.transporter_name)));
            return false;
        } else if (TextUtils.isEmpty(editTextUserPassword.getText().toString())) {
            Util.showToastShort(loginActivity, getString(R.string.please_enter_field, getString(R.string.password)));
            return false;
        } else
            return true;
    }

    public void loginUser(View view) {
        // validationDoLogin runs validation again. Since this check already passed, the second run
        // shows no toast.
        if (validation()) {//if true means validation passed
            validationDoLogin(view);
        }
    }


}
