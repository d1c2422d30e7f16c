/*
 * Registers a new consultant or transporter user under a firm picked from a search dropdown. The
 * "activityName" extra sets the field label, the role the search adapter searches by and the role
 * sent in the request. Picking a suggestion stores the chosen TransporterResponse, which supplies
 * the company id. Tapping the add button runs validation, checks the network, builds a
 * CreateUserReq and posts it through addUser. On success the screen closes; on errors a toast
 * shows the message. updateUser sends a firm update through the same progress-dialog and
 * error-toast pattern.
 */
package com.weldarix.Activities.Authentication;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.TransporterNameSearchAdapter;
import com.weldarix.Adapter.interfaceAdapter.TransporterClickInterface;
import com.weldarix.Adapter.interfaceAdapter.TransporterResultCallback;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.CreateUserReq;
import com.weldarix.Model.CreateUserResponse;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.Model.TransporterUpdateReq;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.classes.Validation;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search adapter is built with this activity as its callback target, so both interfaces are
 * implemented here rather than in separate listener objects.
 */
public class CreateUserActivity extends BaseActivity implements TransporterResultCallback, TransporterClickInterface {

    private APIService apiService;

    /**
     * Keeps a reference to this activity so the anonymous click listener and Retrofit callbacks
     * can pass it as the context for toasts, dialogs and the network check.
     */
    CreateUserActivity createUserActivity;

    AutoCompleteTextView edtEnterFirm;
    EditText editFirstName,
            edtLastName,
            edtEmail,
            edtMobile,
            edtPassword,
            edtConfirmPassword;

    TextView tvEnterFirm;

    TextView tvAddData;

    Gson gson;

    Toolbar toolbar;

    private TextView tvToolbarTitle;

    TransporterNameSearchAdapter transporterNameSearchAdapter;
    /**
     * Stays null until a suggestion is picked. validation refuses to continue while it is null,
     * which keeps getCreateUserReq from reading a company id off null.
     */
    TransporterResponse transporterResponse;

    String activityName;

    ProgressBar progress_circular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        createUserActivity = this;
        // Must run before initView, because initView branches on activityName to choose the
        // adapter role. If the launching Intent carries no extras, getExtras() returns null and
        // this line throws.
        activityName = getIntent().getExtras().getString("activityName");

        initView();

