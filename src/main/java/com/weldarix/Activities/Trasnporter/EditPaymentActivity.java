/*
 * Shows one transport bill (consignor, consignee, truck, route, materials, bank and payment
 * status) for viewing or editing, and sends edits to the server. onCreate reads the bill as JSON
 * from the intent, and setData fills the form from it, loads the bank list and, when the
 * "isEnable" extra is false, locks the form, shows the transporter's stored details and offers a
 * PDF download. Edits come through the material pop-up, the GSTIN check and suggestion views, the
 * date picker and the paid switch. addData then runs validation, copies the form back into the
 * shared data object and calls updateBilityTransporter, which stores the server's copy in the
 * local paying table, matched by invoice number. The two GSTIN done-check icons are shared state:
 * text watchers clear them, checks and suggestion picks set them, and validation requires both.
 */
package com.weldarix.Activities.Trasnporter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.BankListSpinnerAdapter;
import com.weldarix.Adapter.GSTINSearchAdapter;
import com.weldarix.Adapter.LiableListAdapter;
import com.weldarix.Adapter.MaterialListAdapter;
import com.weldarix.Adapter.interfaceAdapter.GSTINClickInterface;
import com.weldarix.Adapter.interfaceAdapter.GSTINResultCallback;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BankRequestModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.Material;
import com.weldarix.Model.PayLoadData.PayLoad;
import com.weldarix.Model.PayingTableData;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.FileDownloader;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the suggestion callback for both GSTIN adapters, which tell consignee from consignor by
 * the tag they were built with.
 */
public class EditPaymentActivity extends BaseActivity implements GSTINResultCallback,GSTINClickInterface{

    Gson gson;
    /**
     * Holds this activity so inner listeners and callbacks can pass it as a Context.
     */
    EditPaymentActivity editPaymentActivity;
    private ProgressDialog mPDialog;
    private File mTargetFile;
    /**
     * The bill being shown; setData reads it, the date listener and addData write into it, and
     * updateBilityTransporter sends this same object.
     */
    BilityTransporterResponse data;
    TextView tvBankName,tvPaid;
    RecyclerView rvPersonLiable,rvMaterial;
    EditText edtFrom,edtTo,edtEnterTruckNo,edtGoodValue,edtConsigneeAddress,edtConsigneeName,edtAddressConsigner,edtEnterNameConsigner;
    TextView tvGRNumber,tvDate,tvAddData,tvTotal;
    TextView tvNoMaterial;
    LiableListAdapter liableListAdapter;
    Toolbar toolbar;
    TextView tvToolbarTitle;
    ImageView ivSign,imgAdd;
    /**
     * Local row id of the bill in the paying table, or null; on save it is used only when no row
     * already has the returned invoice number.
     */
    private Integer tableId;
    private ImageView ivToolbar;
    private  Spinner spBank;
    TextView tvValidateGSTConsigner,tvValidateGSTConsignee;
    ProgressBar progressBarValidationConsigner,progressBarValidationConsignee;
    private ImageView imgDoneCheckConsignee,imgDoneCheckConsigner;
    private AutoCompleteTextView edtEnterConsigneeGSTIN,edtGSTINConsigner;
    private GSTINSearchAdapter gstinSearchAdapterConsignee,gstinSearchAdapterConsigner;
    private BankListSpinnerAdapter bankListSpinnerAdapter;
    private RelativeLayout rlValidateGSTConsignee,rlValidateGSTConsigner;
    TableViewModel tableViewModel;

    private APIService apiService;
    TransporterResponse transporterResponse;
    RelativeLayout tRInfo;
    private SwitchCompat switchPaid;
    /**
     * Display pattern for the date field; sdf is built from it in initView with a US locale.
     */
    private String myFormat = "dd-MM-yyyy";
    private SimpleDateFormat sdf;
    /**
     * Starts at the current time, so the picker opens on today even after setData shows the bill's
     * created date in the field.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private NestedScrollView nsvEditInvoice;
    /**
     * From the "isEnable" extra: true makes the form editable, false makes it a read-only view
     * with a print button. Stays null if onCreate fails before reading it, which openCalender
     * allows for.
     */
    Boolean isEnable;
    TextView tvtRGST, tvtRPAN, tvtRAddress, tvtREmail, tvtRTradeName, tvtRMobile;

