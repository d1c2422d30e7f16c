/*
 * Screen that captures a handwritten signature for a bility request passed in as JSON and submits
 * the request to the server. onCreate builds the SignatureView inside llSign and parses the
 * "dataString" extra into data. dataSave attaches the signature and, when the network check
 * passes, addBilty posts it with the stored access token. The first payload entry of a successful
 * answer is saved locally through TableViewModel as a PayingTableData row with its invoice number;
 * then Constants.clearView is set and the screen closes. Error answers and failures end in a toast
 * while the screen stays open.
 */
package com.weldarix.Activities.Trasnporter;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarix.CustomView.SignatureView;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityReq;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.PayingTableData;
import com.weldarix.Model.TokenResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSignaturePopUp extends AppCompatActivity {

    private SignatureView signatureView;
    LinearLayout llSign;
    /**
     * Set to this in onCreate before initView runs, because initView passes it as the Context of
     * the new SignatureView.
     */
    AddSignaturePopUp addSignaturePopUpActivity;
    /**
     * Null when the extra is missing or cannot be parsed, and dataSave then does nothing.
     */
    BilityReq data;
    Gson gson;
    private APIService apiService;
    TableViewModel tableViewModel;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signature_popup);
        addSignaturePopUpActivity = this;
        getSupportActionBar().hide();
        initView();
        try {
            String dataStr = getIntent().getExtras().getString("dataString");
            data = gson.fromJson(dataStr, BilityReq.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dataSave(View view) {
        if (data != null) {
            // The signature is read from the view inside llSign at save time, so clearing and
            // redrawing before saving changes what is sent.
            data.setSignature(signatureView.getSignature(llSign));
            if (Util.isNetworkAvailable(addSignaturePopUpActivity, true)) {
                addBilty();
            }
        }
    }

    public TokenResponse getTokenResponse() {
        Gson gson = new Gson();
        String response = getStringFromUserDefaults(getString(R.string.token_response));
        return gson.fromJson(response, TokenResponse.class);
    }

    public String getStringFromUserDefaults(String key) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return mPrefs.getString(key, "");
    }

    /**
     * The progress dialog shown here is dismissed when any answer or a failure arrives, or if
     * starting the call throws; after a failure the user can save again.
     */
    private void addBilty() {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(addSignaturePopUpActivity);
            // The access token comes from the token JSON saved in default shared preferences; the
            // callback runs once the request returns.
            apiService.createBilityTransporter(getTokenResponse().getAccessToken(), data)
                    .enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {
                            if (response.isSuccessful()) {
                                stopProgressDialog();
                                Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                                // Only the first payload entry is kept, stored whole as JSON next
                                // to its invoice number.
                                String dataStr = gson.toJson(response.body().getPayload().get(0));
                                PayingTableData payingTableData = new PayingTableData();
                                payingTableData.setDataString(dataStr);
                                payingTableData.setInvoiceNumberr(response.body().getPayload().get(0).getInvoiceNumber());
                                // The success toast, the flag and closing happen only when the
                                // insert returns non-null; otherwise the screen stays open with no
                                // message.
                                if (tableViewModel.doCurdOperation(payingTableData, Constants.DB_OPERATION_INSERT) != null) {
                                    Util.showToastShort(addSignaturePopUpActivity, "Billty Created");
                                    // Static flag left set in Constants after a bility is created.
                                    Constants.clearView = true;
                                    onBackPressed();
                                }
                            } else {
                                stopProgressDialog();
                                try {
                                    // 400 and 401 answers carry a JSON body whose response_message
                                    // is shown; the other listed codes show a generic server
                                    // error, and any unlisted code shows nothing.
                                    if (response.code() == 400 || response.code() == 401) {
                                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                        Util.showToastShort(addSignaturePopUpActivity, jsonObject.getString("response_message"));
                                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500
                                            || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                        Util.showToastShort(addSignaturePopUpActivity, getString(R.string.internal_server_error));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                            stopProgressDialog();
                            // Network-level failures, for example no connection, also end here
                            // with the generic message.
                            Util.showToastShort(addSignaturePopUpActivity, getString(R.string.internal_server_error));
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
            stopProgressDialog();
        }
    }

    public void resetSignatureView(View view) {
        signatureView.clearSignature();
    }

    private void initView() {
        apiService = ApiUtils.getAPIService();
        // The view model is scoped to this activity, and the activity is given to it as the
        // lifecycle owner.
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);
        llSign = findViewById(R.id.llSign);
        signatureView = new SignatureView(addSignaturePopUpActivity);
        llSign.addView(signatureView);
        gson = new Gson();
    }

    public void showProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        // Set progressdialog title
        mProgressDialog.setTitle("Loading ....");
        // Set progressdialog message
        mProgressDialog.setMessage("Please Wait");
        // Back dismisses the dialog, but a touch outside does not; each call creates a new dialog,
        // and stopProgressDialog dismisses only the latest one.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Show progressdialog
        mProgressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    public void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
