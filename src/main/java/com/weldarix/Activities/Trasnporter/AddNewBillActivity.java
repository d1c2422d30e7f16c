/*
 * Collects the data for a transport bill (truck, route, date, consignor and consignee details with
 * their GSTINs, materials, bank, paid flag and person liable for GST) and passes it as JSON to the
 * signature screen. onCreate binds the views, fills the options for the person liable, stores the
 * date in a display format and a request format, attaches the GSTIN watchers and loads the bank
 * list. Typing a full GSTIN shows a Check button; a successful server check or a picked suggestion
 * shows a tick, and validation() requires that tick before addData builds a BilityReq. Materials
 * arrive through onActivityResult, and onResume closes the screen once the shared
 * Constants.clearView flag is set.
 */
package com.weldarix.Activities.Trasnporter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.BankListSpinnerAdapter;
import com.weldarix.Adapter.GSTINSearchAdapter;
import com.weldarix.Adapter.LiableListAdapter;
import com.weldarix.Adapter.MaterialListAdapter;
import com.weldarix.Adapter.interfaceAdapter.GSTINClickInterface;
import com.weldarix.Adapter.interfaceAdapter.GSTINResultCallback;
import com.weldarix.CustomView.SignatureView;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BankRequestModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityReq;
import com.weldarix.Model.Material;
import com.weldarix.Model.PayLoadData.PayLoad;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both GSTIN interfaces so the two GSTINSearchAdapter instances can report picked
 * suggestions back through onSuggestionClick.
 */
public class AddNewBillActivity extends BaseActivity implements GSTINResultCallback, GSTINClickInterface {

    private RecyclerView rvPersonLiable;
    /**
     * Replaced by a new instance on every addStringData call, so any selection held by an earlier
     * instance is lost.
     */
    private LiableListAdapter liableListAdapter;
    private EditText edtEnterTruckNo, edtFrom, edtTo, edtEnterNameConsigner, edtAddressConsigner;
    private EditText edtConsigneeName, edtConsigneeAddress, edtGoodValue;
    private AutoCompleteTextView edtGSTINConsigner, edtEnterConsigneeGSTIN;
    private TextView tvToolbarTitle;
    private Toolbar toolbar;
    private RecyclerView rvMaterial;
    private TextView tvNoMaterial, tvTotal;
    private MaterialListAdapter materialListAdapter;
    private BankListSpinnerAdapter bankListSpinnerAdapter;
    private TextView tvDate;
    private LinearLayout llSign;
    private SignatureView signatureView;
    private NestedScrollView nsvMain;
    private ImageView imgAdd;
    private Gson gson;
    /**
     * Pattern used only for the on-screen date; the request date is built separately in yyyy-MM-dd
     * form.
     */
    private String myFormat = "dd-MM-yyyy";
    /**
     * Holds the selected bill date and is shared by onCreate, the date picker listener and
     * openCalender.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf;
    private TableViewModel tableViewModel;
    private Spinner spBank;
    private ImageView ivToolbar;
    /**
     * Self reference used as the Context. It must be assigned before initView, because initView
     * passes it to the adapters and the SignatureView.
     */
    private AddNewBillActivity addNewBillActivity;
    private SwitchCompat switchPaid;
    /**
     * Stays null until the user picks a bank row other than the placeholder at index 0. addData
     * dereferences it, so it relies on validation() having rejected the null case first.
     */
    private BankDetailsData bankDetailsDataSet = null;
    private TextView tvValidateGSTConsigner, tvValidateGSTConsignee;
    private RelativeLayout rlValidateGSTConsigner, rlValidateGSTConsignee;
    private ImageView imgDoneCheckConsigner, imgDoneCheckConsignee;
    private ProgressBar progressBarValidationConsigner, progressBarValidationConsignee;
    /**
     * Created with marker 1; onSuggestionClick uses that marker to route consignee picks.
     */
    private GSTINSearchAdapter gstinSearchAdapterConsignee;
    /**
     * Created with marker 2 for the consignor field.
     */
    private GSTINSearchAdapter gstinSearchAdapterConsigner;
    /**
     * Reassigned in getDataFromServer, so after startup it holds the ApiUtils.getAPIService()
     * instance.
     */
    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_home layout, and every findViewById in initView depends on the ids
        // defined there.
        setContentView(R.layout.activity_home);
        // Initialize transporter
        addNewBillActivity = AddNewBillActivity.this;
        // Must run before the date and listener setup below, because they use views and the sdf
        // that it creates.
        initView();
        // Builds the liable list again, replacing the adapter that initView already attached to
        // rvPersonLiable.
        addStringData();
        apiService = ApiUtils.getAPIServiceScalar();