    /**
     * Also stores the chosen date in myCalendar, so the picker reopens on it; the field shows it
     * as dd-MM-yyyy through sdf, and the bill takes it as its invoice date for the next save.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, as Calendar.MONTH expects, so it is stored without
            // adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvDate.setText(sdf.format(myCalendar.getTime()));
            // The field is updated even when no bill was loaded; the bill itself only when one
            // exists.
            if (data != null) {
                data.setInvoiceDate(sdf.format(myCalendar.getTime()));
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_payment);
        // Set before initView because the views and adapters built there take this reference as
        // their Context.
        editPaymentActivity=this;
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar,tvToolbarTitle);
        // Builds the liable adapter again; this one replaces the one initView attached, and it is
        // the one setData marks selections on.
        addStringData();
        // Hidden by default; only the read-only branch below shows it again, as the print button.
        ivToolbar.setVisibility(View.GONE);
        // Shows today first; setData overwrites it with the bill's created date when that parses.
        tvDate.setText(sdf.format(myCalendar.getTime()));
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is what onActivityResult checks; the "operation" extra comes
                // back with the result so it is treated as an append.
                Intent intent=new Intent(editPaymentActivity,AddMaterialPopUp.class);
                intent.putExtra("operation","Add");
                startActivityForResult(intent,100);
            }
        });

        try {
            // "dataString" holds the bill as JSON, "tableId" its local row id and "isEnable"
            // whether the form is editable. tableId stays null when the key is absent.
            String data_passed= getIntent().getExtras().getString("dataString");
            // Read with get and a cast rather than getInt, so a missing key gives null instead of
            // 0.
            tableId=(Integer) getIntent().getExtras().get("tableId");
            // getBoolean returns false for a missing key, so a caller that omits it gets the
            // read-only view.
            isEnable= getIntent().getExtras().getBoolean("isEnable");
            data =gson.fromJson(data_passed, BilityTransporterResponse.class);
            // Read-only mode: the header shows the transporter's details from the stored user
            // data, not from the bill.
            if (!isEnable) {
                try {
                    tRInfo.setVisibility(View.VISIBLE);
                    // Parsing has its own try, so a missing or bad stored record only skips the
                    // header and the bill still loads.
                    transporterResponse = gson.fromJson(getStringFromUserDefaults(getString(R.string.transporter_user_data)), TransporterResponse.class);
                    if (transporterResponse != null) {
                        tvtRAddress.setText("Address - " + transporterResponse.getAddress());
                        tvtREmail.setText("Email - " + transporterResponse.getEmailId());
                        tvtRTradeName.setText(transporterResponse.getTradeName());
                        tvtRMobile.setText("Mobile - " + transporterResponse.getMobNo());
                        tvtRPAN.setText("PAN - " + transporterResponse.getPan());
                        tvtRGST.setText("GSTIN - " + transporterResponse.getGstin());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivToolbar.setImageResource(R.drawable.ic_print);
                ivToolbar.setVisibility(View.VISIBLE);
                ivToolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The download starts only when checkRunTimePermissionFile returns true.
                        if (checkRunTimePermissionFile(true)){
                            download(view);
                        }
                    }
                });

            }
            setData(data,isEnable);

            // These watchers are added after setData, so filling the GSTIN fields from the bill
            // does not fire them and the labels keep the done text setData gave them.
            consignerGST();
            consigneeGST();



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

            @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only results of the material pop-up (request 100) with RESULT_OK are handled; a
                // cancelled pop-up changes nothing. The intent parameter here shadows the bill
                // field of the same name.
                if(requestCode==100 && resultCode==RESULT_OK)
                {
                    String operation=data.getExtras().getString("operation");

                    // matches is a whole-string regex match, which for these plain words works as
                    // an exact comparison.
                    if(operation.matches("Add"))
                    {
                        // "output" is a Material as JSON; the adapter appends it and keeps the
                        // total and empty-list views it was built with in step.
                        String respons=data.getStringExtra("output");
                        Log.e("output",respons);
                        Material  material=gson.fromJson(respons, Material.class);
                        materialListAdapter.addData(material);
                    }
                    if(operation.matches("Edit"))
                    {
                        // Edit results carry the list position of the material they replace.
                        Integer position= data.getExtras().getInt("position");
                        String respons=data.getStringExtra("output");
                        Log.e("output",respons);
                        Material  material=gson.fromJson(respons, Material.class);
                        materialListAdapter.updateMaterialAtPos(material,position);
                    }
                }
            }

    /**
     * Built in initView before setData runs, since setData loads the bill's materials into it and
     * addData reads them back.
     */
    private MaterialListAdapter materialListAdapter;

