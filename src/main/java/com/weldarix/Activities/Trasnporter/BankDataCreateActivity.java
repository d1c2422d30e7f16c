/*
 * Two-step screen for adding a bank account: one button first looks up an IFSC code, then confirms
 * and creates the bank record. The button's label holds the state. With the search label, a tap
 * validates the inputs and calls getIFSCBankData, whose answer fills the detail views, shows
 * tRInfo and switches the label to confirm. With the confirm label, a tap calls createBankDetails,
 * which builds the request from those detail views plus the company id of the logged-in user. On
 * success Constants.refreshBankList is set and the screen closes. The token, login data, progress
 * dialog and toolbar helpers are inherited from BaseActivity.
 */
package com.weldarix.Activities.Trasnporter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Model.BankCreateReq;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.IFSCBankDetails;
import com.weldarix.Model.IFSCRequest;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankDataCreateActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvToolbarTitle, tvBankError, tvBankName, tvBankBranch, tvBankAddress, tvBankIFSCDetails, tvBankAccountNumberDetails;
    private ImageView ivToolbar, ivReset;
    private APIService apiService;
    private Gson gson;
    private EditText edtIFSCNumber, edtAccountNumber;
    private RelativeLayout tRInfo;
    private TextView activity_search_bank_ifsc_Button_search;
    private BankDataCreateActivity bankDataCreateActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bank_details);
        bankDataCreateActivity = this;
        // initView installs the toolbar as the support action bar, so it must run before
        // getSupportActionBar is used below.
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);
        // Both label checks run on every tap, but the lookup's answer arrives in a later callback,
        // so one tap never searches and confirms together.
        activity_search_bank_ifsc_Button_search.setOnClickListener((view) -> {
            // matches compares the label against the resource string as a pattern that must cover
            // the whole text.
            if (activity_search_bank_ifsc_Button_search.getText().toString().matches(getString(R.string.search))) {
                if (Util.isNetworkAvailable(bankDataCreateActivity, true)) {
                    if (validation()) {
                        getIFSCBankData(edtIFSCNumber.getText().toString());
                    }
                }
            }
            if (activity_search_bank_ifsc_Button_search.getText().toString().matches(getString(R.string.confirm))) {
                if (Util.isNetworkAvailable(bankDataCreateActivity, true)) {
                    createBankDetails();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty IFSC,
     * empty account number, IFSC shorter than 10 characters, and account number shorter than 11.
     * For example, a 9-character IFSC with a 12-digit account number passes the empty checks and
     * fails on the third.
     */
    private Boolean validation() {
        if (TextUtils.isEmpty(edtIFSCNumber.getText().toString())) {
            Util.showToastShort(bankDataCreateActivity, getString(R.string.error_enter_ifsc_number));
            return false;
        } else if (TextUtils.isEmpty(edtAccountNumber.getText().toString())) {
            Util.showToastShort(bankDataCreateActivity, getString(R.string.error_enter_account_number));
            return false;
        } else if (edtIFSCNumber.getText().toString().length() < 10) {
            Util.showToastShort(bankDataCreateActivity, getString(R.string.error_valid_enter_ifsc_number));
            return false;
        } else if (edtAccountNumber.getText().toString().length() < 11) {
            Util.showToastShort(bankDataCreateActivity, getString(R.string.error_valid_enter_account_number));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads from the detail views filled by the last successful lookup, not from the edit fields,
     * so changing edtAccountNumber after the lookup does not change what is sent; the branch is
     * shown but not sent.
     */
    private void createBankDetails() {
        BankCreateReq bankCreateReq = new BankCreateReq();
        bankCreateReq.setAccountNumber(tvBankAccountNumberDetails.getText().toString());
        bankCreateReq.setAddress(tvBankAddress.getText().toString());
        bankCreateReq.setBankName(tvBankName.getText().toString());
        // The company id comes from the inherited login data of the current user.
        bankCreateReq.setCompanyId(getUserLoginData().getCompanyId());
        bankCreateReq.setIfsc(tvBankIFSCDetails.getText().toString());

        apiService.createBankDetails(
                getTokenResponse().getAccessToken(), bankCreateReq)
                .enqueue(new Callback<BaseResponse<BankDetailsData>>() {

                    @Override
                    public void onResponse(Call<BaseResponse<BankDetailsData>> call, Response<BaseResponse<BankDetailsData>> response) {
                        // Any 2xx answer counts as created; the body is not inspected.
                        if (response.isSuccessful()) {
                            stopProgressDialog();
                            try {
                                Util.showToastShort(bankDataCreateActivity, "Bank Details Added");
                                // Static flag left set in Constants before returning to the
                                // previous screen.
                                Constants.refreshBankList = true;
                                onBackPressed();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            stopProgressDialog();
                            try {
                                // 400 and 401 bodies are JSON whose response_message is shown; the
                                // other listed codes show a generic error, and unlisted codes show
                                // nothing.
                                if (response.code() == 400 || response.code() == 401) {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    Util.showToastShort(bankDataCreateActivity, jsonObject.getString("response_message"));
                                } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500
                                        || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                    Util.showToastShort(bankDataCreateActivity, getString(R.string.internal_server_error));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<BankDetailsData>> call, Throwable t) {
                        // A failure only dismisses the dialog, with no message, and the label
                        // stays at confirm, so the user can tap again.
                        stopProgressDialog();
                    }
                });
    }

    private void getIFSCBankData(String ifscCode) {
        try {
            // The dialog opens before the request is built, so the catch below also dismisses it
            // if building or starting the call throws.
            showProgressDialog(bankDataCreateActivity);
            IFSCRequest ifscRequest = new IFSCRequest();
            ifscRequest.setIfsc(ifscCode);
            apiService.getIFSCBankDetails(getTokenResponse().getAccessToken(), ifscRequest)
                    .enqueue(new Callback<BaseResponse<IFSCBankDetails>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<IFSCBankDetails>> call, Response<BaseResponse<IFSCBankDetails>> response) {
                            if (response.isSuccessful()) {
                                stopProgressDialog();
                                try {
                                    // An empty payload means no match: a toast is shown and the
                                    // label stays at search, so the next tap searches again.
                                    if (response.body().getPayload().size() == 0) {
                                        Util.showToastShort(bankDataCreateActivity, "Bank Details Not Found");
                                    } else {
                                        // Only the first entry of the payload is used.
                                        tvBankName.setText(response.body().getPayload().get(0).getBank());
                                        tvBankAddress.setText(response.body().getPayload().get(0).getAddress());
                                        tvBankBranch.setText(response.body().getPayload().get(0).getBranch());
                                        tvBankIFSCDetails.setText(response.body().getPayload().get(0).getIfsc());
                                        // The typed account number is copied at this point, and
                                        // this copy is what createBankDetails sends.
                                        tvBankAccountNumberDetails.setText(
                                                edtAccountNumber.getText().toString());
                                        // Switching the label moves the button to its confirm
                                        // step.
                                        activity_search_bank_ifsc_Button_search.setText(getString(R.string.confirm));
                                        tRInfo.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                stopProgressDialog();
                                try {
                                    if (response.code() == 400 || response.code() == 401) {
                                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                        Util.showToastShort(bankDataCreateActivity, jsonObject.getString("response_message"));
                                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500
                                            || response.code() == 505 || response.code() == 504 || response.code() == 503) {

                                        Util.showToastShort(bankDataCreateActivity, getString(R.string.internal_server_error));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<IFSCBankDetails>> call, Throwable t) {
                            // A failure only dismisses the dialog, with no message, and the label
                            // is unchanged.
                            stopProgressDialog();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Binds the views, creates the API service and installs the toolbar; apiService must be set
     * here before either request method runs.
     */
    public void initView() {
        gson = new Gson();
        tRInfo = findViewById(R.id.tRInfo);
        activity_search_bank_ifsc_Button_search = findViewById(R.id.activity_search_bank_ifsc_Button_search);
        apiService = ApiUtils.getAPIService();
        ivReset = findViewById(R.id.ivReset);
        tvBankError = findViewById(R.id.tvBankError);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edtAccountNumber = findViewById(R.id.edtAccountNumber);
        tvBankAccountNumberDetails = findViewById(R.id.tvBankAccountNumberDetails);
        tvBankIFSCDetails = findViewById(R.id.tvBankIFSCDetails);
        tvBankAddress = findViewById(R.id.tvBankAddress);
        tvBankBranch = findViewById(R.id.tvBankBranch);
        tvBankName = findViewById(R.id.tvBankName);
        tvToolbarTitle.setText(getString(R.string.bank_details));
        edtIFSCNumber = findViewById(R.id.edtIFSCNumber);
        ivToolbar = findViewById(R.id.ivToolbar);
        // The toolbar image is hidden on this screen.
        ivToolbar.setVisibility(View.GONE);
    }

}
