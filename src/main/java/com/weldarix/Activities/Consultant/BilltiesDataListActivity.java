/*
 * Shows a list of BilityTransporterResponse records from the server, with an optional invoice-date
 * range, a transporter filter, CSV export and swipe actions. onResume loads the unfiltered list
 * and the transporter list. Picking the end date or a transporter reloads through
 * getDataFromServer, which stores each record as a Gson JSON string inside PayingTableData and
 * hands the list to DataListAdapter. Export, archive and the edit swipe read that adapter list
 * back. The date strings, the spinner adapter and deletePos are state shared by the pickers, the
 * spinner listener, the yes/no dialog and the swipe callback.
 */
package com.weldarix.Activities.Consultant;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Trasnporter.EditPaymentActivity;
import com.weldarix.Adapter.DataListAdapter;
import com.weldarix.Adapter.SelectTransporterNameAdapter;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.GetListReq;
import com.weldarix.Model.GetListReqWithParentId;
import com.weldarix.Model.PayingTableData;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.CsvFileWriter;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Relies on BaseActivity for the access token, login data, file permission check and yes/no
 * dialog. The dialog's answers come back through the two yesNoAlertDialog overrides with request
 * code 5.
 */
public class BilltiesDataListActivity extends BaseActivity {

    private APIService apiService;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private Gson gson;
    private TextView tvToolbarTitle, tvFromDate, tvToDate, tvFilter, tvEventNo;
    private ImageView ivToolbar, ivReset;
    private RecyclerView rvProductsList;
    private DataListAdapter dataListAdapter;
    private TableViewModel tableViewModel;
    private Spinner spSelectTransporter;
    private SelectTransporterNameAdapter spinnerArrayAdapter;

    private SimpleDateFormat sdf;
    /**
     * Holds this activity so that anonymous listeners can pass it as Context, where this would
     * mean the inner object.
     */
    private BilltiesDataListActivity billtiesDataListActivity;
    /**
     * Adapter position of the row last swiped right, and -1 until the first such swipe. It is set
     * before the request-code 5 dialog opens, then read when the dialog is answered and again when
     * the delete timer fires.
     */
    private int deletePos = -1;
    /**
     * Format of the dates shown in the two date fields, which are also what the adapter filter and
     * the CSV writer receive. The server gets the separate strings built in the date listeners.
     */
    private String myFormat = "dd-MM-yyyy";