        try {
            // Replaces the "home" title that initView set, for example giving "Consultant
            // Registration". The alignment is redone because the title text changed.
            tvToolbarTitle.setText(activityName + " Registration");
            alignToolBarTitle(toolbar, tvToolbarTitle);

            //checking if the activity belongs to consultant or transporter and changing according text
            if (activityName.matches("Consultant")){
                // matches takes a regular expression, but "Consultant" has no special characters,
                // so only that exact string selects the trade-name label. Any other value, such as
                // "Transporter", falls to the firm-name label.
                tvEnterFirm.setText(getString(R.string.enter_trade_name));
            } else {
                tvEnterFirm.setText(getString(R.string.enter_firm_name));
            }

            tvAddData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //checking if it is a consultant or transporter and proceeding accordingly
                    if (activityName.matches("Consultant")){
                        // Both branches differ only in the role constant. Validation runs before
                        // the network check, so a missing field is reported even when offline, and
                        // no request is built until every check passes.
                        if (validation()){
                            if (Util.isNetworkAvailable(createUserActivity, true))
                                addUser(getCreateUserReq(Constants.ROLE_CA_USER));
                        }
                    } else {    //transporter
                        if (validation()){
                            if (Util.isNetworkAvailable(createUserActivity, true))
                                addUser(getCreateUserReq(Constants.ROLE_TRANSPORTER_USER));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during setup is only printed. The screen stays open, possibly with a
            // partly set-up toolbar or button.
            e.printStackTrace();
        }

    }

    @Override
    public void onSuggestionClick(List<TransporterResponse> transporters, int pos) {
        // pos indexes the list the adapter hands back. The pick is kept even if the text in
        // edtEnterFirm is edited afterwards, since nothing here resets transporterResponse on
        // typing.
        transporterResponse = transporters.get(pos);
        edtEnterFirm.setText(transporterResponse.getTradeName());

        //clearing the suggested list on search after choosing the option
        if (transporterNameSearchAdapter != null) {
            transporterNameSearchAdapter.clearList();
            transporterNameSearchAdapter.notifyDataSetChanged();
            edtEnterFirm.dismissDropDown();
        }

        //method to remove the keyboard from the screen
        hideSoftKeyboard();
    }

    @Override
    public ArrayList<TransporterResponse> getResultSetData(ArrayList<TransporterResponse> transporters) {
        // Returns the list it is given, unchanged.
        return transporters;
    }

    private CreateUserReq getCreateUserReq(String role){
        CreateUserReq createUserReq = new CreateUserReq();
        // Takes the company id from the selected firm, so this may only be called after validation
        // has confirmed a selection. The confirm-password value is checked in validation but not
        // sent.
        createUserReq.setCompanyId(transporterResponse.getCompanyId());
        createUserReq.setRole(role);
        createUserReq.setEmail(edtEmail.getText().toString());
        createUserReq.setFirstName(editFirstName.getText().toString());
        createUserReq.setLastName(edtLastName.getText().toString());
        createUserReq.setMobileNumber(edtMobile.getText().toString());
        createUserReq.setPassword(edtPassword.getText().toString());
        return createUserReq;
    }

    private void addUser(CreateUserReq createUserReq) {
        // The dialog opened here is stopped on every path in both callbacks: success, HTTP error
        // and transport failure.
        showProgressDialog(createUserActivity);
        // The access token is read from the stored token response at call time, not cached when
        // the screen opens.
        Call<BaseResponse<CreateUserResponse>> call = apiService.createUser(getTokenResponse().getAccessToken(),createUserReq);
        call.enqueue(new Callback<BaseResponse<CreateUserResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<CreateUserResponse>> call, Response<BaseResponse<CreateUserResponse>> response) {
                if (response.isSuccessful()){
                    stopProgressDialog();
                    // On a 2xx response the body is assumed to be non-null; the logged text and
                    // the toast both read from it.
                    Log.i(Tags.CREATE_TRANSPORTER, "Response: "+response.body().toString());
                    Util.showToastShort(createUserActivity, response.body().getResponseMessage());
                    // Closes this screen, returning to whichever screen launched it.
                    onBackPressed();
                } else {
                    stopProgressDialog();
                    try {
                        // For 400 and 401 the error body is parsed as JSON and its
                        // "response_message" string is shown. A listed 4xx or 5xx code gets the
                        // generic server-error toast. Any other code, such as 409, shows nothing.
                        // Parse or read errors fall through to the catch below.
                        if (response.code() == 400 || response.code() == 401) {
                            //reading the error message from the error body
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToastShort(createUserActivity, jObjError.getString("response_message"));
                        } else if (response.code() == 403 || response.code() == 404 ||
                                response.code() == 502 || response.code() == 500
                                || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                            Util.showToastShort(createUserActivity, getString(R.string.internal_server_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CreateUserResponse>> call, Throwable t) {
                stopProgressDialog();
                // Covers transport failures such as no connection or a timeout, where no HTTP
                // status exists.
                Util.showToastShort(createUserActivity, getString(R.string.internal_server_error));
            }
        });
    }

    /**
     * Same handling as addUser, with three differences: it sends a TransporterUpdateReq, it stops
     * the dialog before branching (and again in the error branch), and its onFailure stops the
     * dialog without showing a toast.
     */
    private void updateUser(TransporterUpdateReq transporterUpdateReq) {
        showProgressDialog(createUserActivity);
        Call<BaseResponse<TransporterResponse>> call = apiService.updateCompanyTransporterAndCA(getTokenResponse().getAccessToken(),transporterUpdateReq);
        call.enqueue(new Callback<BaseResponse<TransporterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                stopProgressDialog();
                if (response.isSuccessful()){
                    Log.i(Tags.CREATE_TRANSPORTER, "Response: "+response.body().toString());
                    Util.showToastShort(createUserActivity, response.body().getResponseMessage());
                    onBackPressed();
                } else {
                    stopProgressDialog();
                    try {
                        if (response.code() == 400 || response.code() == 401) {
                            //reading the error message from the error body
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showToastShort(createUserActivity, jObjError.getString("response_message"));
                        } else if (response.code() == 403 || response.code() == 404 ||
                                response.code() == 502 || response.code() == 500
                                || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                            Util.showToastShort(createUserActivity, getString(R.string.internal_server_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                stopProgressDialog();
            }
        });
    }

    private void initView() {
        // setSupportActionBar must run before getSupportActionBar, or the latter returns null and
        // enabling the up arrow throws.
        apiService = ApiUtils.getAPIService();
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        alignToolBarTitle(toolbar, tvToolbarTitle);

        tvEnterFirm = findViewById(R.id.tvEnterFirm);

        tvToolbarTitle.setText(getString(R.string.home));
        gson = new Gson();

        tvAddData = findViewById(R.id.tvAddData);

        progress_circular = findViewById(R.id.progress_circular);

        //search adapter
        if (activityName.matches("Consultant")){
            // The search uses the company roles ROLE_CA and ROLE_TRANSPORTER, while the request
            // built at submit time uses the user roles ROLE_CA_USER and ROLE_TRANSPORTER_USER. The
            // adapter starts with an empty list and is given progress_circular.
            transporterNameSearchAdapter = new TransporterNameSearchAdapter(createUserActivity, R.layout.item_search_transporter, new ArrayList<TransporterResponse>(), progress_circular, Constants.ROLE_CA);
        } else {
            transporterNameSearchAdapter = new TransporterNameSearchAdapter(createUserActivity, R.layout.item_search_transporter, new ArrayList<TransporterResponse>(), progress_circular, Constants.ROLE_TRANSPORTER);
        }

        //edittext for search
        edtEnterFirm = findViewById(R.id.edtEnterFirm);
        // Picks from this adapter come back through onSuggestionClick.
        edtEnterFirm.setAdapter(transporterNameSearchAdapter);

        editFirstName = findViewById(R.id.editFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        edtPassword = findViewById(R.id.edtPassword);
    }

    /**
     * Checks run in a fixed order: firm selected, then first name, last name, email, mobile,
     * password and confirm password non-empty, then email format, then password match. The first
     * failure shows a single toast and returns false. For example, with every field filled but
     * passwords "abc1" and "abc2", the email check passes and only the mismatch toast appears.
     * TextUtils.isEmpty treats whitespace-only text as filled.
     */
    private Boolean validation(){
        if (transporterResponse != null){
            if (!TextUtils.isEmpty(editFirstName.getText().toString())){
                if (!TextUtils.isEmpty(edtLastName.getText().toString())){
                    if (!TextUtils.isEmpty(edtEmail.getText().toString())){
                        if (!TextUtils.isEmpty(edtMobile.getText().toString())){
                            if (!TextUtils.isEmpty(edtPassword.getText().toString())){
                                if (!TextUtils.isEmpty(edtConfirmPassword.getText().toString())){
                                    //checking if the email id is valid or not
                                    if (Validation.isValidEmail(edtEmail.getText().toString())){
                                        //checking if the password and the confirm password matches or not
                                        if (edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
                                            return true;
                                        } else {
                                            Util.showToastShort(createUserActivity, getString(R.string.error_msg_password_matching));
                                            return false;
                                        }
                                    } else {
                                        Util.showToastShort(createUserActivity, getString(R.string.please_enter_valid_email));
                                        return false;
                                    }
                                } else {
                                    Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.confirm_password)));
                                    return false;
                                }
                            } else {
                                Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.password)));
                                return false;
                            }
                        } else {
                            Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.mobile_number)));
                            return false;
                        }
                    } else {
                        Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.email)));
                        return false;
                    }
                } else {
                    Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.last_name)));
                    return false;
                }
            } else {
                Util.showToastShort(createUserActivity, getString(R.string.please_enter_field, getString(R.string.first_name)));
                return false;
            }
        } else {
            // Reached when no suggestion has been picked, even if text was typed into the firm
            // field, because only onSuggestionClick sets transporterResponse.
            Util.showToastShort(createUserActivity, getString(R.string.please_select_field, getString(R.string.firm)));
            return false;
        }
    }

}
