/*
 * Shows one saved transport bill, passed in as JSON in the launching intent, either as an editable
 * form or, when the intent's "isEnable" flag is false, as a locked view whose toolbar icon
 * downloads the bill as a PDF and opens it. onCreate runs initView to build views and adapters,
 * then setData to fill the form (which also starts the bank-list request), then
 * getMyTransporterDataFromServer for the transporter card, and only then attaches the two GSTIN
 * watchers. The shared field data is the single bill object: onDateSet and addData write the
 * user's edits into it, and updateBilityTransporter sends it to the server and stores the server's
 * copy in the local paying table. Material rows are added or edited in AddMaterialPopUp under
 * request code 100 and come back through onActivityResult. validation() gates saving, and it reads
 * the GSTIN tick images and the bank spinner position that the other methods set.
 */
package com.weldarix.Activities.Consultant;

import android.app.Activity;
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
import com.weldarix.Activities.Trasnporter.AddMaterialPopUp;
import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Adapter.BankListSpinnerAdapter;
import com.weldarix.Adapter.GSTINSearchAdapter;
import com.weldarix.Adapter.LiableListAdapter;
import com.weldarix.Adapter.MaterialListAdapter;
import com.weldarix.Adapter.interfaceAdapter.GSTINClickInterface;
import com.weldarix.Adapter.interfaceAdapter.GSTINResultCallback;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.Material;
import com.weldarix.Model.PayLoadData.PayLoad;
import com.weldarix.Model.PayingTableData;
import com.weldarix.Model.SearhTransporter;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ShowBillityCAActivity extends BaseActivity implements GSTINResultCallback, GSTINClickInterface {

    TransporterResponse transporterResponse;
    /**
     * Read from the "isEnable" extra in onCreate: true means editable, false means read-only with
     * the print icon. It stays null until then, which is why openCalender checks for null.
     */
    Boolean isEnable;
    /**
     * The activity itself, used as the Context for adapters, dialogs and toasts. onCreate must set
     * it before initView, because initView hands it to every adapter and layout manager.
     */
    ShowBillityCAActivity showBillityCAActivity;
    TextView tvToolbarTitle;
    TextView tvAddData;
    Toolbar toolbar;
    RecyclerView rvPersonLiable;
    ImageView ivSign;
    Gson gson;
    /**
     * Local table row id from the "tableId" extra. updateBilityTransporter uses it for the stored
     * row only when no row with the same invoice number exists yet.
     */
    private Integer tableId;
    /**
     * The bill on screen, parsed from the "dataString" extra. addData and onDateSet write edits
     * into it, and updateBilityTransporter sends it as the request body.
     */
    BilityTransporterResponse data;
    private APIService apiService;
    TextView tvGRNumber;
    EditText edtEnterTruckNo;
    TextView tvDate;
    EditText edtFrom;
    EditText edtTo;
    EditText edtGoodValue;
    EditText edtEnterNameConsigner;
    EditText edtAddressConsigner;
    EditText edtConsigneeName;
    EditText edtConsigneeAddress;
    LiableListAdapter liableListAdapter;
    TextView tvtRTradeName;
    TextView tvtRPAN;
    TextView tvtRGST;
    TextView tvtREmail;
    TextView tvtRMobile;
    TextView tvtRAddress;
    RelativeLayout tRInfo;
    /**
     * Display pattern for dates: two-digit day, two-digit month and four-digit year, separated by
     * dashes.
     */
    private String myFormat = "dd-MM-yyyy";
    private SimpleDateFormat sdf;
    /**
     * Starts at the current time. The date picker opens on it, and onDateSet moves it to the
     * picked day.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private ImageView ivToolbar;
    /**
     * Progress dialog of the running DownloadFile task. It is created in onPreExecute and
     * dismissed in onPostExecute.
     */
    private ProgressDialog mPDialog;
    TableViewModel tableViewModel;
    private File mTargetFile;
    TextView tvBankName, tvPaid;
    ImageView imgAdd;
    /**
     * These tick images are what validation() treats as proof that a GSTIN was checked. The
     * watchers hide them, and onSuggestionClick shows them.
     */
    private ImageView imgDoneCheckConsignee, imgDoneCheckConsigner;
    ProgressBar progressBarValidationConsignee, progressBarValidationConsigner;
    TextView tvValidateGSTConsignee, tvValidateGSTConsigner;
    private RelativeLayout rlValidateGSTConsignee, rlValidateGSTConsigner;
    /**
     * Row 0 of this spinner is always the "Select" placeholder that getDataFromServer puts first,
     * so real banks start at position 1.
     */
    private Spinner spBank;
    private BankListSpinnerAdapter bankListSpinnerAdapter;
    private NestedScrollView nsvEditInvoice;
    private SwitchCompat switchPaid;
    private AutoCompleteTextView edtGSTINConsigner;
    private AutoCompleteTextView edtEnterConsigneeGSTIN;
    private GSTINSearchAdapter gstinSearchAdapterConsignee;
    private GSTINSearchAdapter gstinSearchAdapterConsigner;

    /***
     * Material List
     **/
    private MaterialListAdapter materialListAdapter;
    RecyclerView rvMaterial;
    TextView tvNoMaterial;
    TextView tvTotal;

    /**
     * Builds the screen, then fills it from the intent extras. setData runs before consignerGST
     * and consigneeGST attach their watchers, so the GSTIN text it sets fires no watcher and the
     * "done" labels it writes survive. Any exception while reading the extras or parsing the JSON
     * (for example, no extras at all) is caught and printed, which leaves an empty form showing
     * today's date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the edit-payment screen; the layout's onClick attributes may be what calls
        // public methods such as addData and openCalender.
        setContentView(R.layout.activity_edit_payment);
        showBillityCAActivity = ShowBillityCAActivity.this;
        initView();
        // This only works because initView has already called setSupportActionBar; without that
        // call getSupportActionBar() would return null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);

        addStringData();
        // The toolbar icon stays hidden unless the read-only branch below turns it into the print
        // button.
        ivToolbar.setVisibility(View.GONE);
        // Today's date is shown first; setData replaces it with the bill's created date when that
        // date parses.
        tvDate.setText(sdf.format(myCalendar.getTime()));

        // Opens the material popup in "Add" mode. Request code 100 is the code onActivityResult
        // accepts.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(showBillityCAActivity, AddMaterialPopUp.class);
                i.putExtra("operation", "Add");
                startActivityForResult(i, 100);
            }
        });


        try {
            // getExtras() returns null when the intent carries no extras, and the call then throws
            // into the catch below. getInt and getBoolean return 0 and false for a missing key, so
            // a missing "isEnable" opens the bill read-only.
            String dataString = getIntent().getExtras().getString("dataString");
            tableId = getIntent().getExtras().getInt("tableId");
            isEnable = getIntent().getExtras().getBoolean("isEnable");
            data = gson.fromJson(dataString, BilityTransporterResponse.class);
            // Read-only mode: the toolbar icon becomes a print button, and download starts only
            // when the file-permission check returns true.
            if (!isEnable) {
                ivToolbar.setImageResource(R.drawable.ic_print);
                ivToolbar.setVisibility(View.VISIBLE);
                ivToolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkRunTimePermissionFile(true)) {
                            download(v);
                        }
                    }
                });
            }
            setData(data, isEnable);

            // The transporter card is looked up by the bill's source company id. A null data
            // throws here and is caught below.
            getMyTransporterDataFromServer(data.getSourceCompanyId());
            consignerGST();
            consigneeGST();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the first 1000 transporter companies (offset 0, limit 1000) and fills the tRInfo
     * card from the first entry whose id matches sourceCompanyId. String.matches treats the
     * payload id as a regular expression that must cover all of sourceCompanyId, which for plain
     * letter-and-digit ids is the same as equality.
     */
    private void getMyTransporterDataFromServer(final String sourceCompanyId) {
        try {
            apiService = ApiUtils.getAPIService();
            SearhTransporter searhTransporter = new SearhTransporter();
            searhTransporter.setCompanyType(Constants.ROLE_TRANSPORTER);
            searhTransporter.setParent_id(sourceCompanyId);

            // When the logged-in user has a company id, it replaces sourceCompanyId as the parent
            // filter; sourceCompanyId is then used only to pick the matching entry out of the
            // results.
            if (getUserLoginData().getCompanyId() != null) {
                searhTransporter.setParent_id(getUserLoginData().getCompanyId());

            }

            searhTransporter.setOffset("" + 0);
            searhTransporter.setLimit("" + 1000);
            retrofit2.Call<BaseResponse<TransporterResponse>> createCall = apiService.getTransporterCommonCompany(getTokenResponse().getAccessToken(), searhTransporter);
            createCall.enqueue(new retrofit2.Callback<BaseResponse<TransporterResponse>>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                    // No dialog is opened in this method. This call closes the BaseActivity
                    // progress dialog, which the bank lookup started from setData may have shown.
                    stopProgressDialog();
                    if (response.isSuccessful() && response.code() == 200) {

                        for (int i = 0; i < response.body().getPayload().size(); i++) {
                            if (sourceCompanyId.matches(response.body().getPayload().get(i).getCompanyId())) {
                                TransporterResponse transporter = response.body().getPayload().get(i);
                                try {
                                    // The card is shown before the null check, and a null entry
                                    // hides it again.
                                    tRInfo.setVisibility(View.VISIBLE);
                                    if (transporter != null) {
                                        tvtRAddress.setText("Address - " + transporter.getAddress());
                                        tvtREmail.setText("Email - " + transporter.getEmailId());
                                        tvtRTradeName.setText(transporter.getTradeName());
                                        tvtRMobile.setText("Mobile - " + transporter.getMobNo());
                                        tvtRPAN.setText("PAN - " + transporter.getPan());
                                        tvtRGST.setText("GSTIN - " + transporter.getGstin());
                                    } else {
                                        tRInfo.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only the first matching company fills the card.
                                break;
                            }
                        }
                        // An empty payload gets a toast. A non-empty payload with no match leaves
                        // the card as the layout set it.
                        if (response.body().getPayload().size() == 0) {
                            Util.showToastShort(showBillityCAActivity, "No Data available");
                        }
                    } else if (response.code() == 400 || response.code() == 401) {
                        Util.showToastShort(showBillityCAActivity, response.message());
                    } else if (response.code() == 204) {
                        Util.showToastShort(showBillityCAActivity, response.message());
                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                        Util.showToastShort(showBillityCAActivity, getString(R.string.internal_server_error));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                    stopProgressDialog();
                    Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Takes results from AddMaterialPopUp (request code 100). The popup returns the material as
     * JSON in "output" and names the operation. "Add" appends it to the adapter, and "Edit"
     * replaces the row at the returned position. Cancelled results and other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String operation = data.getExtras().getString("operation");
            if (operation.matches("Add")) {
                String output = data.getStringExtra("output");
                Log.e("output", output);
                Material materialData = gson.fromJson(output, Material.class);
                materialListAdapter.addData(materialData);
            }
            if (operation.matches("Edit")) {
                // getInt gives 0 when the popup sends no "position", so the first row would then
                // be replaced.
                Integer position = data.getExtras().getInt("position");
                String output = data.getStringExtra("output");
                Log.e("output", output);
                Material materialData = gson.fromJson(output, Material.class);
                materialListAdapter.updateMaterialAtPos(materialData, position);
            }


        }
    }

    /**
     * Watches the consigner GSTIN field. At exactly 15 characters it shows the check control, and
     * each such change attaches a fresh click listener that, when the network is available, calls
     * AddNewBillActivity.validationOfGSTIN with the consigner name field, progress bar, label and
     * tick, reading the GSTIN text at click time. Any other length hides the control and the tick
     * and resets the label to "Check", so validation() rejects the form until the GSTIN is checked
     * again.
     */
    private void consignerGST() {
        edtGSTINConsigner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 15) {
                    rlValidateGSTConsigner.setVisibility(View.VISIBLE);
                    tvValidateGSTConsigner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isNetworkAvailable(showBillityCAActivity, true)) {
                                AddNewBillActivity.validationOfGSTIN(showBillityCAActivity, edtEnterNameConsigner,
                                        progressBarValidationConsigner, tvValidateGSTConsigner, imgDoneCheckConsigner, edtGSTINConsigner.getText().toString());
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
     * Same watcher as consignerGST but for the consignee GSTIN. The check fills and marks the
     * consignee name field, progress bar, label and tick instead.
     */
    private void consigneeGST() {
        edtEnterConsigneeGSTIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 15) {
                    rlValidateGSTConsignee.setVisibility(View.VISIBLE);
                    tvValidateGSTConsignee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.isNetworkAvailable(showBillityCAActivity, true)) {
                                AddNewBillActivity.validationOfGSTIN(showBillityCAActivity, edtConsigneeName,
                                        progressBarValidationConsignee, tvValidateGSTConsignee, imgDoneCheckConsignee, edtEnterConsigneeGSTIN.getText().toString());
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
     * Sends data to the server and, on success, stores the first returned bill as JSON in the
     * local paying table, keyed by invoice number: a new row is inserted when none exists for that
     * invoice, otherwise that row is updated. For example, if tableId is 7 and a row for the
     * returned invoice already has local id 12, row 12 is updated and 7 is dropped. Once stored,
     * it sets Constants.clearView and leaves the screen.
     */
    private void updateBilityTransporter() {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(showBillityCAActivity);
            retrofit2.Call<BaseResponse<BilityTransporterResponse>> createCall = apiService.updateTransporterBillty(getTokenResponse().getAccessToken(), data);
            createCall.enqueue(new retrofit2.Callback<BaseResponse<BilityTransporterResponse>>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {
                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                        // Only the first bill in the payload is used.
                        String billityJson = gson.toJson(response.body().getPayload().get(0));
                        PayingTableData payingTableData = new PayingTableData();
                        // tableId stays null only when onCreate failed before reading it.
                        if (tableId != null) {
                            payingTableData.setIntegerLocalId(tableId);
                        }
                        payingTableData.setDataString(billityJson);
                        payingTableData.setInvoiceNumberr(response.body().getPayload().get(0).getInvoiceNumber());
                        PayingTableData payingDataByInvoiceId = tableViewModel.getPayingDataByInvoiceId(response.body().getPayload().get(0).getInvoiceNumber());
                        Integer responseData;

                        if (payingDataByInvoiceId == null) {
                            responseData = tableViewModel.doCurdOperation(payingTableData, Constants.DB_OPERATION_INSERT);
                        } else {
                            // The existing row's local id replaces tableId, so the update targets
                            // that row.
                            payingTableData.setIntegerLocalId(payingDataByInvoiceId.getIntegerLocalId());
                            responseData = tableViewModel.doCurdOperation(payingTableData, Constants.DB_OPERATION_UPADATE);
                        }


                        // A null result from the table write skips the toast and navigation, so
                        // the user stays on the form.
                        if (responseData != null) {
                            Util.showToastShort(showBillityCAActivity, "Data Updated");
                            // This static flag is set before leaving the screen; other screens
                            // read it.
                            Constants.clearView = true;
                            onBackPressed();
                        }
                    } else {
                        stopProgressDialog();
                        try {
                            if (response.code() == 400 || response.code() == 401) {
                                // The error body is expected to be JSON with a "response_message"
                                // key; if parsing fails, the exception is printed and no toast
                                // appears.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Util.showToastShort(showBillityCAActivity, jsonObject.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(showBillityCAActivity, getString(R.string.internal_server_error));
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                    // A network failure only closes the dialog and shows no message.
                    stopProgressDialog();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            stopProgressDialog();
        }
    }


    /**
     * Downloads a file in the background and opens it as a PDF. execute takes two strings: the URL
     * and then the file name. The file is saved in a documents folder under external storage, and
     * onPostExecute builds the same path again to open it.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileUrl;
        String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPDialog = new ProgressDialog(showBillityCAActivity);
            mPDialog.setMessage("Downloading...");
            mPDialog.setIndeterminate(true);
            mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mPDialog.setCancelable(true);
            // Inside the cancel listener, this refers to the listener, so the task is kept in me
            // to cancel it.
            final DownloadFile me = this;
            mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the background work. A cancelled AsyncTask does not
                    // run onPostExecute, so no viewer opens, and cancelling the dialog has already
                    // closed it.
                    me.cancel(true);
                }
            });
            mPDialog.show();
        }


        @Override
        protected Void doInBackground(String... strings) {
            //begin downloading
            fileUrl = strings[0];
            fileName = strings[1];
            // The folder name here must match the one onPostExecute rebuilds, or the viewer is
            // handed a path with no file.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "WeldaRix Documents");
            // mkdir returns false when the folder already exists; the result is ignored and the
            // download continues either way.
            folder.mkdir();

            //new file has to be created
            File f = new File(folder, fileName);
            try {
                // A failure to create the file is only printed; the download is still attempted
                // into f.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, f);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //Download complete here
            final StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
            String fileName = "/WeldaRix Documents/" + this.fileName;
            String path = Environment.getExternalStorageDirectory() + fileName;
            File pdfFile = new File(path);

            Uri pdfUri = Uri.fromFile(pdfFile);
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            pdfOpenIntent.setDataAndType(pdfUri, "application/pdf");
            pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The dialog is closed before the viewer starts. If no app can show PDFs, the catch
            // shows a toast instead.
            mPDialog.dismiss();
            try {
                startActivity(pdfOpenIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ShowBillityCAActivity.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the invoice's PDF download link from data's invoice number and saves the file as that
     * number plus ".pdf"; for example, invoice "A12" becomes "A12.pdf". It does nothing while data
     * is null.
     */
    public void download(View view) {
        if (data != null) {
            String urlLink = "https://billing-service.example/invoice/pdf/download?invoice_id=" + data.getInvoiceNumber();
            new DownloadFile().execute(urlLink, data.getInvoiceNumber() + ".pdf");
        }
    }

    /**
     * Copies the bill into the form and, when isEnable is false, locks every input. A non-null
     * bank id starts getDataFromServer, which loads the bank list and selects that bank. The paid
     * text "true" checks the switch and makes it unclickable so it cannot be unpaid. Any other
     * non-null text unchecks it, and null leaves the switch as it was.
     */
    public void setData(BilityTransporterResponse dataBill, Boolean isEnable) {
        if (dataBill != null) {
            if (dataBill.getBank_id() != null) {
                getDataFromServer(dataBill.getBank_id());
            }

            if (dataBill.getPaid() != null) {
                if (dataBill.getPaid().matches("true")) {
                    switchPaid.setChecked(true);
                    switchPaid.setClickable(false);
                    switchPaid.setFocusable(false);
                } else {
                    switchPaid.setChecked(false);
                }
            }
            tvGRNumber.setText(dataBill.getInvoiceNumber());
            edtEnterTruckNo.setText(dataBill.getTruckNumber());
            edtFrom.setText(dataBill.getFromDestination());
            edtTo.setText(dataBill.getToDestination());
            edtEnterNameConsigner.setText(dataBill.getConsignorName());
            edtConsigneeName.setText(dataBill.getConsigneeName());
            edtAddressConsigner.setText(dataBill.getConsignorAddress());
            edtConsigneeAddress.setText(dataBill.getConsigneeAddress());
            edtGSTINConsigner.setText(dataBill.getConsignorGstinNumber());
            edtEnterConsigneeGSTIN.setText(dataBill.getConsigneeGstinNumber());

            // The bill's materials become the adapter's list, which tvTotal and tvNoMaterial
            // reflect.
            materialListAdapter.setArrayOriginalList(dataBill.getMaterials());


            edtGoodValue.setText(String.valueOf(dataBill.getGoodValues()));
            progressBarValidationConsignee.setVisibility(View.GONE);
            progressBarValidationConsigner.setVisibility(View.GONE);
            // Only the progress bars and label text change here. The tick images, which
            // validation() reads, are left as they are.
            tvValidateGSTConsignee.setText(getString(R.string.done));
            tvValidateGSTConsigner.setText(getString(R.string.done));
            if (dataBill.getSignature() != null) {
                ivSign.setImageBitmap(stringToBitMap(dataBill.getSignature()));
            }
            // Builds one flag per person-liable option. Flag i is true when any entry in the bill
            // has a name equal to option i's displayed text; for example, a bill naming only the
            // second option gives [false, true, false]. Matching is done on the localized string
            // text.
            List<Boolean> selectedArrayList = new ArrayList<>();
            for (int i = 0; i < liableListAdapter.getArrayList().size(); i++) {
                selectedArrayList.add(false);
                for (int j = 0; j < dataBill.getPersonLiableForPayingGst().size(); j++) {
                    if (dataBill.getPersonLiableForPayingGst().get(j).getName().equals(liableListAdapter.getArrayList().get(i))) {
                        selectedArrayList.set(i, true);
                    }
                }
            }
            try {
                // The created date arrives as "yyyy-MM-dd HH:mm:ss" and is shown as day-month-year
                // with the time dropped. If parsing fails, tvDate keeps the date onCreate set.
                String format = "yyyy-MM-dd HH:mm:ss";
                String dateInString = dataBill.getCreatedDate();
                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                Date date = formatter.parse(dateInString);

                String myDate = sdf.format(date);

                tvDate.setText(myDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flags are applied after the loop, so the adapter gets one flag for each of its
            // options.
            liableListAdapter.setSelectedArrayList(selectedArrayList);


            // Read-only view: it hides the material edit controls, the add button and tvAddData,
            // changes the title, and stops the inputs, spinner and switch from taking clicks or
            // focus.
            if (!isEnable) {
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
     * Runs validation() and, only when it passes and data is loaded, copies every form value into
     * data and then sends it when the network is available. data is changed in place, so an
     * offline attempt still keeps the copied values.
     */
    public void addData(View view) {
        if (validation()) {
            if (data != null) {

                data.setTruckNumber(edtEnterTruckNo.getText().toString());
                data.setFromDestination(edtFrom.getText().toString());
                data.setToDestination(edtTo.getText().toString());
                data.setConsignorName(edtEnterNameConsigner.getText().toString());
                data.setConsigneeName(edtConsigneeName.getText().toString());
                data.setConsignorAddress(edtAddressConsigner.getText().toString());
                data.setConsigneeAddress(edtConsigneeAddress.getText().toString());
                data.setConsignorGstinNumber(edtGSTINConsigner.getText().toString());
                data.setConsigneeGstinNumber(edtEnterConsigneeGSTIN.getText().toString());
                // The total is sent as whatever text tvTotal currently shows.
                data.setTotal(tvTotal.getText().toString());
                data.setGoodValues(Integer.valueOf(edtGoodValue.getText().toString()));

                List<Material> materials = new ArrayList<>();
                // The adapter's current materials come first, followed by its deleted list, and
                // both go to the server in one list.
                materials.addAll(materialListAdapter.getArrayOriginalList());
                materials.addAll(materialListAdapter.getArrayListDeletedMaterial());
                data.setMaterials(materials);
                // Paid is stored as the text "true" or "false", the same text setData tests for.
                if (switchPaid.isChecked()) {
                    data.setPaid("true");
                } else {
                    data.setPaid("false");
                }

                // The spinner position is never 0 or -1 here, because validation() has already
                // rejected the placeholder and a spinner with no bank list.
                data.setBank_id(bankListSpinnerAdapter.getItem(spBank.getSelectedItemPosition()).getBankDetailsId());
                data.setPersonLiableForPayingGst(liableListAdapter.getSelectedArrayList());

                if (Util.isNetworkAvailable(showBillityCAActivity, true)) {
                    updateBilityTransporter();
                }
            }
        }
    }

    /**
     * Opens the date picker on myCalendar's day, but only when isEnable is true; a null or false
     * value ignores the tap.
     */
    public void openCalender(View view) {
        if (isEnable != null && isEnable == true) {
            new DatePickerDialog(showBillityCAActivity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Loads bank details for selectedId and builds the spinner list with a "Select" placeholder at
     * position 0, followed by the server's banks. It then selects the first row whose id matches
     * selectedId. For example, banks with ids "3" and "5" and a selectedId of "5" give [Select, 3,
     * 5], and position 2 is selected. The placeholder has no id, so the null check skips it. An
     * empty payload creates no adapter and shows a toast.
     */
    private void getDataFromServer(String selectedId) {
        try {
            apiService = ApiUtils.getAPIService();
            // The dialog shown here is closed by whichever callback path runs.
            showProgressDialog(showBillityCAActivity);

            retrofit2.Call<BaseResponse<BankDetailsData>> createCall = apiService.getBankDetailsByID(getTokenResponse().getAccessToken(),
                    selectedId);
            createCall.enqueue(new retrofit2.Callback<BaseResponse<BankDetailsData>>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse<BankDetailsData>> call,
                                       Response<BaseResponse<BankDetailsData>> response) {
                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                        if (response.body().getPayload().size() == 0) {
                            Util.showToastShort(showBillityCAActivity, "No Bank Data available");
                        } else {
                            List<BankDetailsData> bankList = new ArrayList<>();
                            BankDetailsData placeholderBank = new BankDetailsData();
                            placeholderBank.setAccountNumber("xxxxxxxxxxxxxx");
                            placeholderBank.setBankName("Select");
                            bankList.add(placeholderBank);
                            bankList.addAll(response.body().getPayload());
                            bankListSpinnerAdapter = new BankListSpinnerAdapter(showBillityCAActivity, R.layout.item_bank_list, bankList);
                            spBank.setAdapter(bankListSpinnerAdapter);
                            // select the bank whose id matches the saved one
                            for (int i = 0; i < bankList.size(); i++) {
                                if (bankList.get(i).getBankDetailsId() != null && bankList.get(i).getBankDetailsId().matches(selectedId)) {
                                    spBank.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        stopProgressDialog();
                        try {
                            if (response.code() == 400 || response.code() == 401) {
                                // As in updateBilityTransporter, the error message is read from
                                // the "response_message" key of a JSON error body.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Util.showToastShort(showBillityCAActivity, jsonObject.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(showBillityCAActivity, getString(R.string.internal_server_error));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BankDetailsData>> call, Throwable t) {
                    stopProgressDialog();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * Finds every view and builds the adapters, view model, toolbar and Gson. onCreate's JSON
     * parsing relies on the gson created here, and setData relies on the adapters, so this must
     * run first.
     */
    private void initView() {
        imgAdd = findViewById(R.id.imgAdd);
        tvNoMaterial = findViewById(R.id.tvNoMaterial);
        tvTotal = findViewById(R.id.tvTotal);
        rvMaterial = findViewById(R.id.rvMaterial);
        LinearLayoutManager layoutManager = new LinearLayoutManager(showBillityCAActivity);
        rvMaterial.setLayoutManager(layoutManager);
        // The material adapter starts empty; setData fills it later.
        materialListAdapter = new MaterialListAdapter(showBillityCAActivity, new ArrayList<Material>(), tvTotal, tvNoMaterial, false);
        rvMaterial.setAdapter(materialListAdapter);


        spBank = findViewById(R.id.spBank);
        tRInfo = findViewById(R.id.tRInfo);
        switchPaid = findViewById(R.id.switchPaid);
        nsvEditInvoice = findViewById(R.id.nsvEditInvoice);
        tvtRGST = findViewById(R.id.tvtRGST);
        tvtRPAN = findViewById(R.id.tvtRPAN);
        tvBankName = findViewById(R.id.tvBankName);
        tvPaid = findViewById(R.id.tvPaid);
        imgAdd = findViewById(R.id.imgAdd);

        progressBarValidationConsigner = findViewById(R.id.progressBarValidationConsigner);
        progressBarValidationConsignee = findViewById(R.id.progressBarValidationConsignee);
        tvValidateGSTConsigner = findViewById(R.id.tvValidateGSTConsigner);
        tvValidateGSTConsignee = findViewById(R.id.tvValidateGSTConsignee);
        imgDoneCheckConsignee = findViewById(R.id.imgDoneCheckConsignee);
        imgDoneCheckConsigner = findViewById(R.id.imgDoneCheckConsigner);
        rlValidateGSTConsignee = findViewById(R.id.rlValidateGSTConsignee);
        rlValidateGSTConsigner = findViewById(R.id.rlValidateGSTConsigner);
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        sdf = new SimpleDateFormat(myFormat, Locale.US);

        ivToolbar = findViewById(R.id.ivToolbar);
        tvtRTradeName = findViewById(R.id.tvtRTradeName);
        tvtRMobile = findViewById(R.id.tvtRMobile);
        tvtRAddress = findViewById(R.id.tvtRAddress);
        tvtREmail = findViewById(R.id.tvtREmail);
        ivToolbar.setImageResource(R.drawable.ic_receipt_white);
        // The view model is scoped to this activity, and the activity is registered as its
        // lifecycle owner before any table call.
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        // This must come before onCreate calls getSupportActionBar.
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText(getString(R.string.edit_payment_bill));
        gson = new Gson();
        ivSign = findViewById(R.id.ivSign);
        tvAddData = findViewById(R.id.tvAddData);
        rvPersonLiable = findViewById(R.id.rvPersonLiable);
        LinearLayoutManager personLiableManager = new LinearLayoutManager(showBillityCAActivity);
        rvPersonLiable.setHasFixedSize(true);
        rvPersonLiable.setLayoutManager(personLiableManager);
        edtEnterTruckNo = findViewById(R.id.edtEnterTruckNo);
        tvDate = findViewById(R.id.tvDate);
        edtFrom = findViewById(R.id.edtFrom);
        edtTo = findViewById(R.id.edtTo);
        edtGoodValue = findViewById(R.id.edtGoodValue);
        edtEnterNameConsigner = findViewById(R.id.edtEnterNameConsigner);
        edtAddressConsigner = findViewById(R.id.edtAddressConsigner);
        edtGSTINConsigner = findViewById(R.id.edtGSTINConsigner);
        edtConsigneeName = findViewById(R.id.edtConsigneeName);
        edtConsigneeAddress = findViewById(R.id.edtConsigneeAddress);

        tvGRNumber = findViewById(R.id.tvGRNumber);
        edtEnterConsigneeGSTIN = findViewById(R.id.edtEnterConsigneeGSTIN);

        // Nested scrolling is turned off, so the liable list moves with the enclosing scroll view
        // instead of scrolling on its own.
        rvPersonLiable.setNestedScrollingEnabled(false);


        addStringData();
        // The last argument tags the adapter: 1 is consignee and 2 is consigner. onSuggestionClick
        // uses it to decide which fields to fill.
        gstinSearchAdapterConsignee = new GSTINSearchAdapter(showBillityCAActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 1);


        gstinSearchAdapterConsigner = new GSTINSearchAdapter(showBillityCAActivity, R.layout.item_material_list, new ArrayList<PayLoad>(), 2);

        // Each GSTIN field gets its own tagged adapter, so a suggestion picked in one field fills
        // only that side of the form.
        edtEnterConsigneeGSTIN.setAdapter(gstinSearchAdapterConsignee);
        edtGSTINConsigner.setAdapter(gstinSearchAdapterConsigner);


    }

    /**
     * Creates a new person-liable adapter with the three options and attaches it, replacing any
     * earlier adapter and its selection. The order of the options here sets the index each flag in
     * setData refers to.
     */
    public void addStringData() {
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.person_liable_opt1));
        stringList.add(getString(R.string.person_liable_opt2));
        stringList.add(getString(R.string.person_liable_opt3));
        liableListAdapter = new LiableListAdapter(showBillityCAActivity, stringList);
        rvPersonLiable.setAdapter(liableListAdapter);
    }

    /**
     * Returns the filtered suggestion list unchanged.
     */
    @Override
    public ArrayList<PayLoad> getResultSetData(ArrayList<PayLoad> filter) {
        return filter;
    }

    /**
     * Fills the GSTIN and name from the picked suggestion and marks that side as checked, so
     * validation() accepts it without the Check button. setText fires the watcher first, which for
     * a length other than 15 hides the tick and resets the label. The lines after it then show the
     * tick and set the label to done, so that order has to stay.
     */
    @Override
    public void onSuggestionClick(List<PayLoad> payLoadList, int position, Integer gstinFrom) {
        PayLoad payLoadData = payLoadList.get(position);
        hideSoftKeyboard();
        if (gstinFrom == 1) {
            edtEnterConsigneeGSTIN.setText(payLoadData.getMsg().getGSTINUIN());
            if (gstinSearchAdapterConsignee != null) {
                gstinSearchAdapterConsignee.clearList();
                gstinSearchAdapterConsignee.notifyDataSetChanged();

                edtEnterConsigneeGSTIN.dismissDropDown();
                progressBarValidationConsignee.setVisibility(View.GONE);
                tvValidateGSTConsignee.setText(getString(R.string.done));
                imgDoneCheckConsignee.setVisibility(View.VISIBLE);
                edtConsigneeName.setText(payLoadData.getMsg().getProprietorName());
            }
        }

        if (gstinFrom == 2) {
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

    /**
     * Date listener that openCalender hands to the picker.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The picked date updates myCalendar, so the next picker opens on it, and becomes the
            // bill's invoice date, in the dd-MM-yyyy form the server sends it in.
            myCalendar.set(Calendar.YEAR, year);
            // Calendar months are zero-based, matching the picker's monthOfYear, so the value is
            // stored without any offset.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvDate.setText(sdf.format(myCalendar.getTime()));
            data.setInvoiceDate(sdf.format(myCalendar.getTime()));
        }
    };



    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. The required
     * text fields come first, then at least one person-liable option. After that come the goods
     * value, the consignee tick, the consigner tick, a real bank and at least one material. The
     * only path that returns true is the one where every check passes; for example, a complete
     * form with the bank spinner still on "Select" stops at the bank check.
     */
    private Boolean validation() {

        if (TextUtils.isEmpty(edtEnterTruckNo.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.truck_no)));
            return false;
        }

        if (TextUtils.isEmpty(tvDate.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.date)));
            return false;
        }

        if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        }

        if (TextUtils.isEmpty(edtFrom.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.from)));
            return false;
        }

        if (TextUtils.isEmpty(edtTo.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.to)));
            return false;
        }

        if (TextUtils.isEmpty(edtEnterNameConsigner.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignor_name)));
            return false;
        }

        if (TextUtils.isEmpty(edtAddressConsigner.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignor_address)));
            return false;
        }

        if (TextUtils.isEmpty(edtGSTINConsigner.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignor_gstn)));
            return false;
        }

        if (TextUtils.isEmpty(edtConsigneeName.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignee_name)));
            return false;
        }

        if (TextUtils.isEmpty(edtConsigneeAddress.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignee_address)));
            return false;
        }

        if (TextUtils.isEmpty(edtEnterConsigneeGSTIN.getText())) {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.consignee_gstn)));
            return false;
        }


        // Every later check sits inside this branch, so no form passes without a person-liable
        // option.
        if (liableListAdapter.getIsChecked()) {

            if (TextUtils.isEmpty(edtGoodValue.getText())) {
                Util.showToastLong(showBillityCAActivity, getString(R.string.please_enter_field, getString(R.string.goods_value)));
                return false;
            }

            // gstin
            if (imgDoneCheckConsignee.getVisibility() != View.VISIBLE) {
                Util.showToastLong(showBillityCAActivity, getString(R.string.validate_msg_gstin_consignee));
                return false;
            }

            if (imgDoneCheckConsigner.getVisibility() == View.VISIBLE) {
                if (spBank.getSelectedItemPosition() <= 0) {
                    Util.showToastShort(showBillityCAActivity, getString(R.string.please_select_bank));
                    return false;
                } else {
                    // Only the current materials count here; the adapter's deleted list is not
                    // counted.
                    if (materialListAdapter.getArrayOriginalList().size() == 0) {
                        Util.showToastShort(showBillityCAActivity, getString(R.string.add_material_error));
                        return false;
                    }
                    return true;
                }

            } else {
                Util.showToastLong(showBillityCAActivity, getString(R.string.validate_msg_gstin_consignor));
                return false;
            }


        } else {
            Util.showToastLong(showBillityCAActivity, getString(R.string.please_select_field, getString(R.string.person_liable_msg)));
            return false;
        }

    }

}