    /**
     * Holds the last non-empty list from the server. A fetch that returns records replaces it, and
     * the left swipe reads it for the local id.
     */
    private List<PayingTableData> tableDataList = new ArrayList<>();
    /**
     * One calendar is shared by both pickers, so each dialog opens on whichever date was picked
     * last rather than today.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Dates in the form sent to the server, where null means no bound. onResume and resetFilter
     * set both back to null.
     */
    private String fromDateString = null, toDateString = null;


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from EditPaymentActivity reloads the
        // unfiltered list and clears both date fields. The spinner selection is not reset here.
        if (Util.isNetworkAvailable(billtiesDataListActivity, true)) {
            getDataFromServer(null, null, null);
            getMyTransporterDataFromServer();
            fromDateString = null;
            toDateString = null;
            tvFromDate.setText("");
            tvToDate.setText("");
        } else {
            showNOData(true);
            Util.showToastShort(billtiesDataListActivity, "No Data available");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_billity_data_list);
        billtiesDataListActivity = this;
        // initView sets the toolbar as the support action bar, which the next line relies on.
        initView();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);
    }

    /**
     * Toggles the empty-list label, and true shows it. The transporter fetch drives the same
     * label, so an empty transporter list also shows it.
     */
    public void showNOData(Boolean status) {
        if (status) {
            tvEventNo.setVisibility(View.VISIBLE);
        } else {
            tvEventNo.setVisibility(View.GONE);
        }
    }

    public void initView() {
        progressBar = findViewById(R.id.progressBar);
        apiService = ApiUtils.getAPIService();
        gson = new Gson();
        tvFilter = findViewById(R.id.tvFilter);
        // Created before any picker can fire, because both date listeners format through it.
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText(getString(R.string.billties));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(billtiesDataListActivity);
        rvProductsList = findViewById(R.id.rvProductsList);
        rvProductsList.setHasFixedSize(true);
        rvProductsList.setLayoutManager(linearLayoutManager);

        // Starts with an empty list. Rows arrive through setArrayOriginalList after the first
        // successful fetch.
        dataListAdapter = new DataListAdapter(billtiesDataListActivity, new ArrayList<>(),
                billtiesDataListActivity, baseActivity);
        tvEventNo = findViewById(R.id.tvEventNo);

        tvEventNo.setVisibility(View.GONE);
        rvProductsList.setAdapter(dataListAdapter);
        rvProductsList.setNestedScrollingEnabled(false);

        // Obtained through ViewModelProviders, so it is scoped to this activity. It is used only
        // for the local delete when the archive timer fires and the local insert on undo.
        tableViewModel =
                ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);

        ivToolbar = findViewById(R.id.ivToolbar);
        ivToolbar.setImageResource(R.drawable.ic_downlaod_white);
        ivToolbar.setVisibility(View.VISIBLE);
        spSelectTransporter = findViewById(R.id.spSelectTransporter);
        ivToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export the currently loaded list as a CSV file
                if (checkRunTimePermissionFile(true)) {
                    // A null list exports nothing, and an empty one only shows a toast.
                    List<PayingTableData> dataArrayList = dataListAdapter.getArrayOriginalList();
                    if (dataArrayList != null) {
                        if (dataArrayList.size() == 0) {
                            Util.showToastShort(billtiesDataListActivity, "No Data to Export");
                            return;
                        }
                        List<BilityTransporterResponse> myListResponse = new ArrayList<>();
                        for (int i = 0; i < dataArrayList.size(); i++) {
                            // Each row holds the JSON string that getDataFromServer wrote with the
                            // same Gson, and it is parsed back into the type the CSV writer takes.
                            BilityTransporterResponse myData = gson.fromJson(dataArrayList.get(i).getDataString(), BilityTransporterResponse.class);
                            myListResponse.add(myData);
                        }
                        // The files go to an WeldaRix folder in external storage. The folder is
                        // created only if it does not exist, so success stays false when it is
                        // already there.
                        File exportDir = new File(Environment.getExternalStorageDirectory() + "/WeldaRix");
                        boolean success = false;
                        if (!exportDir.exists()) {
                            success = exportDir.mkdir();
                        }
                        System.out.println("" + success);

                        // The writer receives the displayed dd-MM-yyyy texts, or null for a field
                        // that is empty.
                        String startDate = null, endDate = null;
                        if (!tvFromDate.getText().toString().isEmpty()) {
                            startDate = tvFromDate.getText().toString();
                        }
                        if (!tvToDate.getText().toString().isEmpty()) {
                            endDate = tvToDate.getText().toString();
                        }

                        // With a transporter selected, the file is named after its trade name, so
                        // a later export for the same transporter uses the same path. Otherwise
                        // the name is WeldaRix.csv and no company name is passed.
                        if (spinnerArrayAdapter != null && spSelectTransporter.getSelectedItemPosition() != 0) {
                            String csvName = exportDir.toString() + "/" + spinnerArrayAdapter.getItem(spSelectTransporter.getSelectedItemPosition()).getTradeName() + ".csv";
                            CsvFileWriter.writeCsvFileWithMoreData(billtiesDataListActivity, csvName, myListResponse, spinnerArrayAdapter.getItem(spSelectTransporter.getSelectedItemPosition()).getTradeName(), startDate, endDate);
                        } else {
                            String csvName = exportDir.toString() + "/" + "WeldaRix.csv";
                            CsvFileWriter.writeCsvFileWithMoreData(billtiesDataListActivity, csvName, myListResponse, null, startDate, endDate);
                        }

                    }
                }
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both dates must have been picked; onResume and a reset clear them to null.
                    if (toDateString != null && fromDateString != null) {

                        // The adapter filter receives the two displayed texts as a JSON object
                        // string with the keys start and end. No server request is made here.
                        JSONObject myObject = new JSONObject();
                        myObject.put("start", tvFromDate.getText().toString());
                        myObject.put("end", tvToDate.getText().toString());
                        dataListAdapter.getFilter().filter(myObject.toString());
                    } else {
                        Util.showToastShort(billtiesDataListActivity, "Please select Both Dates");
                    }
                } catch (Exception e) {
                    // Any exception here only prints its stack trace, and the filter is not
                    // applied.
                    e.printStackTrace();
                }
            }
        });
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on myCalendar's date, which after the first pick is the last chosen date.
                new DatePickerDialog(billtiesDataListActivity, fromDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The end-date dialog opens only after a start date has been chosen, so the toDate
                // listener's request carries a start bound.
                if (fromDateString != null) {
                    new DatePickerDialog(billtiesDataListActivity, toDate, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Util.showToastShort(billtiesDataListActivity, "Please Select Start Date");
                }
            }
        });
    }

    /**
     * Shows the picked start date and stores it in server form. This pick alone sends no request;
     * the reload happens when the end date or a transporter is chosen.
     */
    private DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvFromDate.setText(sdf.format(myCalendar.getTime()));
            // Only the day is zero-padded. Month index 2 with day 5 gives year-3-05, while day 15
            // stays 15 and month 11 stays 11.
            String dateInString = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
            if (dateInString.length() == 1) {
                dateInString = 0 + dateInString;
            }
            fromDateString = (year) + "-" + (monthOfYear + 1) + "-" + dateInString;
        }

    };
    /**
     * Stores the end date and reloads at once with both bounds plus the selected transporter's
     * company id, if one is selected. Nothing is fetched while spinnerArrayAdapter is null, that
     * is, before a transporter list has loaded.
     */
    private DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvToDate.setText(sdf.format(myCalendar.getTime()));
            String dateInString = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
            if (dateInString.length() == 1) {
                dateInString = 0 + dateInString;
            }
            toDateString = year + "-" + (monthOfYear + 1) + "-" + dateInString;
            if (spinnerArrayAdapter != null) {
                if (spSelectTransporter.getSelectedItemPosition() != 0) {
                    // The end date goes first, matching getDataFromServer's order of toDateString,
                    // fromDateString, companyId.
                    getDataFromServer(toDateString, fromDateString, spinnerArrayAdapter.getItem(spSelectTransporter.getSelectedItemPosition()).getCompanyId());
                } else {
                    getDataFromServer(toDateString, fromDateString, null);
                }
            }
        }

    };

    /**
     * Loads up to 100 transporters whose parent is the logged-in user's company. It builds the
     * spinner from them, with a placeholder entry at position 0 that has only a trade name and no
     * company id.
     */
    private void getMyTransporterDataFromServer() {
        try {
            GetListReqWithParentId listRequest = new GetListReqWithParentId();
            listRequest.setLimit(100);
            listRequest.setOffset(0);
            listRequest.setParent_id(getUserLoginData().getCompanyId());
            progressBar.setVisibility(View.VISIBLE);
            apiService.getTransporterList(getTokenResponse().getAccessToken(), listRequest)
                    .enqueue(new Callback<BaseResponse<TransporterResponse>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<TransporterResponse>> call, retrofit2.Response<BaseResponse<TransporterResponse>> response) {
                            if (response.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                                List<TransporterResponse> responseList = new ArrayList<>();
                                // The placeholder keeps real transporters at positions 1 and up,
                                // which is why every reader of the selection treats 0 as no
                                // transporter.
                                TransporterResponse myObject = new TransporterResponse();
                                myObject.setTradeName("Select Transporter");
                                responseList.add(myObject);
                                if (response.body().getPayload() != null) {
                                    for (int i = 0; i < response.body().getPayload().size(); i++) {
                                        responseList.add(response.body().getPayload().get(i));
                                    }
                                    // An empty payload returns before the adapter is created, so
                                    // spinnerArrayAdapter keeps its previous value, which is null
                                    // on the first load. The end-date picker then fetches nothing.
                                    if (response.body().getPayload().size() == 0) {
                                        showNOData(true);
                                        Util.showToastShort(billtiesDataListActivity, "No Data available");
                                        return;
                                    }

                                    spinnerArrayAdapter = new SelectTransporterNameAdapter(
                                            billtiesDataListActivity, android.R.layout.simple_spinner_item,
                                            responseList);

                                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spSelectTransporter.setAdapter(spinnerArrayAdapter);
                                    // Replaces any earlier listener each time the transporter list
                                    // reloads.
                                    spSelectTransporter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                                                   long l) {
                                            // Choosing the placeholder does nothing here. Clearing
                                            // the transporter goes through resetFilter, which
                                            // selects 0 and does its own reload.
                                            if (i == 0) {
                                                return;
                                            }
                                            if (spinnerArrayAdapter != null) {
                                                if (spSelectTransporter.getSelectedItemPosition() != 0) {
                                                    // With a start date but no end date yet,
                                                    // toDateString is null, so only the start bound is
                                                    // sent.
                                                    if (fromDateString != null) {
                                                        getDataFromServer(toDateString, fromDateString, spinnerArrayAdapter.getItem(spSelectTransporter.getSelectedItemPosition()).getCompanyId());
                                                    } else {
                                                        getDataFromServer(null, null, spinnerArrayAdapter.getItem(spSelectTransporter.getSelectedItemPosition()).getCompanyId());
                                                    }

                                                } else {
                                                    if (toDateString != null || fromDateString != null) {
                                                        getDataFromServer(toDateString, fromDateString, null);
                                                    } else {
                                                        getDataFromServer(null, null, null);
                                                    }

                                                }
                                            }
                                            Log.e("trade name", spinnerArrayAdapter.getItem(i).getTradeName());
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    // 400 and 401 bodies are parsed as JSON, and their
                                    // response_message is shown as is. The listed 403, 404 and 5xx
                                    // codes show a generic message, and any other failing code
                                    // shows nothing.
                                    if (response.code() == 400 || response.code() == 401) {
                                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                        Util.showToastShort(billtiesDataListActivity, jsonObject.getString("response_message"));
                                    } else if (response.code() == 403 ||
                                            response.code() == 404 ||
                                            response.code() == 502 ||
                                            response.code() == 500 ||
                                            response.code() == 505 ||
                                            response.code() == 504 ||
                                            response.code() == 503) {
                                        Util.showToastShort(billtiesDataListActivity, getString(R.string.internal_server_error));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            // Errors thrown while building or enqueueing the request land here and only hide the
            // progress indicators.
            e.printStackTrace();
            stopProgressDialog();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both dates and date fields, returns the spinner to the placeholder and reloads the
     * unfiltered list. With no network it changes nothing.
     */
    public void resetFilter(View view) {
        if (Util.isNetworkAvailable(billtiesDataListActivity, true)) {
            fromDateString = null;
            toDateString = null;
            tvFromDate.setText("");
            tvToDate.setText("");
            if (spinnerArrayAdapter != null) {
                spSelectTransporter.setSelection(0);
            }

            getDataFromServer(null, null, null);
        }
    }


    /**
     * Sends one request for the first 100 records and adds each filter only when its argument is
     * non-null, so null, null, null asks for the unfiltered list. The end date is the first
     * parameter and the start date the second.
     */
    private void getDataFromServer(String toDateString, String fromDateString, String companyId) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            GetListReq listRequest = new GetListReq();
            listRequest.setLimit(100);
            listRequest.setOffset(0);
            if (toDateString != null) {
                listRequest.setInvoice_end_date(toDateString);
            }
            if (fromDateString != null) {
                listRequest.setInvoice_start_date(fromDateString);
            }
            if (companyId != null) {
                listRequest.setSource_company_id(companyId);
            }
            apiService.getListCABilityTransporter(getTokenResponse().getAccessToken(), listRequest)
                    .enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, retrofit2.Response<BaseResponse<BilityTransporterResponse>> response) {
                            if (response.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                                // Each payload item is stored as its Gson JSON string, and export,
                                // archive and the edit screen receive it in that form. Export and
                                // archive parse it back as BilityTransporterResponse.
                                List<PayingTableData> dataStringList = new ArrayList<>();
                                for (int i = 0; i < response.body().getPayload().size(); i++) {
                                    String myData = gson.toJson(response.body().getPayload().get(i));
                                    PayingTableData myTableData = new PayingTableData();
                                    myTableData.setDataString(myData);
                                    dataStringList.add(myTableData);
                                }
                                // An empty result clears the adapter and returns before
                                // tableDataList is replaced, so tableDataList still holds the
                                // previous non-empty result.
                                if (response.body().getPayload().size() == 0) {
                                    showNOData(true);
                                    if (dataListAdapter != null) {
                                        dataListAdapter.clearData();
                                    }
                                    Util.showToastShort(billtiesDataListActivity, "No Data available");
                                    return;
                                }
                                tableDataList = dataStringList;
                                dataListAdapter.setArrayOriginalList(tableDataList);
                                showNOData(false);
                                // The adapter refresh is posted to run 50 ms later instead of
                                // running at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dataListAdapter.notifyDataSetChanged();
                                    }
                                },50);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    if (response.code() == 400 || response.code() == 401) {
                                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                        Util.showToastShort(billtiesDataListActivity, jsonObject.getString("response_message"));
                                    } else if (response.code() == 403 ||
                                            response.code() == 404 ||
                                            response.code() == 502 ||
                                            response.code() == 500 ||
                                            response.code() == 505 ||
                                            response.code() == 504 ||
                                            response.code() == 503) {
                                        Util.showToastShort(billtiesDataListActivity, getString(R.string.internal_server_error));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                            // Unlike the transporter call's failure path, this one also calls
                            // stopProgressDialog.
                            stopProgressDialog();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void yesNoAlertDialogNegativeResponse(int requestCode) {
        super.yesNoAlertDialogNegativeResponse(requestCode);
        if (requestCode == 5) {
            dataListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void yesNoAlertDialogPositiveResponse(int requestCode) {
        super.yesNoAlertDialogPositiveResponse(requestCode);
        if (requestCode == 5) {
            // The item is read at deletePos before removeItem runs, so archiveItem gets the row
            // being removed. Swapping these two lines would pass the row that moved into that
            // slot.
            archiveItem(dataListAdapter.getArrayOriginalList().get(deletePos), deletePos);
            dataListAdapter.removeItem(deletePos);
        }
    }

    /**
     * Shows an UNDO snackbar for 5 seconds and starts a 5-second timer that commits the local
     * delete through tableViewModel. UNDO cancels the timer and reinserts the row. When this runs,
     * the caller removes the row from the adapter right afterwards.
     */
    private void archiveItem(PayingTableData tableData, final int pos) {

        // The local delete is committed only if the user does not undo within 5 seconds
        CountDownTimer countDownTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This reads the row at the current deletePos when the timer fires, not the
                // tableData captured here.
                tableViewModel.doCurdOperation(dataListAdapter.getArrayOriginalList().get(deletePos), Constants.DB_OPERATION_DELETE);
            }
        }.start();
        // The snackbar text uses the truck number parsed from the row's JSON.
        BilityTransporterResponse myResponse = gson.fromJson(tableData.getDataString(), BilityTransporterResponse.class);
        Snackbar snackbar = Snackbar
                .make(rvProductsList, myResponse.getTruckNumber() + " removed from list!", Snackbar.LENGTH_LONG);
        // 5000 ms matches the timer, so UNDO is offered for about as long as the delete is
        // pending.
        snackbar.setDuration(5000);
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoItem(tableData, pos);
                countDownTimer.cancel();
            }
        });
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Puts the row back at its old position in the adapter and issues an insert through
     * tableViewModel.
     */
    private void undoItem(PayingTableData tableData, int pos) {
        dataListAdapter.insertItemAtPos(tableData, pos);
        tableViewModel.doCurdOperation(tableData, Constants.DB_OPERATION_INSERT);
    }


    /**
     * Sets up swipe gestures on the list: a left swipe opens the row for editing and a right swipe
     * asks to delete it. No drag directions are given, so rows can only be swiped.
     */
    private void initSwipe() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {

                if (swipeDir == ItemTouchHelper.LEFT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                        // A left swipe sends the row's JSON, an enabled flag and the local id to
                        // EditPaymentActivity. onResume reloads the list when the user returns.
                        String dataString = dataListAdapter.getArrayOriginalList().get(viewHolder.getAdapterPosition()).getDataString();
                        Intent intent = new Intent(billtiesDataListActivity, EditPaymentActivity.class);
                        intent.putExtra("dataString", dataString);
                        intent.putExtra("isEnable", true);
                        // The local id is read from tableDataList at the adapter position, so this
                        // relies on that list and the adapter's list holding rows in the same
                        // order.
                        intent.putExtra("tableId", tableDataList.get(viewHolder.getAdapterPosition()).getIntegerLocalId());
                        // Redraws the list so the swiped row is drawn back in place before the new
                        // screen opens.
                        dataListAdapter.notifyDataSetChanged();
                        startActivity(intent);
                    }
                }
                if (swipeDir == ItemTouchHelper.RIGHT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                        // The position is saved because the user's answer arrives later, in
                        // yesNoAlertDialogPositiveResponse.
                        deletePos = viewHolder.getAdapterPosition();
                        showYesNoAlertDialog(getString(R.string.delete_exclamatory), getString(R.string.delete_contact_msg), getString(R.string.yes), getString(R.string.no), 5);
                    }
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only the foreground view is handed to the default UI util, here and in the draw
                // callbacks. The backgrounds therefore stay in place and show as the foreground
                // moves.
                if (viewHolder != null) {
                    final DataListAdapter.ViewHolder holder = (DataListAdapter.ViewHolder) viewHolder;
                    final View foregroundView = holder.viewForeground;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {
                final DataListAdapter.ViewHolder holder = (DataListAdapter.ViewHolder) viewHolder;
                final View foregroundView = holder.viewForeground;

                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                        actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final DataListAdapter.ViewHolder holder = (DataListAdapter.ViewHolder) viewHolder;
                final View foregroundView = holder.viewForeground;

                getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    final DataListAdapter.ViewHolder holder = (DataListAdapter.ViewHolder) viewHolder;
                    // A positive dX is a right swipe, the delete, and shows viewBackground2. A
                    // leftward or zero offset shows viewBackground instead.
                    if (dX > 0) {
                        holder.viewBackground.setVisibility(View.GONE);
                        holder.viewBackground2.setVisibility(View.VISIBLE);

                        final View foregroundView = holder.viewForeground;

                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    } else {
                        holder.viewBackground.setVisibility(View.VISIBLE);
                        holder.viewBackground2.setVisibility(View.GONE);
                        final View foregroundView = holder.viewForeground;
                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    }
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvProductsList);
    }
}
