/*
 * Creates, shows or edits a transporter company under the logged-in user's company. onCreate binds
 * views in initView, then picks a mode from intent extras. With no extras it stays a blank create
 * form whose button posts a TransporterData built by getTransporterData. A "dataString" JSON extra
 * fills the form and, when "isEnable" is true, rewires the button to send a TransporterUpdateReq;
 * a "transporterId" extra fetches the company list from the server and shows the matching entry
 * read-only. Each network call shows a progress dialog and toasts errors by HTTP status, and a
 * successful create or update goes back to the previous screen.
 */
package com.weldarix.Activities.Consultant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Adapter.GSTINSearchAdapter;
import com.weldarix.Adapter.interfaceAdapter.GSTINClickInterface;
import com.weldarix.Adapter.interfaceAdapter.GSTINResultCallback;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.PayLoadData.PayLoad;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TransporterData;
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
 * Both interfaces are implemented here: onSuggestionClick handles a chosen GSTIN suggestion, and
 * getResultSetData returns the list it is given.
 */
public class CreateTransporterActivity extends BaseActivity implements GSTINResultCallback,
        GSTINClickInterface {
    /**
     * Holds this activity so anonymous listeners and Retrofit callbacks, where `this` is the inner
     * object, can pass it as the Context for toasts, network checks and dialogs.
     */
    CreateTransporterActivity createTransporterActivity;
    Toolbar toolbar;
    private TextView tvToolbarTitle;
    ImageView ivToolbar;
    EditText edtTradeName, edtPropName, edtPAN, edtMobile, edtEmail, edtCPN, edtCMobile, edtPassword, edtConfirmPassword, edtAddress;
    private APIService apiService;
    /**
     * The company being shown, set from the "dataString" extra or from the server lookup.
     * getTransporterUpdateReq reads its company id and returns null while this is still null.
     */
    TransporterResponse transporterResponse;
    /**
     * Created in initView, so onCreate must call initView before it parses the "dataString" extra
     * with it.
     */
    Gson gson;
    RelativeLayout rlValidateGST;
    ProgressBar progressBarValidation;
    TextView tvAddTransporter;
    EditText edtCEmailAddress;
    /**
     * GSTIN input whose TextWatcher (checkValidateGST) and suggestion adapter both change the
     * validation row and tick.
     */
    AutoCompleteTextView edtGSTIN;
    TextView tvValidateGST;
    private GSTINSearchAdapter gstinSearchAdapter;
    /**
     * Invoice settings. Integer.valueOf parses edtInvoiceCount whenever a request is built, and
     * both fields become read-only once an existing company is loaded.
     */
    EditText edtInvoiceCount, edtPrefix;

    /**
     * Its visibility is the GSTIN-validated flag: validation() requires it to be visible, a chosen
     * suggestion shows it, and the TextWatcher hides it whenever the GSTIN length is not 15.
     */
    ImageView imgDoneCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_transporter);
        createTransporterActivity = this;
        // initView must run first, because it binds every view and creates gson and apiService,
        // which the following steps and listeners use.
        initView();
        checkValidateGST();
        // Create mode. The button runs validationForUpdate, which skips the password and
        // GSTIN-tick checks of validation(); the password inputs are hidden in initView.
        // setupTransporterData replaces this listener when editing is enabled.
        tvAddTransporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validationForUpdate() && Util.isNetworkAvailable(createTransporterActivity, true)) {
                    addTransporter();
                }
            }
        });

        try {
            // getExtras() is null when the intent carries no extras. The resulting
            // NullPointerException is caught below, leaving the blank create form.
            String data = getIntent().getExtras().getString("dataString");

            // getBoolean yields false when the key is absent, so a "dataString" sent without
            // "isEnable" opens read-only.
            Boolean isEnable = getIntent().getExtras().getBoolean("isEnable");
            if (data != null) {
                transporterResponse = gson.fromJson(data, TransporterResponse.class);
                if (transporterResponse != null) {
                    setupTransporterData(transporterResponse, isEnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so a missing or failing "dataString" does not block the id lookup. If
        // both extras are present, the server result later overwrites the form filled above.
        try {
            String transporterId = getIntent().getExtras().getString("transporterId");
            if (transporterId != null) {
                if (Util.isNetworkAvailable(createTransporterActivity, true))
                    getMyTransporterDataFromServer(transporterId);
                // This title shows while the fetch runs; when a match arrives,
                // setupTransporterData with false replaces it with the read-only company-details
                // title.
                tvToolbarTitle.setText(getString(R.string.profile_information));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists transporter companies and shows read-only the one whose id matches companyId. The
     * request's parent id starts as companyId but is replaced by the logged-in user's company id
     * whenever that is non-null. Results are limited to 1000 entries from offset 0.
     */
    private void getMyTransporterDataFromServer(String companyId) {
        try {
            SearhTransporter searhTransporter = new SearhTransporter();
            searhTransporter.setCompanyType(Constants.ROLE_TRANSPORTER);
            searhTransporter.setParent_id(companyId);
            // The dialog is shown before anything else in the try can throw, so the catch below
            // also closes it.
            showProgressDialog(createTransporterActivity);
            if (getUserLoginData().getCompanyId() != null) {
                searhTransporter.setParent_id(getUserLoginData().getCompanyId());
            }
            searhTransporter.setOffset("0");
            searhTransporter.setLimit("1000");
            apiService.getTransporterCommonCompany(getTokenResponse().getAccessToken(), searhTransporter).enqueue(new Callback<BaseResponse<TransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                    stopProgressDialog();

                    // A 204 is a success code but fails the == 200 test, so it reaches its own
                    // branch below. Codes outside the listed ones, such as 201, show nothing.
                    if (response.isSuccessful() && response.code() == 200) {
                        for (int i = 0; i < response.body().getPayload().size(); i++) {
                            // Takes the first matching payload entry and stops. With no match,
                            // transporterResponse keeps any value it already had, for example from
                            // the "dataString" extra, and that value is shown.
                            if (companyId.matches(response.body().getPayload().get(i).getCompanyId())) {
                                transporterResponse = response.body().getPayload().get(i);

                                break;
                            }

                        }
                        if (transporterResponse != null) {
                            // false locks every field and hides the submit button.
                            setupTransporterData(transporterResponse, false);
                        }

                        // An empty payload skips the loop and only produces this toast.
                        if (response.body().getPayload().size() == 0) {
                            Util.showToastShort(createTransporterActivity, "No Data available");
                        }
                    } else if (response.code() == 400 || response.code() == 401) {
                        // For these codes the HTTP reason phrase is shown, not the error body.
                        Util.showToastShort(createTransporterActivity, response.message());
                    } else if (response.code() == 204) {
                        Util.showToastShort(createTransporterActivity, response.message());
                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                        Util.showToastShort(createTransporterActivity, getString(R.string.internal_server_error));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                    stopProgressDialog();
                    // Network or conversion failure: it is only logged, and the user sees no
                    // message.
                    Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Fills the form from a loaded company. GSTIN, prefix and invoice count are locked in both
     * modes. isEnable decides whether the other fields stay editable behind an Update button, or
     * all are locked and the button hidden.
     */
    public void setupTransporterData(TransporterResponse transporterResponse, Boolean isEnable) {
        edtGSTIN.setClickable(false);
        edtGSTIN.setFocusable(false);

        edtPrefix.setClickable(false);
        edtPrefix.setFocusable(false);

        edtInvoiceCount.setFocusable(false);
        edtInvoiceCount.setClickable(false);

        // This setText fires the GSTIN TextWatcher, which reveals the validation row for a
        // 15-character GSTIN.
        edtGSTIN.setText(transporterResponse.getGstin());
        edtTradeName.setText(transporterResponse.getTradeName());
        edtPropName.setText(transporterResponse.getPropName());
        edtPAN.setText(transporterResponse.getPan());

        edtMobile.setText(transporterResponse.getMobNo());
        edtEmail.setText(transporterResponse.getEmailId());
        edtAddress.setText(transporterResponse.getAddress());

        edtCPN.setText(transporterResponse.getContactPersonName());
        edtCMobile.setText(transporterResponse.getContactPersonMobileNo());
        edtCEmailAddress.setText(transporterResponse.getContactPersonEmailId());

        // Must come after the GSTIN setText above; otherwise the watcher could leave the check row
        // visible on a loaded company.
        rlValidateGST.setVisibility(View.GONE);
        imgDoneCheck.setVisibility(View.GONE);

        // A null prefix or invoice count leaves the field as it was, which is empty on a fresh
        // screen.
        if (transporterResponse.getPrefix() != null) {
            edtPrefix.setText(transporterResponse.getPrefix());
        }
        if (transporterResponse.getInvoiceCount() != null) {
            edtInvoiceCount.setText(String.valueOf(transporterResponse.getInvoiceCount()));
        }

        // Read-only mode: clearing clickable and focusable on each field stops it from taking
        // input.
        if (!isEnable) {
            tvAddTransporter.setVisibility(View.GONE);
            edtTradeName.setClickable(false);
            edtTradeName.setFocusable(false);

            edtPropName.setClickable(false);
            edtPropName.setFocusable(false);

            edtPAN.setClickable(false);
            edtPAN.setFocusable(false);

            edtMobile.setClickable(false);
            edtMobile.setFocusable(false);

            edtEmail.setClickable(false);
            edtEmail.setFocusable(false);

            edtAddress.setClickable(false);
            edtAddress.setFocusable(false);

            edtCPN.setClickable(false);
            edtCPN.setFocusable(false);

            edtCMobile.setClickable(false);
            edtCMobile.setFocusable(false);
            edtPrefix.setClickable(false);
            edtPrefix.setFocusable(false);

            edtInvoiceCount.setFocusable(false);
            edtInvoiceCount.setClickable(false);

            edtCEmailAddress.setClickable(false);
            edtCEmailAddress.setFocusable(false);

            tvToolbarTitle.setText(getText(R.string.company_details));
        } else {
            tvToolbarTitle.setText(getText(R.string.update_company));
            tvAddTransporter.setText(getString(R.string.update));
            // Replaces the create listener set in onCreate, so the button now sends an update
            // instead of a create.
            tvAddTransporter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validationForUpdate() && Util.isNetworkAvailable(createTransporterActivity, true)) {
                        updateTransporter();
                    }
                }
            });
        }

    }

    /**
     * Sends the edited form as a TransporterUpdateReq for the company in transporterResponse.
     * getTransporterUpdateReq is called twice, once for the null test and once for the body,
     * building two equal requests from the same field values.
     */
    private void updateTransporter() {
        showProgressDialog(createTransporterActivity);
        // Null means no company has been loaded, so only the toast is shown and no request is
        // sent.
        if (getTransporterUpdateReq() == null) {
            Util.showToastShort(createTransporterActivity, "Can't be Updated");
            return;
        }
        apiService.updateCompanyTransporterAndCA(getTokenResponse().getAccessToken(), getTransporterUpdateReq()).enqueue(new Callback<BaseResponse<TransporterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                stopProgressDialog();

                // Any 2xx status counts as success here, unlike the lookup, which needs exactly
                // 200.
                if (response.isSuccessful()) {
                    Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                    Util.showToastShort(createTransporterActivity, "Data Updated");
                    // Leaves the screen after the success toast.
                    onBackPressed();
                } else {
                    stopProgressDialog();
                    try {
                        if (response.code() == 400 || response.code() == 401) {
                            // For 400 and 401 the message is read from the error body's JSON under
                            // "response_message". A body that is not such JSON throws into the
                            // catch below, and no toast appears.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Util.showToastShort(createTransporterActivity, jsonObject.getString("response_message"));
                        } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                            // These listed client and server codes all map to one generic
                            // server-error message.
                            Util.showToastShort(createTransporterActivity, getString(R.string.internal_server_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                stopProgressDialog();
                t.printStackTrace();
            }


        });
    }

    /**
     * Posts a new transporter built by getTransporterData. Success toasts and closes the screen,
     * and errors follow the same status mapping as updateTransporter.
     */
    private void addTransporter() {
        showProgressDialog(createTransporterActivity);
        // getTransporterData reads the form at this moment, and
        // getTokenResponse().getAccessToken() supplies the token passed with the call.
        apiService.createTransporterCompany(getTokenResponse().getAccessToken(), getTransporterData()).enqueue(new Callback<BaseResponse<TransporterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                if (response.isSuccessful()) {
                    stopProgressDialog();
                    Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                    Util.showToastShort(createTransporterActivity, "Company Registered");
                    onBackPressed();
                } else {
                    stopProgressDialog();
                    try {
                        if (response.code() == 400 || response.code() == 401) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // As in updateTransporter, the server's text comes from
                            // "response_message" in the error body; a body that doesn't parse is
                            // only printed.
                            Util.showToastShort(createTransporterActivity, jsonObject.getString("response_message"));
                        } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                            Util.showToastShort(createTransporterActivity, getString(R.string.internal_server_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                stopProgressDialog();
                t.printStackTrace();
            }


        });
    }

    /**
     * Builds the create request from the form text as typed, with no trimming. The company type is
     * always the transporter role, and the parent is the logged-in user's company.
     */
    public TransporterData getTransporterData() {
        TransporterData transporterData = new TransporterData();
        transporterData.setTradeName(edtTradeName.getText().toString());
        transporterData.setPropName(edtPropName.getText().toString());
        transporterData.setGstin(edtGSTIN.getText().toString());
        transporterData.setPan(edtPAN.getText().toString());
        transporterData.setEmailId(edtEmail.getText().toString());
        transporterData.setMobNo(edtMobile.getText().toString());
        transporterData.setAddress(edtAddress.getText().toString());
        // The password inputs are hidden in initView, so these carry whatever text the hidden
        // fields hold; nothing in this class sets it.
        transporterData.setPassword(edtPassword.getText().toString());
        transporterData.setConfirmPassword(edtConfirmPassword.getText().toString());
        transporterData.setContactPersonName(edtCPN.getText().toString());
        transporterData.setContactPersonMobileNo(edtCMobile.getText().toString());
        transporterData.setContactPersonEmailId(edtCEmailAddress.getText().toString());
        transporterData.setCompanyType(Constants.ROLE_TRANSPORTER);
        transporterData.setParentId(getUserLoginData().getCompanyId());

        // An empty prefix is sent as a single space, so "" becomes " "; the update request sends
        // the prefix as typed.
        if (edtPrefix.getText().toString().isEmpty()) {
            transporterData.setPrefix(" ");
        } else {

            transporterData.setPrefix(edtPrefix.getText().toString());
        }
        // Integer.valueOf turns text such as "12" into 12 and throws NumberFormatException for
        // text that is not a decimal integer. validationForUpdate only checks that the field is
        // non-empty.
        transporterData.setInvoiceCount(Integer.valueOf(edtInvoiceCount.getText().toString()));
        return transporterData;
    }

    /**
     * Builds the update request from the form plus the loaded company's id, or returns null when
     * no company is loaded. Unlike getTransporterData, it carries no password, company type or
     * parent id, and it sends an empty prefix unchanged.
     */
    public TransporterUpdateReq getTransporterUpdateReq() {
        TransporterUpdateReq transporterUpdateReq = new TransporterUpdateReq();
        if (transporterResponse != null) {
            // The id comes from the loaded record, not from any field, so the update targets the
            // company that was shown.
            transporterUpdateReq.setCompany_id(transporterResponse.getCompanyId());
            transporterUpdateReq.setGstin(edtGSTIN.getText().toString());
            transporterUpdateReq.setTradeName(edtTradeName.getText().toString());
            transporterUpdateReq.setPropName(edtPropName.getText().toString());
            transporterUpdateReq.setPan(edtPAN.getText().toString());
            transporterUpdateReq.setEmailId(edtEmail.getText().toString());
            transporterUpdateReq.setMobNo(edtMobile.getText().toString());
            transporterUpdateReq.setAddress(edtAddress.getText().toString());
            transporterUpdateReq.setContactPersonName(edtCPN.getText().toString());
            transporterUpdateReq.setContactPersonMobileNo(edtCMobile.getText().toString());
            transporterUpdateReq.setContactPersonEmailId(edtCEmailAddress.getText().toString());
            transporterUpdateReq.setPrefix(edtPrefix.getText().toString());
            transporterUpdateReq.setInvoiceCount(Integer.valueOf(edtInvoiceCount.getText().toString()));
            return transporterUpdateReq;
        }
        return null;
    }

    /**
     * Attaches the GSTIN TextWatcher. At exactly 15 characters the check row appears and its
     * button is wired to AddNewBillActivity.validationOfGSTIN. Any other length hides the row and
     * tick and resets the label, so a GSTIN shortened or lengthened after checking must be checked
     * again.
     */
    private void checkValidateGST() {
        edtGSTIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a complete GSTIN has 15 characters
                if (s.toString().length() == 15) {
                    rlValidateGST.setVisibility(View.VISIBLE);
                    // Replaces the toggle listener set in initView; a new listener is installed
                    // each time the length becomes 15.
                    tvValidateGST.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isNetworkAvailable(createTransporterActivity, true)) {
                                // Runs only when a network is available, and hands the shared
                                // routine this screen's trade-name field, progress bar, label,
                                // tick and the current GSTIN text.
                                AddNewBillActivity.validationOfGSTIN(createTransporterActivity, edtTradeName, progressBarValidation, tvValidateGST, imgDoneCheck, edtGSTIN.getText().toString());
                            }
                        }
                    });
                } else {
                    // Hiding the tick clears the validated state that validation() checks.
                    rlValidateGST.setVisibility(View.GONE);
                    imgDoneCheck.setVisibility(View.GONE);
                    tvValidateGST.setText("Check");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds views, creates apiService and gson, and applies the create-mode defaults: new-company
     * title, hidden check row, progress bar and tick, hidden toolbar image and hidden password
     * rows.
     */
    private void initView() {
        apiService = ApiUtils.getAPIService();
        edtInvoiceCount = findViewById(R.id.edtInvoiceCount);
        edtPrefix = findViewById(R.id.edtPrefix);
        tvAddTransporter = findViewById(R.id.tvAddTransporter);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rlValidateGST = findViewById(R.id.rlValidateGST);
        rlValidateGST.setVisibility(View.GONE);
        edtGSTIN = findViewById(R.id.edtGSTIN);
        progressBarValidation = findViewById(R.id.progressBarValidation);
        tvValidateGST = findViewById(R.id.tvValidateGST);
        tvToolbarTitle.setText(getString(R.string.new_transporter_company));
        gson = new Gson();
        progressBarValidation.setVisibility(View.GONE);

        imgDoneCheck = findViewById(R.id.imgDoneCheck);
        edtTradeName = findViewById(R.id.edtTradeName);
        edtPropName = findViewById(R.id.edtPropName);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        edtPAN = findViewById(R.id.edtPAN);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtAddress = findViewById(R.id.edtAddress);
        edtCEmailAddress = findViewById(R.id.edtCEmailAddress);
        edtCMobile = findViewById(R.id.edtCMobile);
        edtCPN = findViewById(R.id.edtCPN);
        imgDoneCheck.setVisibility(View.GONE);
        ivToolbar = findViewById(R.id.ivToolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow, then alignToolBarTitle receives the toolbar and its title view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);
        ivToolbar.setVisibility(View.GONE);

        // Toggles between a checking and an idle look. If the progress bar is visible, it is
        // hidden with the tick and the label returns to "Check". Otherwise the progress bar and
        // tick show and the label reads "Checking". The TextWatcher replaces this listener once
        // the GSTIN reaches 15 characters.
        tvValidateGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBarValidation.getVisibility() == View.VISIBLE) {
                    progressBarValidation.setVisibility(View.GONE);
                    imgDoneCheck.setVisibility(View.GONE);
                    tvValidateGST.setText("Check");
                } else {
                    progressBarValidation.setVisibility(View.VISIBLE);
                    imgDoneCheck.setVisibility(View.VISIBLE);
                    tvValidateGST.setText("Checking");
                }
            }
        });
        // The password and confirm-password rows are hidden, so the create form never shows
        // password inputs.
        findViewById(R.id.tvPassword).setVisibility(View.GONE);
        findViewById(R.id.viewConfirmPassword).setVisibility(View.GONE);
        findViewById(R.id.viewPassword).setVisibility(View.GONE);
        findViewById(R.id.tvConfirmPassword).setVisibility(View.GONE);
        edtPassword.setVisibility(View.GONE);
        edtConfirmPassword.setVisibility(View.GONE);

        //********************* AUTOCOMPLETE SETUP **********************
        ArrayList<PayLoad> gstinList = new ArrayList<>();
        // Result type 1 marks these suggestions as GSTINs. onSuggestionClick acts only on type 1.
        gstinSearchAdapter = new GSTINSearchAdapter(createTransporterActivity, R.layout.item_material_list, gstinList, 1);
        // The adapter starts with an empty list.
        edtGSTIN.setAdapter(gstinSearchAdapter);
    }

    /**
     * Full form check in a fixed order: trade name, proprietor name, GSTIN, PAN, mobile, email,
     * address, password and confirm password, then email format, password match, GSTIN tick and
     * contact email. The first failure shows its toast and returns false. For example, an empty
     * PAN shows only the PAN message, even if the email is also invalid.
     */
    public Boolean validation() {
        if (!TextUtils.isEmpty(edtTradeName.getText().toString())) {
            if (!TextUtils.isEmpty(edtPropName.getText().toString())) {
                if (!TextUtils.isEmpty(edtGSTIN.getText().toString())) {
                    if (!TextUtils.isEmpty(edtPAN.getText().toString())) {
                        if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                            if (!TextUtils.isEmpty(edtEmail.getText().toString())) {
                                if (!TextUtils.isEmpty(edtAddress.getText().toString())) {
                                    if (!TextUtils.isEmpty(edtPassword.getText().toString())) {
                                        if (!TextUtils.isEmpty(edtConfirmPassword.getText().toString())) {
                                            if (Validation.isValidEmail(edtEmail.getText().toString())) {
                                                if (edtPassword.getText().toString().matches(edtConfirmPassword.getText().toString())) {
                                                    // The tick's visibility stands for a validated
                                                    // GSTIN. onSuggestionClick shows it, and the
                                                    // TextWatcher hides it off length 15.
                                                    if (imgDoneCheck.getVisibility() == View.VISIBLE) {
                                                        // The contact email is optional: empty passes, and
                                                        // anything else must be a valid address.
                                                        if (edtCEmailAddress.getText().toString().length() == 0) {
                                                            return true;
                                                        } else if (Validation.isValidEmail(edtCEmailAddress.getText().toString())) {
                                                            return true;
                                                        } else {
                                                            Util.showToastShort(createTransporterActivity, getString(R.string.please_enter_contact_email_valid_address));
                                                            return false;
                                                        }

                                                    } else {
                                                        Util.showToastShort(createTransporterActivity, getString(R.string.validate_msg_gstin));
                                                        return false;
                                                    }


                                                } else {
                                                    Util.showToastShort(createTransporterActivity, getString(R.string.error_msg_password_matching));
                                                    return false;
                                                }
                                            } else {
                                                Util.showToastShort(createTransporterActivity, getString(R.string.please_enter_email_valid_address));
                                                return false;
                                            }
                                        } else {
                                            Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.confirm_password)));
                                            return false;
                                        }
                                    } else {
                                        Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.password)));
                                        return false;
                                    }
                                } else {
                                    Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.address)));
                                    return false;
                                }
                            } else {
                                Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.email)));
                                return false;
                            }
                        } else {
                            Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.mobile_number)));
                            return false;
                        }
                    } else {
                        Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.pan)));
                        return false;
                    }
                } else {
                    Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.gstin_number)));
                    return false;
                }
            } else {
                Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.prop_name)));
                return false;
            }
        } else {
            Util.showToastShort(createTransporterActivity, getString(R.string.enter_trade_name));
            return false;
        }
    }

    /**
     * Check used for both create and update. The invoice count comes first, then the same required
     * fields as validation(), but without passwords, password match or the GSTIN tick. The invoice
     * count is only tested for being non-empty, not for being numeric.
     */
    public Boolean validationForUpdate() {

        if (!TextUtils.isEmpty(edtInvoiceCount.getText().toString())) {
            if (!TextUtils.isEmpty(edtTradeName.getText().toString())) {
                if (!TextUtils.isEmpty(edtPropName.getText().toString())) {
                    if (!TextUtils.isEmpty(edtGSTIN.getText().toString())) {
                        if (!TextUtils.isEmpty(edtPAN.getText().toString())) {
                            if (!TextUtils.isEmpty(edtMobile.getText().toString())) {
                                if (!TextUtils.isEmpty(edtEmail.getText().toString())) {
                                    if (!TextUtils.isEmpty(edtAddress.getText().toString())) {
                                        // Only the company email format is tested; mobile, PAN and
                                        // GSTIN are checked just for being non-empty.
                                        if (Validation.isValidEmail(edtEmail.getText().toString())) {
                                            // The contact email may be left empty; a non-empty one
                                            // must pass the same format check as the main email.
                                            if (edtCEmailAddress.getText().toString().length() == 0) {
                                                return true;
                                            } else if (Validation.isValidEmail(edtCEmailAddress.getText().toString())) {
                                                return true;
                                            } else {
                                                Util.showToastShort(createTransporterActivity, getString(R.string.please_enter_contact_email_valid_address));
                                                return false;
                                            }

                                        } else {
                                            Util.showToastShort(createTransporterActivity, getString(R.string.please_enter_email_valid_address));
                                            return false;
                                        }
                                    } else {
                                        Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.address)));
                                        return false;
                                    }
                                } else {
                                    Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.email)));
                                    return false;
                                }
                            } else {
                                Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.mobile_number)));
                                return false;
                            }
                        } else {
                            Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.pan)));
                            return false;
                        }
                    } else {
                        Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.gstin_number)));
                        return false;
                    }
                } else {
                    Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.prop_name)));
                    return false;
                }
            } else {
                Util.showToastShort(createTransporterActivity, getString(R.string.enter_trade_name));
                return false;
            }
        } else {
            Util.showToastShort(createTransporterActivity, getString(R.string.enter_field, getString(R.string.invoice_number)));
            return false;
        }
    }

    @Override
    public ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> gstinList) {
        // Returns the list exactly as passed in.
        return gstinList;
    }

    /**
     * Opens LoginActivity with "showLogin" set to "No". The View parameter matches Android's
     * signature for a layout onClick handler.
     */
    public void goProfile(View view) {
        Intent intent = new Intent(createTransporterActivity, LoginActivity.class);
        intent.putExtra("showLogin", "No");
        startActivity(intent);
    }

    @Override
    public void onSuggestionClick(List<PayLoad> queryResult, int position, Integer resultType) {
        PayLoad obj = queryResult.get(position);
        hideSoftKeyboard();

        // Only result type 1, the type the adapter is built with in initView, changes the form.
        if (resultType == 1) {
            // setText fires the TextWatcher first, which hides the tick for any length other than
            // 15, so the tick is shown only after this line.
            edtGSTIN.setText(obj.getMsg().getGSTINUIN());

            // initView always creates the adapter, so the done state below is applied after any
            // type-1 choice.
            if (gstinSearchAdapter != null) {
                gstinSearchAdapter.clearList();
                gstinSearchAdapter.notifyDataSetChanged();
                edtGSTIN.dismissDropDown();

                progressBarValidation.setVisibility(View.GONE);
                tvValidateGST.setText(getString(R.string.done));
                imgDoneCheck.setVisibility(View.VISIBLE);
                // The trade name is taken from the suggestion's proprietor name and overwrites
                // anything typed there.
                edtTradeName.setText(obj.getMsg().getProprietorName());
            }
        }
    }
}