    /**
     * Watches the consignor GSTIN and offers a Check action once it has 15 characters; the check
     * writes into the consignor name field.
     */
    private void consignerGST() {
        edtGSTINConsigner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 15 characters makes the validate row appear; any other length hides it.
                // Either way the done-check goes and the label resets to "Check", so editing a
                // validated GSTIN forces a new check before validation() passes. The click listener
                // reads the field when clicked, so the current text is sent.
                if (s.toString().length() == 15) {
                    rlValidateGSTConsigner.setVisibility(View.VISIBLE);
                    imgDoneCheckConsigner.setVisibility(View.GONE);
                    tvValidateGSTConsigner.setText("Check");
                    tvValidateGSTConsigner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing is sent unless Util.isNetworkAvailable reports a connection.
                            if (Util.isNetworkAvailable(editPaymentActivity, true)) {
                                // The shared check in AddNewBillActivity gets the name field,
                                // progress bar, label and done icon so it can update them with the
                                // result.
                                AddNewBillActivity.validationOfGSTIN(editPaymentActivity, edtEnterNameConsigner, progressBarValidationConsigner, tvValidateGSTConsigner,imgDoneCheckConsigner  ,edtGSTINConsigner.getText().toString());
                            }
                        }
                    });
                } else {
                    rlValidateGSTConsigner.setVisibility(View.GONE);
                    imgDoneCheckConsigner.setVisibility(View.GONE);
                    tvValidateGSTConsigner.setText("Check");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Same wiring as consignerGST for the consignee field; here the check writes into the
     * consignee name field.
     */
    private void consigneeGST() {
        edtEnterConsigneeGSTIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 15-character rule as the consignor field; any change clears the
                // consignee's done-check.
                if (s.toString().length() == 15) {
                    rlValidateGSTConsignee.setVisibility(View.VISIBLE);
                    imgDoneCheckConsignee.setVisibility(View.GONE);
                    tvValidateGSTConsignee.setText("Check");
                    tvValidateGSTConsignee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Util.isNetworkAvailable(editPaymentActivity, true)) {
                                AddNewBillActivity.validationOfGSTIN(editPaymentActivity, edtConsigneeName, progressBarValidationConsignee, tvValidateGSTConsignee,imgDoneCheckConsignee  ,edtEnterConsigneeGSTIN.getText().toString());
                            }
                        }
                    });

                } else {
                    rlValidateGSTConsignee.setVisibility(View.GONE);
                    imgDoneCheckConsignee.setVisibility(View.GONE);
                    tvValidateGSTConsignee.setText("Check");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Sends the whole edited bill with the stored access token. On success the first payload item
     * becomes the local copy and the screen closes; errors only show a toast and keep the form
     * open.
     */
    private void updateBilityTransporter() {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(editPaymentActivity);
            apiService.updateTransporterBillty(getTokenResponse().getAccessToken(), data).enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {

                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                        // Only the first payload item is stored, serialized back to JSON, so the
                        // table keeps the server's version of the bill rather than the local form
                        // values.
                        String dataString = gson.toJson(response.body().getPayload().get(0));
                        PayingTableData tableData = new PayingTableData();
                        // tableId is only a starting id; the lookup below decides between insert
                        // and update.
                        if (tableId != null) {
                            tableData.setIntegerLocalId(tableId);
                        }
                        tableData.setDataString(dataString);
                        tableData.setInvoiceNumberr(response.body().getPayload().get(0).getInvoiceNumber());
                        Integer savedInteger = null;

                        // The lookup is by invoice number, so a row that already holds this
                        // invoice is updated whatever tableId was. Example: tableId 5 but the
                        // invoice sits in row 8, so row 8 is updated and row 5 is untouched.
                        PayingTableData tableInvoice = tableViewModel.getPayingDataByInvoiceId(response.body().getPayload().get(0).getInvoiceNumber());
                        if (tableInvoice == null) {
                            savedInteger = tableViewModel.doCurdOperation(tableData, Constants.DB_OPERATION_INSERT);
                        } else {
                            tableData.setIntegerLocalId(tableInvoice.getIntegerLocalId());
                            savedInteger = tableViewModel.doCurdOperation(tableData, Constants.DB_OPERATION_UPADATE);
                        }
                        // The screen closes only when the table operation returns an id; otherwise
                        // the dialog is gone but the form stays.
                        if (savedInteger != null) {
                            Util.showToastShort(editPaymentActivity, "Data Updated");
                            // Leaves this screen and returns to the caller once the local copy is
                            // saved.
                            onBackPressed();
                        }
                    } else {
                        stopProgressDialog();
                        try {
                            // 400 and 401 carry a JSON body whose "response_message" is shown; the
                            // listed 4xx and 5xx codes show a generic server error, and any other
                            // code shows nothing.
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(editPaymentActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502
                                    || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(editPaymentActivity, getString(R.string.internal_server_error));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                    // A transport failure just removes the dialog, with no message.
                    stopProgressDialog();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }




    /**
     * Copies the bill into the form and, when isEnable is false, locks it. It needs every view and
     * adapter from initView, and runs before the GSTIN watchers are attached.
     */
    public void setData(BilityTransporterResponse item,Boolean isEnable)
    {
        if(item!=null)
        {
            // The bank spinner is filled only when the bill has a bank id; without one the spinner
            // gets no adapter.
            if(item.getBank_id()!=null)
            {
                getDataFromServer(item.getBank_id());
            }
            if(item.getPaid()!=null)
            {
                // Only the exact text "true" counts as paid; a paid bill's switch is locked on,
                // while an unpaid one stays toggleable.
                if(item.getPaid().matches("true"))
                {
                    switchPaid.setChecked(true);
                    switchPaid.setClickable(false);
                    switchPaid.setFocusable(false);
                }
                else
                {
                    switchPaid.setChecked(false);
                }
            }
            tvGRNumber.setText(item.getInvoiceNumber());
            edtEnterTruckNo.setText(item.getTruckNumber());
            edtFrom.setText(item.getFromDestination());
            edtTo.setText(item.getToDestination());
            edtEnterNameConsigner.setText(item.getConsignorName());
            edtConsigneeName.setText(item.getConsigneeName());
            edtAddressConsigner.setText(item.getConsignorAddress());
            edtConsigneeAddress.setText(item.getConsigneeAddress());
            edtGSTINConsigner.setText(item.getConsignorGstinNumber());
            edtEnterConsigneeGSTIN.setText(item.getConsigneeGstinNumber());
            materialListAdapter.setArrayOriginalList(item.getMaterials());
            edtGoodValue.setText(String.valueOf(item.getGoodValues()));
            progressBarValidationConsignee.setVisibility(View.GONE);
            progressBarValidationConsigner.setVisibility(View.GONE);
            // The labels read done, but the done-check icons are not touched here, and validation
            // looks at the icons.
            tvValidateGSTConsignee.setText(getString(R.string.done));
            tvValidateGSTConsigner.setText(getString(R.string.done));
            if(item.getSignature()!=null)
            {
                // The signature is stored as a string and turned into a bitmap by stringToBitMap
                // before display.
                ivSign.setImageBitmap(stringToBitMap(item.getSignature()));
            }
            // Builds one flag per liable option, true when any of the bill's liable entries has
            // exactly that name. Example: options [A, B, C] and bill entries [C] give [false,
            // false, true].
            List<Boolean> booleans = new ArrayList<>();
            for (int i = 0; i < liableListAdapter.getArrayList().size(); i++) {
                booleans.add(false);
                for (int j = 0; j < item.getPersonLiableForPayingGst().size(); j++) {
                    if (item.getPersonLiableForPayingGst().get(j).getName().equals(liableListAdapter.getArrayList().get(i))) {
                        booleans.set(i, true);
                    }
                }
            }

            // Shows the bill's created date, parsed as yyyy-MM-dd HH:mm:ss and printed as
            // dd-MM-yyyy; if it does not parse, the field keeps today's date.
            try {
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "dd-MM-yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                String inputtext=item.getCreatedDate();
                String outputText= outputFormat.format(inputFormat.parse(inputtext));
                tvDate.setText(outputText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            liableListAdapter.setSelectedArrayList(booleans);
            // Read-only mode: fields are made non-clickable, disabled and non-focusable, adding
            // materials is hidden and the title changes to the payment bill title.
            if(!isEnable)
            {
                materialListAdapter.setHide(true);
                tvAddData.setVisibility(View.GONE);
                tvToolbarTitle.setText(getString(R.string.payment_bill));
                edtEnterTruckNo.setClickable(false);
                tvDate.setClickable(false);
                edtFrom.setClickable(false);
                edtTo.setClickable(false);
                edtEnterNameConsigner.setClickable(false);
                edtConsigneeName.setClickable(false);
                edtAddressConsigner.setClickable(false);
                edtConsigneeAddress.setClickable(false);
                edtGSTINConsigner.setClickable(false);
                edtEnterConsigneeGSTIN.setClickable(false);
                spBank.setClickable(false);
                spBank.setFocusable(false);
                spBank.setEnabled(false);
                tvDate.setClickable(false);
                liableListAdapter.setDisableClick(false);
                edtGoodValue.setClickable(false);
                edtEnterTruckNo.setEnabled(false);
                tvDate.setClickable(false);
                edtFrom.setEnabled(false);
                edtTo.setEnabled(false);
                edtEnterNameConsigner.setEnabled(false);
                edtConsigneeName.setEnabled(false);
                edtAddressConsigner.setEnabled(false);
                edtConsigneeAddress.setEnabled(false);
                edtGSTINConsigner.setClickable(false);
                edtEnterConsigneeGSTIN.setEnabled(false);
                edtGoodValue.setEnabled(false);
                imgAdd.setVisibility(View.GONE);
                edtEnterTruckNo.setFocusable(false);
                tvDate.setFocusable(false);
                edtFrom.setFocusable(false);
                edtTo.setFocusable(false);
                edtEnterNameConsigner.setFocusable(false);
                edtConsigneeName.setFocusable(false);
                edtAddressConsigner.setFocusable(false);
                edtConsigneeAddress.setFocusable(false);
                edtGSTINConsigner.setFocusable(false);
                edtEnterConsigneeGSTIN.setFocusable(false);
                edtGoodValue.setFocusable(false);
                spBank.setClickable(false);
                switchPaid.setClickable(false);
            }
        }
    }

    /**
     * Fetches all banks of the user's company, puts a Select placeholder first and selects the
     * bank whose id matches id. The progress dialog shown here is closed on every response and on
     * failure.
     */
    private void getDataFromServer(String id) {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(editPaymentActivity);
            BankRequestModel bankerDetailsRequest = new BankRequestModel();
            bankerDetailsRequest.setCompanyId(getUserLoginData().getCompanyId());
            apiService.getBankList(getTokenResponse().getAccessToken(), bankerDetailsRequest).enqueue(new Callback<BaseResponse<BankDetailsData>>() {
                @Override
                public void onResponse(Call<BaseResponse<BankDetailsData>> call, Response<BaseResponse<BankDetailsData>> response) {

                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                        // An empty list shows a toast and sets no adapter on the spinner.
                        if (response.body().getPayload().size() == 0) {
                            Util.showToastShort(editPaymentActivity, "No Bank Data available");
                        } else {
                            List<BankDetailsData> list = new ArrayList<>();
                            // placeholder entry shown at position 0
                            BankDetailsData bankDetailsData = new BankDetailsData();
                            bankDetailsData.setAccountNumber("xxxxxxxxxxxxxx");
                            bankDetailsData.setBankName("Select");
                            list.add(bankDetailsData);
                            list.addAll(response.body().getPayload());
                            bankListSpinnerAdapter = new BankListSpinnerAdapter(editPaymentActivity, R.layout.item_bank_list, list);
                            spBank.setAdapter(bankListSpinnerAdapter);
                            // The placeholder has no id, so the null check skips it; matches is a
                            // full regex match, so a plain numeric id behaves like equals.
                            // Example: payload ids 7 and 9 with id 9 gives list [Select, 7, 9] and
                            // selection 2. With no match the spinner stays on Select, which
                            // validation rejects.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBankDetailsId() != null && list.get(i).getBankDetailsId().matches(id)) {
                                    spBank.setSelection(i);
                                    break;
                                }
                            }
                        }

                    } else {
                        stopProgressDialog();
                        try {
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(editPaymentActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502
                                    || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(editPaymentActivity, getString(R.string.internal_server_error));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BankDetailsData>> call, Throwable t) {
                    stopProgressDialog();

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Finds every view and builds the adapters; setData and the GSTIN watchers use these fields,
     * so this runs first.
     */
    private void initView()
    {
        imgAdd=findViewById(R.id.imgAdd);
        tvNoMaterial=findViewById(R.id.tvNoMaterial);
        tvTotal=findViewById(R.id.tvTotal);
        rvMaterial=findViewById(R.id.rvMaterial);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(editPaymentActivity);
        rvMaterial.setLayoutManager(linearLayoutManager);
        // Starts empty; setData loads the bill's materials. tvTotal and tvNoMaterial are handed
        // over so the adapter can update them.
        materialListAdapter = new MaterialListAdapter(editPaymentActivity, new ArrayList<>(), tvTotal, tvNoMaterial, false);
        rvMaterial.setAdapter(materialListAdapter);
        spBank=findViewById(R.id.spBank);
        tRInfo =findViewById(R.id.tRInfo);
        switchPaid=findViewById(R.id.switchPaid);
        nsvEditInvoice=findViewById(R.id.nsvEditInvoice);
        tvtRGST = findViewById(R.id.tvtRGST);
        tvtRPAN = findViewById(R.id.tvtRPAN);
        tvBankName=findViewById(R.id.tvBankName);
        tvPaid=findViewById(R.id.tvPaid);
        imgAdd=findViewById(R.id.imgAdd);
        progressBarValidationConsigner = findViewById(R.id.progressBarValidationConsigner);
        progressBarValidationConsignee = findViewById(R.id.progressBarValidationConsignee);
        tvValidateGSTConsigner = findViewById(R.id.tvValidateGSTConsigner);
        tvValidateGSTConsignee = findViewById(R.id.tvValidateGSTConsignee);
        imgDoneCheckConsignee = findViewById(R.id.imgDoneCheckConsignee);
        imgDoneCheckConsigner = findViewById(R.id.imgDoneCheckConsigner);
        rlValidateGSTConsignee = findViewById(R.id.rlValidateGSTConsignee);
        rlValidateGSTConsigner = findViewById(R.id.rlValidateGSTConsigner);
        // Created here, before onCreate formats today's date with it.
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        ivToolbar = findViewById(R.id.ivToolbar);
        tvtRTradeName = findViewById(R.id.tvtRTradeName);
        tvtRMobile = findViewById(R.id.tvtRMobile);
        tvtRAddress = findViewById(R.id.tvtRAddress);
        tvtREmail = findViewById(R.id.tvtREmail);
        ivToolbar.setImageResource(R.drawable.ic_receipt_white);
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);
        tvToolbarTitle =findViewById(R.id.tvToolbarTitle);
        toolbar=findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar that onCreate then configures with the up button.
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText(getString(R.string.edit_payment_bill));
        // Created here because onCreate and onActivityResult parse JSON with it.
        gson=new Gson();
        ivSign=findViewById(R.id.ivSign);
        tvAddData=findViewById(R.id.tvAddData);
        rvPersonLiable=findViewById(R.id.rvPersonLiable);
        LinearLayoutManager linearLayoutManager1=new LinearLayoutManager(editPaymentActivity);
        rvPersonLiable.setHasFixedSize(true);
        rvPersonLiable.setLayoutManager(linearLayoutManager1);
        edtEnterTruckNo=findViewById(R.id.edtEnterTruckNo);
        tvDate=findViewById(R.id.tvDate);
        edtFrom=findViewById(R.id.edtFrom);
        edtTo=findViewById(R.id.edtTo);
        edtGoodValue=findViewById(R.id.edtGoodValue);
        edtEnterNameConsigner=findViewById(R.id.edtEnterNameConsigner);
        edtAddressConsigner=findViewById(R.id.edtAddressConsigner);
        edtGSTINConsigner=findViewById(R.id.edtGSTINConsigner);
        edtConsigneeName=findViewById(R.id.edtConsigneeName);
        edtConsigneeAddress=findViewById(R.id.edtConsigneeAddress);
        tvGRNumber=findViewById(R.id.tvGRNumber);
        edtEnterConsigneeGSTIN=findViewById(R.id.edtEnterConsigneeGSTIN);
        // Turns off the list's own scrolling so it moves with the surrounding scroll view.
        rvPersonLiable.setNestedScrollingEnabled(false);
        addStringData();
        // The last argument tags the adapter: 1 for consignee, 2 for consignor. onSuggestionClick
        // branches on the same values.
        gstinSearchAdapterConsignee = new GSTINSearchAdapter(editPaymentActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 1);
        gstinSearchAdapterConsigner = new GSTINSearchAdapter(editPaymentActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 2);
        edtEnterConsigneeGSTIN.setAdapter(gstinSearchAdapterConsignee);
        edtGSTINConsigner.setAdapter(gstinSearchAdapterConsigner);

    }

    /**
     * Builds the PDF URL with the invoice number as its invoice_id parameter and saves the file as
     * <invoice number>.pdf; does nothing when no bill was loaded.
     */
    public void download(View view){
        if (data!=null){
            String url = "https://billing.example/invoice/pdf/download?invoice_id="+data.getInvoiceNumber();
            new DownloadFile().execute(url,data.getInvoiceNumber()+".pdf");
        }
    }

    /**
     * Called from the layout; copies the form into data only after validation passes, then sends
     * it when a network is available.
     */
    public void addData(View view){
        if (validation()){
            if (data!=null){
                data.setTruckNumber(edtEnterTruckNo.getText().toString());
                data.setFromDestination(edtFrom.getText().toString());
                data.setToDestination(edtTo.getText().toString());
                data.setConsignorName(edtEnterNameConsigner.getText().toString());
                data.setConsigneeName(edtConsigneeName.getText().toString());
                data.setConsignorAddress(edtAddressConsigner.getText().toString());
                data.setConsigneeAddress(edtConsigneeAddress.getText().toString());
                data.setConsignorGstinNumber(edtGSTINConsigner.getText().toString());
                data.setConsigneeGstinNumber(edtEnterConsigneeGSTIN.getText().toString());
                // The total is the text tvTotal shows, which the material adapter keeps current.
                data.setTotal(tvTotal.getText().toString());
                // The goods value is parsed as a whole number; validation has already required it
                // to be non-empty.
                data.setGoodValues(Integer.valueOf(edtGoodValue.getText().toString()));
                List<Material> list_total_material = new ArrayList<>();
                // Deleted materials are appended after the current ones, so the server receives
                // both lists in one.
                list_total_material.addAll(materialListAdapter.getArrayOriginalList());
                list_total_material.addAll(materialListAdapter.getArrayListDeletedMaterial());
                data.setMaterials(list_total_material);
                if (switchPaid.isChecked()) {
                    data.setPaid("true");
                } else {
                    data.setPaid("false");
                }
                // Takes the id of the selected bank; validation has already ruled out position 0,
                // the placeholder.
                data.setBank_id(bankListSpinnerAdapter.getItem(spBank.getSelectedItemPosition()).getBankDetailsId());
                data.setPersonLiableForPayingGst(liableListAdapter.getSelectedArrayList());

                if(Util.isNetworkAvailable(editPaymentActivity,true))
                {
                    updateBilityTransporter();
                }

            }

        }
    }

    /**
     * Opens the picker on myCalendar's date, and only when the form is editable.
     */
    public void openCalender(View view){
        if (isEnable !=null&&isEnable) {
            new DatePickerDialog(editPaymentActivity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Checks in form order and stops at the first failure with a toast naming it. After the text
     * fields, a liable option must be chosen, then the goods value, the consignee done-check, the
     * consignor done-check, a bank other than Select and at least one current material.
     */
    private Boolean validation(){
        if (TextUtils.isEmpty(edtEnterTruckNo.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.truck_no)));
            return false;
        } else if (TextUtils.isEmpty(tvDate.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.date)));
            return false;
        } else if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        } else if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        } else if (TextUtils.isEmpty(edtTo.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.to)));
            return false;
        } else if (TextUtils.isEmpty(edtEnterNameConsigner.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignor_name)));
            return false;
        } else if (TextUtils.isEmpty(edtAddressConsigner.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignor_address)));
            return false;
        } else if (TextUtils.isEmpty(edtGSTINConsigner.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignor_gstn)));
            return false;
        }
        else if (TextUtils.isEmpty(edtConsigneeName.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignee_name)));
            return false;
        }
        else if (TextUtils.isEmpty(edtConsigneeAddress.getText())) {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignee_address)));
            return false;
        }
        else if (TextUtils.isEmpty(edtEnterConsigneeGSTIN.getText())) {
               Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.consignee_gstn)));
                return false;
               }
        else  if (liableListAdapter.getIsChecked()) {
            if (TextUtils.isEmpty(edtGoodValue.getText())) {
                Util.showToastLong(editPaymentActivity, getString(R.string.please_enter_field, getString(R.string.goods_value)));
                return false;
            }
            else if (imgDoneCheckConsignee.getVisibility() == View.VISIBLE) {
                if (imgDoneCheckConsigner.getVisibility() == View.VISIBLE) {


                    if (spBank.getSelectedItemPosition() == 0) {
                        Util.showToastShort(editPaymentActivity, getString(R.string.please_select_bank));
                        return false;
                    } else if (materialListAdapter.getArrayOriginalList().size() == 0) {
                        Util.showToastShort(editPaymentActivity, getString(R.string.add_material_error));
                        return false;
                    }

                } else {
                    Util.showToastLong(editPaymentActivity, getString(R.string.validate_msg_gstin_consignor));
                    return false;
                }

            } else {
                Util.showToastLong(editPaymentActivity, getString(R.string.validate_msg_gstin_consignee));
                return false;

            }

        } else {
            Util.showToastLong(editPaymentActivity, getString(R.string.please_select_field, getString(R.string.person_liable_msg)));
            return false;
        }
        return true;
    }


    /**
     * Rebuilds the liable adapter from the three fixed options and attaches it; each call replaces
     * the previous adapter and its selections.
     */
    public void addStringData() {
        List<String> list_liable = new ArrayList<>();
        list_liable.add(getString(R.string.person_liable_opt1));
        list_liable.add(getString(R.string.person_liable_opt2));
        list_liable.add(getString(R.string.person_liable_opt3));
        liableListAdapter = new LiableListAdapter(editPaymentActivity, list_liable);
        rvPersonLiable.setAdapter(liableListAdapter);
    }

    /**
     * Fills the chosen GSTIN and proprietor name into the consignee fields (tag 1) or the
     * consignor fields (tag 2) and marks that GSTIN as done.
     */
    @Override
    public void onSuggestionClick(List<PayLoad> list, int position, Integer isConsignee) {
        PayLoad item = list.get(position);
        hideSoftKeyboard();
        if (isConsignee == 1) {
            // setText fires the text watcher, which hides the done-check; the lines after it show
            // the icon again, so this order matters.
            edtEnterConsigneeGSTIN.setText(item.getMsg().getGSTINUIN());
            if (gstinSearchAdapterConsignee != null) {
                // Clears the suggestions so the dropdown does not reopen with stale results.
                gstinSearchAdapterConsignee.clearList();
                gstinSearchAdapterConsignee.notifyDataSetChanged();
                edtEnterConsigneeGSTIN.dismissDropDown();
                progressBarValidationConsignee.setVisibility(View.GONE);
                tvValidateGSTConsignee.setText(getString(R.string.done));
                imgDoneCheckConsignee.setVisibility(View.VISIBLE);
                edtConsigneeName.setText(item.getMsg().getProprietorName());
            }
        }
        if (isConsignee == 2) {
            edtGSTINConsigner.setText(item.getMsg().getGSTINUIN());
            if (gstinSearchAdapterConsigner != null) {
                gstinSearchAdapterConsigner.clearList();
                gstinSearchAdapterConsigner.notifyDataSetChanged();
                edtGSTINConsigner.dismissDropDown();
                progressBarValidationConsigner.setVisibility(View.GONE);
                tvValidateGSTConsigner.setText(getString(R.string.done));
                imgDoneCheckConsigner.setVisibility(View.VISIBLE);
                edtEnterNameConsigner.setText(item.getMsg().getProprietorName());
            }
        }

    }

    /**
     * Returns the list unchanged.
     */
    @Override
    public ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> arrayList) {
        return arrayList;
    }
    /**
     * Downloads the invoice PDF into "WeldaRix Documents" on external storage, then opens it in a
     * PDF viewer. It takes the URL first, then the file name.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Set in doInBackground; onPostExecute uses fileName to rebuild the saved path.
         */
        String fileName,fileUrl;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling the dialog cancels the task with interruption; AsyncTask then skips
            // onPostExecute, so no viewer opens.
            mPDialog = new ProgressDialog(editPaymentActivity);
            mPDialog.setMessage("Downloading...");
            mPDialog.setIndeterminate(true);
            mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mPDialog.setCancelable(true);
            final DownloadFile me=this;
            mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    me.cancel(true);
                }
            });

            mPDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            fileUrl = strings[0];
            fileName = strings[1];
            // The folder is made at the root of external storage; mkdir returns false when it
            // already exists, which is ignored.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "WeldaRix Documents");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try{
                // createNewFile does nothing when the file already exists; a failure is only
                // logged and the download still runs.
                pdfFile.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Rebuilds the same path doInBackground wrote to.
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/WeldaRix Documents/"+ fileName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mPDialog.dismiss();
            try {
                startActivity(intent);
            }
            catch(ActivityNotFoundException e) {
                Toast.makeText(editPaymentActivity, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }


    }

}
