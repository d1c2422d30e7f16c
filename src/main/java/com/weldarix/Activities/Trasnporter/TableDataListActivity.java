/*
 * Shows a company's transporter bill records fetched from a server, with consignee-name search, a
 * date-range filter, CSV export and swipe gestures to edit or delete rows. onResume loads the
 * first 100 records with no dates, and the filter and reset controls reload them with or without
 * the chosen range. Each server record is kept as its Gson JSON string inside a PayingTableData,
 * and export, edit, delete and the snackbar text parse that string back. A right swipe stores
 * deletePos and asks for confirmation under request code 5. A yes removes the row and starts a
 * five-second timer that sends the delete unless the snackbar's undo cancels it first.
 */
package com.weldarix.Activities.Trasnporter;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.DataListAdapter;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.GetListReq;
import com.weldarix.Model.PayingTableData;
import com.weldarix.R;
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
import retrofit2.Response;

public class TableDataListActivity extends BaseActivity {

    /**
     * Holds this activity and is set in onCreate before initView runs, so the listeners and
     * callbacks built there can pass it as their context.
     */
    private TableDataListActivity tableDataListActivity;
    private DataListAdapter dataListAdapter;
    private Gson gson;
    private TextView tvEventNo;
    private RecyclerView rvProductsList;
    private TableViewModel tableViewModel;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageView ivToolbar;
    /**
     * Adapter position of the row last swiped right; it stays -1 until a swipe sets it and is read
     * when the delete dialog (code 5) is answered yes.
     */
    private int deletePos = -1;
    private APIService apiService;
    private EditText edtSearchConsigneeName;
    private TextView tvFilter;
    /**
     * Display format for the two date labels only; the strings sent to the server are built
     * separately in the date listeners as year-month-day.
     */
    private String myFormat = "dd-MM-yyyy";
    private TextView tvFromDate, tvToDate;
    private ImageView ivReset;
    private SimpleDateFormat sdf;
    /**
     * Replaced by each non-empty server list; export, swipe and delete read the adapter's original
     * list, not this field.
     */
    private List<PayingTableData> tableDataList = new ArrayList<>();
    /**
     * Shared by both date pickers, so each one opens on whatever date either listener stored last.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Request-format dates written by the picker listeners; null means not chosen, and the filter
     * click sends them only when both are set.
     */
    private String fromDateString = null, toDateString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_data_list);
        tableDataListActivity = TableDataListActivity.this;
        // initView runs first because it calls setSupportActionBar with the layout's toolbar,
        // which the next line then configures.
        initView();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);

        // The filter runs on every keystroke, and the listener does nothing while the adapter is
        // still null.
        edtSearchConsigneeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (dataListAdapter != null){
                    // Any text left in the field filters the list by it; an emptied field shows
                    // the full original list again.
                    if (charSequence.length() > 0) {

                        dataListAdapter.getFilterByConsineeName().filter(charSequence.toString());
                    }
                    else
                        dataListAdapter.setFilterList(dataListAdapter.getArrayOriginalFilterList());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isNetworkAvailable(tableDataListActivity, true)) {
            getDataFromServer(null,null);
        }else
            showNOData(true);
    }

    /**
     * Sends one list request for the logged-in company and fills the adapter from the reply. A
     * null date leaves that bound out of the request, so (null, null) asks for all records. The
     * progress dialog opened here is closed in every callback branch, and in the catch if building
     * the call throws.
     */
    private void getDataFromServer(String fromDate, String toDate) {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(tableDataListActivity);
            GetListReq getListReq = new GetListReq();
            // Only the first 100 records are requested; no later request raises the offset.
            getListReq.setLimit(100);
            getListReq.setOffset(0);
            getListReq.setSource_company_id(getUserLoginData().getCompanyId());
            if (fromDate != null) {
                getListReq.setInvoice_start_date(fromDate);
            }
            if (toDate != null) {
                getListReq.setInvoice_end_date(toDate);
            }
            // Retrofit's enqueue runs the call in the background and delivers the callbacks on the
            // main thread, so the view and adapter updates below need no thread switch.
            apiService.getListBilityTransporter(getTokenResponse().getAccessToken(), getListReq).enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {

                    if (response.isSuccessful()) {
                        BaseActivity.stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());

                        // Each record keeps its JSON string and its invoice number. Export, edit
                        // and delete later parse that string back into a
                        // BilityTransporterResponse.
                        List<PayingTableData> dataList = new ArrayList<>();
                        for (int i = 0; i < response.body().getPayload().size(); i++){
                            String data = gson.toJson(response.body().getPayload().get(i));
                            PayingTableData payingTableData = new PayingTableData();
                            payingTableData.setDataString(data);
                            payingTableData.setInvoiceNumberr(response.body().getPayload().get(i).getInvoiceNumber());
                            dataList.add(payingTableData);
                        }

                        // An empty payload only shows the empty-state text. The adapter keeps the
                        // rows it held before, so a date range that matches nothing hides the list
                        // without clearing it.
                        if (response.body().getPayload().size() == 0){
                            showNOData(true);
                        }else {
                            tableDataList = dataList;
                            dataListAdapter.setArrayOriginalList(dataList);
                            showNOData(false);
                            // The adapter refresh and swipe setup run 50 ms later on the main
                            // thread. Each non-empty load calls initSwipe again, which builds a
                            // new ItemTouchHelper and attaches it to the list.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run () {
                                    dataListAdapter.notifyDataSetChanged();
                                    // and do your swipe on new field
                                    initSwipe();

                                }
                            }, 50);
                        }
                    } else {
                        BaseActivity.stopProgressDialog();
                        try {
                            // For 400 and 401 the error body is read as JSON and its
                            // response_message is shown. The listed server and access codes show a
                            // fixed message, and any other code shows nothing.
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(tableDataListActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(tableDataListActivity, getString(R.string.internal_server_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                    // A network failure only closes the dialog; the list keeps its previous
                    // contents and no message appears.
                    BaseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * True shows the empty-state text and hides the list, and false does the reverse, so exactly
     * one of the two is visible after each call.
     */
    public void showNOData(Boolean isVisible){
        if (isVisible){
            tvEventNo.setVisibility(View.VISIBLE);
            rvProductsList.setVisibility(View.GONE);
        }else {
            tvEventNo.setVisibility(View.GONE);
            rvProductsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views, creates the adapter with an empty list and wires every click and swipe
     * handler. onCreate calls it once, before any data is loaded.
     */
    public void initView() {
        gson = new Gson();
        edtSearchConsigneeName = findViewById(R.id.edtSearchConsigneeName);
        ivReset = findViewById(R.id.ivReset);
        tvFilter = findViewById(R.id.tvFilter);
        // Locale.US keeps the label's digits and separators the same whatever the device locale
        // is.
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText(getString(R.string.billties));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(tableDataListActivity);
        rvProductsList = findViewById(R.id.rvProductsList);
        rvProductsList.setHasFixedSize(true);
        rvProductsList.setLayoutManager(linearLayoutManager);
        dataListAdapter = new DataListAdapter(this, new ArrayList<>(), tableDataListActivity, baseActivity);
        tvEventNo = findViewById(R.id.tvEventNo);
        tvEventNo.setVisibility(View.GONE);
        rvProductsList.setAdapter(dataListAdapter);
        rvProductsList.setNestedScrollingEnabled(false);
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);
        ivToolbar = findViewById(R.id.ivToolbar);
        ivToolbar.setImageResource(R.drawable.ic_downlaod_white);
        ivToolbar.setVisibility(View.VISIBLE);
        ivToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export goes ahead only when checkRunTimePermissionFile returns true.
                if (checkRunTimePermissionFile(true)) {
                    // Export reads the adapter's original list, the same list that swipes and
                    // delete index into, and turns each stored JSON string back into a record for
                    // the CSV writer.
                    List<PayingTableData> listData = dataListAdapter.getArrayOriginalList();
                    if (listData != null) {
                        if (listData.size() == 0)
                            Util.showToastShort(tableDataListActivity, "No Data to Export");
                        else {
                            List<BilityTransporterResponse> bilityTransporterResponseList = new ArrayList<>();
                            for (int i = 0; i < listData.size(); i++){
                                BilityTransporterResponse bilityTransporterResponse = gson.fromJson(listData.get(i).getDataString(), BilityTransporterResponse.class);
                                bilityTransporterResponseList.add(bilityTransporterResponse);
                            }
                            boolean success = false;
                            // Every export uses the same folder and the same file name,
                            // WeldaRix.csv.
                            File folder = new File(Environment.getExternalStorageDirectory() + "/WeldaRix");
                            // mkdir creates only the last folder level. success stays false when
                            // the folder already exists, so the printed value does not show
                            // whether the folder can be written.
                            if (!folder.exists()) {
                                success = folder.mkdir();
                            }
                            System.out.println("" + success);
                            String baseDir = folder.toString();
                            String fileName = "WeldaRix.csv";
                            String filePath = baseDir + "/" + fileName;

                            System.out.println("Write CSV file:");
                            CsvFileWriter.writeCsvFile(tableDataListActivity, filePath, bilityTransporterResponseList);
                        }
                    }
                }
            }
        });
        // The first swipe helper is attached here before any data arrives; each later non-empty
        // load attaches another through the delayed runnable.
        initSwipe();

        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both dates must be set. The to-date picker will not open until a from-date
                    // exists, so the user has to pick the start first and then the end.
                    if (toDateString != null && fromDateString != null){
                        if (Util.isNetworkAvailable(tableDataListActivity, true)) {
                            getDataFromServer(fromDateString, toDateString);
                        }
                    }else Util.showToastShort(tableDataListActivity, "Please select Both Dates");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Reset reloads with null dates and then clears the stored range and labels. The request
        // is already built with nulls, so the order of these steps does not affect it. Offline,
        // the fields and labels are still cleared but nothing is reloaded.
        ivReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(tableDataListActivity, true)) {
                    getDataFromServer( null, null);
                }
                fromDateString = null;
                toDateString = null;
                tvFromDate.setText(getString(R.string.from_date));
                tvToDate.setText(getString(R.string.to_date));
            }
        });

        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's date, which is today until either date listener
                // changes it.
                new DatePickerDialog(tableDataListActivity, fromDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromDateString != null) {
                    new DatePickerDialog(tableDataListActivity, toDate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }else Util.showToastShort(tableDataListActivity, "Please Select Start Date");
            }
        });
    }

    /**
     * Stores the chosen start date twice: as dd-MM-yyyy on its label and as year-month-day in
     * fromDateString. Only the day gets a leading zero. The month is monthOfYear plus one and is
     * not padded, so day 7 of the first month gives year-1-07.
     */
    private DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvFromDate.setText(sdf.format(myCalendar.getTime()));
            // The day is read back from myCalendar, which was just set to dayOfMonth, so it equals
            // that argument.
            String date = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
            if (date.length() == 1)
                date = "0" + date;
            String month = String.valueOf(monthOfYear + 1);
            fromDateString = year + "-" + month + "-" + date;
        }
    };

    /**
     * Repeats the fromDate steps for the end label and toDateString. It also moves myCalendar, so
     * the next from-date picker opens on this end date.
     */
    private DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvToDate.setText(sdf.format(myCalendar.getTime()));
            String date = String.valueOf(myCalendar.get(Calendar.DAY_OF_MONTH));
            if (date.length() == 1)
                date = "0" + date;
            String month = String.valueOf(monthOfYear + 1);
            toDateString = year + "-" + month + "-" + date;
        }
    };

    /**
     * A no on the delete dialog (code 5) redraws the list, which brings the swiped row back from
     * its swiped-away position.
     */
    @Override
    public void yesNoAlertDialogNegativeResponse(int requestCode) {
        super.yesNoAlertDialogNegativeResponse(requestCode);
        switch (requestCode) {
            case 5:
                dataListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void yesNoAlertDialogPositiveResponse(int requestCode) {
        // The base class handles every code first; only code 5, the delete confirmation, gets
        // extra handling here.
        super.yesNoAlertDialogPositiveResponse(requestCode);
        switch (requestCode) {
            case 5:
                // Archive before removeItem. archiveItem needs the row at deletePos, and removing
                // it first would shift every later index.
                archiveItem(dataListAdapter.getArrayOriginalList().get(deletePos), deletePos);
                // After this the adapter no longer holds the row, so only the tableData and pos
                // captured by archiveItem can restore it.
                dataListAdapter.removeItem(deletePos);
                break;
        }
    }

    /**
     * Starts the delayed delete for one removed row and shows an undo snackbar for it. The timer
     * lasts 5000 ms with a tick interval of the same length, so onTick adds nothing and onFinish
     * sends the delete. Undo puts the row back and cancels the timer, so no server call is made
     * for that row.
     */
    private void archiveItem(final PayingTableData tableData, final int pos) {
        final CountDownTimer timer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //call API
                DeleteAndUndo(true, tableData);
            }
        }.start();

        // The snackbar names the row by the truck number parsed from its stored JSON.
        String truckNumber = gson.fromJson(tableData.getDataString(), BilityTransporterResponse.class).getTruckNumber();
        Snackbar snackbar = Snackbar.make(rvProductsList, truckNumber + " removed from list!", Snackbar.LENGTH_LONG);
        // setDuration replaces LENGTH_LONG, so the undo window matches the timer's 5000 ms.
        snackbar.setDuration(5000);
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoItem(tableData, pos);

                // Cancelling stops onFinish from running, which keeps DeleteAndUndo from sending
                // the delete for the restored row.
                timer.cancel();
            }
        });


        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Puts the row back at the adapter position it was removed from. Only the local list changes,
     * because the server delete had not been sent yet.
     */
    private void undoItem(PayingTableData tableData, int pos) {
        dataListAdapter.insertItemAtPos(tableData, pos);
    }

    /**
     * Builds swipe handling for the list: a left swipe opens the row for editing and a right swipe
     * asks to delete it. The drag flags are 0, so rows cannot be dragged. Only each row's
     * foreground view moves, and the two background views under it show which action the swipe
     * leads to.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // A left swipe sends the row's JSON and, when set, its local id to the edit screen
                // with editing enabled. The redraw before startActivity puts the swiped row back
                // in place.
                if (direction == ItemTouchHelper.LEFT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                        // The data string and the local id both come from the adapter's original
                        // list, the rows shown, so a search that narrows the list keeps them paired.
                        String dataObject = dataListAdapter.getArrayOriginalList().get(viewHolder.getAdapterPosition()).getDataString();
                        Intent intent = new Intent(tableDataListActivity, EditPaymentActivity.class);
                        intent.putExtra("dataString", dataObject);
                        intent.putExtra("isEnable", true);
                        if (dataListAdapter.getArrayOriginalList().get(viewHolder.getAdapterPosition()).getIntegerLocalId() != null)
                            intent.putExtra("tableId", dataListAdapter.getArrayOriginalList().get(viewHolder.getAdapterPosition()).getIntegerLocalId());
                        dataListAdapter.notifyDataSetChanged();
                        startActivity(intent);

                    }
                }
                if (direction == ItemTouchHelper.RIGHT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                        // The position is kept in deletePos because the dialog answer comes later,
                        // through yesNoAlertDialogPositiveResponse, which has no access to the
                        // view holder.
                        deletePos = viewHolder.getAdapterPosition();
                        showYesNoAlertDialog(getString(R.string.delete_exclamatory),
                                getString(R.string.delete_contact_msg), getString(R.string.yes),
                                getString(R.string.no), 5);
                    }

                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // viewHolder is null when a swipe ends, so only a newly selected row passes its
                // foreground view to the default helper.
                if (viewHolder != null) {
                    final RelativeLayout foregroundView = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;

                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The cast assumes every row in this list is a DataListAdapter.ViewHolder, unlike
                // onSwiped, which checks the type first.
                final RelativeLayout foregroundView = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                        actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Resets the foreground view's offset once a swipe is finished or cancelled, so a
                // recycled row is drawn in its normal place.
                final RelativeLayout foregroundView = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // During a swipe a positive dX means a right (delete) swipe and shows
                // viewBackground2, while zero or a negative dX shows viewBackground. In both cases
                // the foreground is then drawn shifted by dX.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    if (dX > 0) {
                        // Get RecyclerView item from the ViewHolder
                        final RelativeLayout foregroundView = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground.setVisibility(View.GONE);
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground2.setVisibility(View.VISIBLE);
                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    } else {
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground.setVisibility(View.VISIBLE);
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground2.setVisibility(View.GONE);

                        final RelativeLayout foregroundView = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;

                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    }
                }
            }
        };
        // Attaching hands the list's touch events to this callback, which turns swipes into the
        // edit and delete actions.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvProductsList);
    }

    /**
     * Sends the row's record back to the server with its deleted flag set from isDelete; the only
     * caller here, the archive timer, passes true. The record is rebuilt from the stored JSON, so
     * every other field goes back exactly as it was loaded.
     */
    private void DeleteAndUndo(final Boolean isDelete, final PayingTableData payingTableData) {
        try {
            final BilityTransporterResponse bilityTransporterResponse = gson.fromJson(payingTableData.getDataString(), BilityTransporterResponse.class);
            if (isDelete) {
                bilityTransporterResponse.setDeleted(true);
            } else
                bilityTransporterResponse.setDeleted(false);

            apiService = ApiUtils.getAPIService();
            // The dialog opened here is closed in each callback branch, and in the catch if
            // building the call throws.
            showProgressDialog(tableDataListActivity);

            apiService.updateTransporterBillty(getTokenResponse().getAccessToken(), bilityTransporterResponse).enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {
                    BaseActivity.stopProgressDialog();
                    // Success only shows a toast naming the invoice, because the row already left
                    // the adapter when the dialog was answered yes.
                    if (response.isSuccessful()) {

                        Util.showToastShort(tableDataListActivity, bilityTransporterResponse.getInvoiceNumber() + " " + getString(R.string.deleted_successfully));
                    } else {
                        BaseActivity.stopProgressDialog();
                        try {
                            // Uses the same error handling as the list load: the JSON
                            // response_message for 400 and 401, a fixed message for the listed
                            // codes, and nothing for any other code.
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(tableDataListActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                                Util.showToastShort(tableDataListActivity, getString(R.string.internal_server_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                    // A failed delete only closes the dialog, so the row stays gone from the
                    // screen while the server record is left as it was.
                    BaseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

    private void getDataFromDB(){
    }
}