        // Shows the date in dd-MM-yyyy form; for day 5 of the fourth month the text reads "05-04-"
        // followed by the year.
        tvDate.setText(sdf.format(myCalendar.getTime()));
        // The day and month are padded to two digits by hand so that todayDate has a fixed width.
        String day = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = ("0" + day);
        }
        // Calendar.MONTH counts from zero, so index 3 becomes 4 and then is padded to "04".
        String month = ("" + (myCalendar.get(Calendar.MONTH) + 1));
        if (month.length() == 1) {
            month = ("0" + month);
        }
        // Request format year-month-day, for example the year followed by "-04-05". addData sends
        // this value, not the text shown on screen.
        todayDate = myCalendar.get(Calendar.YEAR) + "-" + month + "-" + day;

        // The watchers are attached after initView so that the GSTIN fields and the validate views
        // already exist.
        consignerGST();
        consigneeGST();
        // Starts the asynchronous bank list load; the spinner keeps the empty adapter from
        // initView until a response arrives.
        getDataFromServer();
        // calling activity for Adding Material
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "operation" extra and request code 100 must match what onActivityResult
                // checks, or the returned material is dropped.
                Intent intent = new Intent(addNewBillActivity, AddMaterialPopUp.class);
                intent.putExtra("operation", "Add");
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Fills ten bill fields with fixed literal values for the truck, the route, both parties, both
     * GSTINs and the goods value.
     */
    public void setdata() {
        edtEnterTruckNo.setText("MH 13 9342");
        edtFrom.setText("Solapur");
        edtTo.setText("Pune");
        edtGSTINConsigner.setText("07AAACB5343E1Z3");
        edtEnterConsigneeGSTIN.setText("07AAACB5343E1Z3");
        edtEnterNameConsigner.setText("ABCD");
        edtConsigneeName.setText("ABCD");
        edtAddressConsigner.setText("addrss");
        edtConsigneeAddress.setText("Addersss ");
        edtGoodValue.setText("7");
    }

    /**
     * Asks the server for the company's bank accounts and fills the spinner with a placeholder row
     * followed by the returned accounts.
     */
    private void getDataFromServer() {
        try {
            // Overwrites the scalar service set in onCreate; later calls on the field use this
            // instance.
            apiService = ApiUtils.getAPIService();
            BankRequestModel bankRequestModel = new BankRequestModel();
            bankRequestModel.setCompanyId(getUserLoginData().getCompanyId());
            // The login data supplies the company id and the token response supplies the access
            // token; both must be present before this screen opens.
            Call<BaseResponse<BankDetailsData>> responseCall = apiService.getBankList(getTokenResponse().getAccessToken(), bankRequestModel);
            // Retrofit runs the request in the background and posts these callbacks to the main
            // thread, so they can update views directly.
            responseCall.enqueue(new Callback<BaseResponse<BankDetailsData>>() {
                @Override
                public void onResponse(Call<BaseResponse<BankDetailsData>> call, Response<BaseResponse<BankDetailsData>> response) {
                    if (response.isSuccessful()) {
                        // A null payload on a successful response leaves the spinner empty and
                        // shows no message.
                        if (response.body().getPayload() != null) {
                            Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                            // With an empty list only a toast is shown, so the user cannot choose
                            // a bank and validation() will keep failing on the bank check.
                            if (response.body().getPayload().size() == 0) {
                                Util.showToastShort(addNewBillActivity, "No Bank Data available");
                            } else {
                                List<BankDetailsData> bankList = new ArrayList<>();
                                // Placeholder entry at index 0 labelled "Select"; validation()
                                // treats position 0 as no bank chosen.
                                BankDetailsData fakeBankDetailsData = new BankDetailsData();
                                fakeBankDetailsData.setAccountNumber("xxxxxxxxxxxxxx");
                                fakeBankDetailsData.setBankName("Select");
                                bankList.add(fakeBankDetailsData);
                                bankList.addAll(response.body().getPayload());
                                // A new adapter replaces the empty one created in initView.
                                bankListSpinnerAdapter = new BankListSpinnerAdapter(addNewBillActivity, R.layout.item_bank_list, bankList);
                                spBank.setAdapter(bankListSpinnerAdapter);

                                spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        // The listener can fire with a null view, and such calls
                                        // are ignored.
                                        if (view != null) {
                                            // Picking the placeholder does not clear
                                            // bankDetailsDataSet; validation() covers that case by
                                            // checking the spinner position on its own.
                                            if (pos != 0) {
                                                bankDetailsDataSet = bankListSpinnerAdapter.getItem(pos);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            }
                        }
                    } else {
                        try {
                            if (response.code() == 400 || response.code() == 401) {
                                // For 400 and 401 the error body is expected to be JSON with a
                                // response_message field; if it is not, the catch below swallows
                                // the parse error.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Util.showToastShort(addNewBillActivity, jsonObject.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505
                                    || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(addNewBillActivity, getString(R.string.internal_server_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BankDetailsData>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            // This catch covers only the synchronous setup, such as reading the login data and
            // building the call; the callbacks run later, outside it.
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Watches the consignor GSTIN field and shows or hides its Check control depending on the
     * typed length.
     */
    private void consignerGST() {
        // checking the length of consigner GSTIN
        edtGSTINConsigner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // if true then show validate button
                if (charSequence.toString().length() == 15) {
                    rlValidateGSTConsigner.setVisibility(View.VISIBLE);
                    imgDoneCheckConsigner.setVisibility(View.GONE);
                    tvValidateGSTConsigner.setText("Check");
                    // A fresh click listener is set on each change at length 15. This also
                    // restores the listener that a successful check removed.
                    tvValidateGSTConsigner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Util.isNetworkAvailable(addNewBillActivity, true)) {
                                // Reads the field text at click time, not at the time the listener
                                // was set.
                                validationOfGSTIN(addNewBillActivity, edtEnterNameConsigner, progressBarValidationConsigner, tvValidateGSTConsigner, imgDoneCheckConsigner, edtGSTINConsigner.getText().toString());
                            }
                        }
                    });
                } else {
                    // Below or above 15 characters the whole validate row is hidden and the tick
                    // cleared, which also makes validation() reject the form.
                    rlValidateGSTConsigner.setVisibility(View.GONE);
                    imgDoneCheckConsigner.setVisibility(View.GONE);
                    tvValidateGSTConsigner.setText("Check");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });

    }

    /**
     * Consignee counterpart of consignerGST, with the same 15 character rule and the same reset of
     * the tick on every edit.
     */
    private void consigneeGST() {
        edtEnterConsigneeGSTIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A length of exactly 15 is the only case that exposes the Check control.
                if (charSequence.toString().length() == 15) {
                    rlValidateGSTConsignee.setVisibility(View.VISIBLE);
                    imgDoneCheckConsignee.setVisibility(View.GONE);
                    tvValidateGSTConsignee.setText("Check");

                    tvValidateGSTConsignee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Util.isNetworkAvailable(addNewBillActivity, true)) {
                                // Passes the consignee name field, so a successful check fills the
                                // consignee name.
                                validationOfGSTIN(addNewBillActivity, edtConsigneeName, progressBarValidationConsignee, tvValidateGSTConsignee, imgDoneCheckConsignee, edtEnterConsigneeGSTIN.getText().toString());
                            }
                        }
                    });
                } else {
                    // Hiding the tick here is what forces a recheck after any edit.
                    rlValidateGSTConsignee.setVisibility(View.GONE);
                    imgDoneCheckConsignee.setVisibility(View.GONE);
                    tvValidateGSTConsignee.setText("Check");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // Function is use to check if GSTIN is valid or not
    public static void validationOfGSTIN(Activity activity, EditText editText, ProgressBar progressBar, TextView tvValidateGST, ImageView imgDoneCheck, String query) {
        // The progress bar and the "Checking" label are set before the network check, so they stay
        // in that state if no network is available.
        progressBar.setVisibility(View.VISIBLE);
        tvValidateGST.setText("Checking");
        // The scalar service returns the raw body, which is parsed by hand below.
        APIService apiService = ApiUtils.getAPIServiceScalar();
        Gson gson = new Gson();
        if (Util.isNetworkAvailable(activity, true)) {
            Call<ResponseBody> call = apiService.validationGSTIN(query);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        String data = null;
                        try {
                            // The body's "payload" field holds a JSON string, which is parsed a
                            // second time into jsonObject and also handed to Gson.
                            data = new JSONObject(response.body().string()).getString("payload");
                            JSONObject jsonObject = new JSONObject(data);
                            // matches needs the whole status string to equal "1"; values such as
                            // "01" or "1.0" take the failure branch.
                            if (jsonObject.getString("status").matches("1")) {
                                PayLoad payload = gson.fromJson(data, PayLoad.class);

                                imgDoneCheck.setVisibility(View.VISIBLE);
                                tvValidateGST.setText("Done");
                                // Removing the listener stops repeat checks until the text changes
                                // and the watcher sets a new one.
                                tvValidateGST.setOnClickListener(null);
                                // Fills the party's name field with the proprietor name from the
                                // payload, replacing anything the user typed.
                                editText.setText(payload.getMsg().getProprietorName());
                            } else {
                                // A non-"1" status shows the server's msg and leaves the tick
                                // hidden.
                                Util.showToastShort(activity, jsonObject.getString("msg"));
                                tvValidateGST.setText("Recheck");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            tvValidateGST.setText("Recheck");
                        }
                    } else {
                        // For non-2xx responses the label changes to "Recheck" and a toast is
                        // shown only for the listed codes.
                        tvValidateGST.setText("Recheck");
                        if (response.code() == 400 || response.code() == 401) {
                            Util.showToastShort(activity, response.message());
                        } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505
                                || response.code() == 504 || response.code() == 503) {
                            Util.showToastShort(activity, activity.getString(R.string.internal_server_error));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure there is no toast; only the label changes.
                    progressBar.setVisibility(View.GONE);
                    tvValidateGST.setText("Recheck");
                }
            });
        }
    }

    /**
     * Shows the number of material rows, not a sum of amounts; addData later parses this text with
     * Double.valueOf.
     */
    public void setupTotal() {
        tvTotal.setText(String.valueOf(materialListAdapter.getItemCount()));
    }

    /**
     * Binds every view and adapter; fields are assigned here before onCreate and the watchers use
     * them.
     */
    private void initView() {
        rvMaterial = findViewById(R.id.rvMaterial);
        tvNoMaterial = findViewById(R.id.tvNoMaterial);
        tvTotal = findViewById(R.id.tvTotal);
        // The material adapter receives tvTotal and tvNoMaterial, so it can update those views
        // itself when rows change.
        materialListAdapter = new MaterialListAdapter(addNewBillActivity, new ArrayList<>(), tvTotal, tvNoMaterial, false);
        // An empty adapter lets the spinner render before the bank list arrives.
        bankListSpinnerAdapter = new BankListSpinnerAdapter(addNewBillActivity, R.layout.item_bank_list, new ArrayList<>());
        llSign = findViewById(R.id.llSign);
        nsvMain = findViewById(R.id.nsvMain);

        imgAdd = findViewById(R.id.imgAdd);
        switchPaid = findViewById(R.id.switchPaid);
        // inflating signature view using custom view
        signatureView = new SignatureView(addNewBillActivity);
        // add signature view to the linear layout inside scrollview
        llSign.addView(signatureView);

        // set date format
        sdf = new SimpleDateFormat(myFormat, Locale.US);

        ivToolbar = findViewById(R.id.ivToolbar);
        spBank = findViewById(R.id.spBank);
        spBank.setAdapter(bankListSpinnerAdapter);

        ivToolbar.setVisibility(View.GONE);

        // The ViewModel is scoped to this activity, and the activity is handed to it as its
        // lifecycle owner.
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Assumes setSupportActionBar has installed the toolbar, otherwise getSupportActionBar
        // returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvToolbarTitle.setText(getString(R.string.add_new_billty));
        alignToolBarTitle(toolbar, tvToolbarTitle);
        gson = new Gson();

        rvPersonLiable = findViewById(R.id.rvPersonLiable);
        LinearLayoutManager llmVertical = new LinearLayoutManager(addNewBillActivity);
        rvPersonLiable.setHasFixedSize(true);
        rvPersonLiable.setLayoutManager(llmVertical);
        LinearLayoutManager llmVertical1 = new LinearLayoutManager(addNewBillActivity);
        rvMaterial.setLayoutManager(llmVertical1);
        rvMaterial.setAdapter(materialListAdapter);

        edtEnterTruckNo = findViewById(R.id.edtEnterTruckNo);
        tvDate = findViewById(R.id.tvDate);
        edtFrom = findViewById(R.id.edtFrom);
        edtTo = findViewById(R.id.edtTo);
        edtEnterNameConsigner = findViewById(R.id.edtEnterNameConsigner);
        edtAddressConsigner = findViewById(R.id.edtAddressConsigner);
        edtGSTINConsigner = findViewById(R.id.edtGSTINConsigner);
        edtConsigneeName = findViewById(R.id.edtConsigneeName);
        edtConsigneeAddress = findViewById(R.id.edtConsigneeAddress);
        edtEnterConsigneeGSTIN = findViewById(R.id.edtEnterConsigneeGSTIN);
        edtGoodValue = findViewById(R.id.edtGoodValue);
        // Turning off nested scrolling lets the liable list scroll together with the outer
        // NestedScrollView.
        rvPersonLiable.setNestedScrollingEnabled(false);

        // Needs rvPersonLiable, which is found above.
        addStringData();

        tvValidateGSTConsigner = findViewById(R.id.tvValidateGSTConsigner);
        tvValidateGSTConsignee = findViewById(R.id.tvValidateGSTConsignee);

        rlValidateGSTConsigner = findViewById(R.id.rlValidateGSTConsigner);
        rlValidateGSTConsignee = findViewById(R.id.rlValidateGSTConsignee);

        imgDoneCheckConsigner = findViewById(R.id.imgDoneCheckConsigner);
        imgDoneCheckConsignee = findViewById(R.id.imgDoneCheckConsignee);

        progressBarValidationConsigner = findViewById(R.id.progressBarValidationConsigner);
        progressBarValidationConsignee = findViewById(R.id.progressBarValidationConsignee);

        // The progress bars, ticks and validate rows all start hidden and appear only through the
        // GSTIN watchers and checks.
        progressBarValidationConsignee.setVisibility(View.GONE);
        progressBarValidationConsigner.setVisibility(View.GONE);

        imgDoneCheckConsigner.setVisibility(View.GONE);
        imgDoneCheckConsignee.setVisibility(View.GONE);

        rlValidateGSTConsignee.setVisibility(View.GONE);
        rlValidateGSTConsigner.setVisibility(View.GONE);
        // The last argument, 1 for consignee and 2 for consigner, comes back as isConsignee in
        // onSuggestionClick. It must match the branches there.
        gstinSearchAdapterConsignee = new GSTINSearchAdapter(addNewBillActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 1);
        gstinSearchAdapterConsigner = new GSTINSearchAdapter(addNewBillActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 2);
        // The drop-downs show the suggestions held by these adapters, and a picked suggestion
        // comes back through onSuggestionClick.
        edtEnterConsigneeGSTIN.setAdapter(gstinSearchAdapterConsignee);
        edtGSTINConsigner.setAdapter(gstinSearchAdapterConsigner);
    }

    /**
     * Resets the form. Clearing the GSTIN fields fires their watchers, which hide the validate
     * rows and ticks.
     */
    private void clearData() {
        edtEnterTruckNo.setText("");
        edtFrom.setText("");
        edtTo.setText("");
        switchPaid.setChecked(false);
        // Emptying the material adapter also brings the count in tvTotal back down through that
        // adapter.
        materialListAdapter.clearData();
        edtEnterNameConsigner.setText("");
        edtAddressConsigner.setText("");
        edtGSTINConsigner.setText("");
        edtConsigneeName.setText("");
        edtConsigneeAddress.setText("");
        edtEnterConsigneeGSTIN.setText("");
        // Clears the adapter that addStringData attached last.
        liableListAdapter.clear();
        signatureView.clearSignature();
    }

    // Build the bill request and open the signature screen with it
    public void addData(View view) {
        // Nothing is built unless every check in validation() passes; each failure has already
        // shown its own toast.
        if (validation()) {
            BilityReq bilityReq = new BilityReq();
            bilityReq.setSourceCompanyId(getUserLoginData().getCompanyId());
            bilityReq.setTruckNumber(edtEnterTruckNo.getText().toString());
            // Sends the yyyy-MM-dd value, not the dd-MM-yyyy text in tvDate.
            bilityReq.setInvoiceDate(todayDate);
            if (switchPaid.isChecked()) {
                // The paid flag is sent as the string "true" or "false", not as a boolean.
                bilityReq.setPaid("true");
            } else {
                bilityReq.setPaid("false");
            }
            bilityReq.setFromDestination(edtFrom.getText().toString());
            bilityReq.setToDestination(edtTo.getText().toString());
            // validation() has made sure a bank row was picked, so bankDetailsDataSet is non-null
            // here.
            bilityReq.setBankId(bankDetailsDataSet.getBankDetailsId());
            bilityReq.setConsignorName(edtEnterNameConsigner.getText().toString());
            bilityReq.setConsigneeName(edtConsigneeName.getText().toString());
            bilityReq.setConsignorAddress(edtAddressConsigner.getText().toString());
            bilityReq.setConsigneeAddress(edtConsigneeAddress.getText().toString());
            bilityReq.setConsignorGstinNumber(edtGSTINConsigner.getText().toString());
            bilityReq.setConsigneeGstinNumber(edtEnterConsigneeGSTIN.getText().toString());
            bilityReq.setMaterials(materialListAdapter.getArrayOriginalList());
            // The total is the material row count shown in tvTotal; with three rows it is sent as
            // 3.0.
            bilityReq.setTotal(Double.valueOf(tvTotal.getText().toString()));
            // validation() only checks that the field is non-empty; Double.valueOf needs numeric
            // text such as "7", which becomes 7.0.
            bilityReq.setGoodValues(Double.valueOf(edtGoodValue.getText().toString()));
            bilityReq.setPersonLiableForPayingGst(liableListAdapter.getSelectedArrayList());

            // The whole request goes as one JSON string extra to the signature screen, which owns
            // it from this point on.
            String dataString = gson.toJson(bilityReq);
            Intent intent = new Intent(addNewBillActivity, AddSignaturePopUp.class);
            intent.putExtra("dataString", dataString);
            // Started without a result code; onResume checks Constants.clearView instead of a
            // result.
            startActivity(intent);
        }

    }

    /**
     * Set in onCreate and on every date pick; it always holds the yyyy-MM-dd form used in the
     * request.
     */
    String todayDate = null;
    /**
     * Updates myCalendar, the shown date and todayDate together so the three stay in step.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvDate.setText(sdf.format(myCalendar.getTime()));


            // Applies the same zero padding as onCreate, so a picked day 9 of month index 0 gives
            // "-01-09" after the year.
            String day = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = ("0" + day);
            }
            String month = ("" + (myCalendar.get(Calendar.MONTH) + 1));
            if (month.length() == 1) {
                month = ("0" + month);
            }
            todayDate = myCalendar.get(Calendar.YEAR) + "-" + month + "-" + day;
        }
    };

    /**
     * Opens the picker on the date held in myCalendar, so reopening it starts at the last chosen
     * date.
     */
    public void openCalender(View view) {
        new DatePickerDialog(addNewBillActivity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constants.clearView is a static flag shared across screens, so any screen can set it and
        // ask this one to reset and close.
        if (Constants.clearView) {
            clearData();
            // The flag is reset before onBackPressed so the next resume of any screen that reads
            // it does not repeat the clear.
            Constants.clearView = false;
            onBackPressed();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast naming the
     * missing field. It returns true only after the liable option, goods value, both GSTIN ticks,
     * the bank and at least one material all pass.
     */
    private Boolean validation() {
        if (TextUtils.isEmpty(edtEnterTruckNo.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.truck_no)));
            return false;
        } else if (TextUtils.isEmpty(tvDate.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.date)));
            return false;
        } else if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        } else if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        } else if (TextUtils.isEmpty(edtTo.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.to)));
            return false;
        } else if (TextUtils.isEmpty(edtEnterNameConsigner.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignor_name)));
            return false;
        } else if (TextUtils.isEmpty(edtAddressConsigner.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignor_address)));
            return false;
        } else if (TextUtils.isEmpty(edtGSTINConsigner.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignor_gstn)));
            return false;
        } else if (TextUtils.isEmpty(edtConsigneeName.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignee_name)));
            return false;
        } else if (TextUtils.isEmpty(edtConsigneeAddress.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignee_address)));
            return false;
        } else if (TextUtils.isEmpty(edtEnterConsigneeGSTIN.getText())) {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.consignee_gstn)));
            return false;
        }
        // checking for validation of person liable for gst
        else if (liableListAdapter.getIsChecked()) {
            if (TextUtils.isEmpty(edtGoodValue.getText())) {
                Util.showToastLong(addNewBillActivity, getString(R.string.please_enter_field, getString(R.string.goods_value)));
                return false;
            } else {
                // checking whether gstn entered is valid or not
                if (imgDoneCheckConsignee.getVisibility() == View.VISIBLE) {
                    if (imgDoneCheckConsigner.getVisibility() == View.VISIBLE) {
                        // Position 0 is the "Select" placeholder row added in getDataFromServer.
                        if (spBank.getSelectedItemPosition() == 0) {
                            Util.showToastLong(addNewBillActivity, getString(R.string.please_select_bank));
                            return false;
                        } else if (bankDetailsDataSet == null) {
                            Util.showToastLong(addNewBillActivity, getString(R.string.please_select_bank));
                            return false;
                        } else if (materialListAdapter.getArrayOriginalList().size() == 0) {
                            Util.showToastShort(addNewBillActivity, getString(R.string.add_material_error));
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        Util.showToastLong(addNewBillActivity, getString(R.string.validate_msg_gstin_consignor));
                        return false;
                    }
                } else {
                    Util.showToastLong(addNewBillActivity, getString(R.string.validate_msg_gstin_consignee));
                    return false;
                }
            }
        } else {
            Util.showToastLong(addNewBillActivity, getString(R.string.please_select_field, getString(R.string.person_liable_msg)));
            return false;
        }
    }

    /**
     * Takes in materials from AddMaterialPopUp, either appended as new rows or replacing an
     * existing row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled; other results and cancelled pickers are ignored.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Assumes a RESULT_OK intent always carries extras with an "operation" value.
                String operation = data.getExtras().getString("operation");
                // matches with a plain word works as an exact, case-sensitive comparison.
                if (operation.matches("Add")) {
                    String json = data.getStringExtra("output");
                    Log.e("output", json);
                    Material material = gson.fromJson(json, Material.class);
                    // save data to list
                    materialListAdapter.addData(material);
                }

                if (operation.matches("Edit")) {
                    // getInt returns 0 when "position" is missing, so such an edit would replace
                    // the first row.
                    Integer position = data.getExtras().getInt("position");
                    String json = data.getStringExtra("output");
                    Log.e("output", json);
                    Material material = gson.fromJson(json, Material.class);
                    // save data to list
                    materialListAdapter.updateMaterialAtPos(material, position);
                }
            }
        }
    }

    /**
     * Builds the three person liable options from string resources and attaches a new adapter to
     * rvPersonLiable.
     */
    public void addStringData() {
        // options for the person liable to pay GST
        List<String> listData = new ArrayList<>();
        listData.add(getString(R.string.person_liable_opt1));
        listData.add(getString(R.string.person_liable_opt2));
        listData.add(getString(R.string.person_liable_opt3));
        liableListAdapter = new LiableListAdapter(addNewBillActivity, listData);
        rvPersonLiable.setAdapter(liableListAdapter);
    }

    @Override
    public void onSuggestionClick(List<PayLoad> payload, int pos, Integer isConsignee) {
        // pos indexes into the list handed over by the adapter, so both must refer to the same
        // data.
        PayLoad payLoadData = payload.get(pos);
        // The keyboard is hidden before the fields are filled.
        hideSoftKeyboard();
        if (isConsignee == 1) {
            // setText fires the GSTIN watcher, which hides the tick. The Done label and the tick
            // are set after this line so that they survive.
            edtEnterConsigneeGSTIN.setText(payLoadData.getMsg().getGSTINUIN());
            if (gstinSearchAdapterConsignee != null) {
                // Emptying the list and dismissing the drop-down stops the old suggestions from
                // showing again.
                gstinSearchAdapterConsignee.clearList();
                gstinSearchAdapterConsignee.notifyDataSetChanged();
                edtEnterConsigneeGSTIN.dismissDropDown();
                progressBarValidationConsignee.setVisibility(View.GONE);
                tvValidateGSTConsignee.setText(getString(R.string.done));
                imgDoneCheckConsignee.setVisibility(View.VISIBLE);
                // The proprietor name fills the consignee name field.
                edtConsigneeName.setText(payLoadData.getMsg().getProprietorName());
            }
        }
        // Marker 2 comes from gstinSearchAdapterConsigner; the steps mirror the consignee branch.
        if (isConsignee == 2) {
            edtGSTINConsigner.setText(payLoadData.getMsg().getGSTINUIN());
            if (gstinSearchAdapterConsigner != null) {
                gstinSearchAdapterConsigner.clearList();
                gstinSearchAdapterConsigner.notifyDataSetChanged();
                edtGSTINConsigner.dismissDropDown();
                progressBarValidationConsigner.setVisibility(View.GONE);
                tvValidateGSTConsigner.setText(getString(R.string.done));
                imgDoneCheckConsigner.setVisibility(View.VISIBLE);
                edtEnterNameConsigner.setText(payLoadData.getMsg().getProprietorName());
            }
        }
    }

    @Override
    public ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> payLoadArrayList) {

        return payLoadArrayList;
    }
}
