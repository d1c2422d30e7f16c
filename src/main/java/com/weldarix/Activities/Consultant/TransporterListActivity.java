/*
 * Shows the transporter companies linked to the signed-in user's company, fetched from the server,
 * with a search box, CSV export, swipe-to-edit and an undoable removal flow. onResume loads the
 * unfiltered list, and each change to the search text sends a new request that cancels the
 * previous one. Every successful reply replaces the adapter's list, and that list is what the
 * export, swipe and removal handlers read by position. Removal runs through the inherited yes/no
 * dialog callbacks with request code 5, using deletePos as the index and a Snackbar to offer undo.
 */
package com.weldarix.Activities.Consultant;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.SelectTransporterNameAdapter;
import com.weldarix.Adapter.TransporterListAdapter;
import com.weldarix.Database.ViewModel.TableViewModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.CsvTransporterFileWriter;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for the login data, access token, permission check, progress dialog,
 * toolbar alignment and the yes/no dialog callbacks it overrides.
 */
public class TransporterListActivity extends BaseActivity {
    private RecyclerView rvCompanyList;
    private APIService apiService;
    private TextView tvEventNo, tvFilter, tvFromDate, tvToDate, tvToolbarTitle;
    private Toolbar toolbar;
    private SelectTransporterNameAdapter spinnerArrayAdapter;
    private TransporterListAdapter transporterListAdapter;
    private TableViewModel tableViewModel;
    private Gson gson;
    private int deletePos = -1;
    private ProgressBar progressBar;
    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it as a Context,
     * where a bare this would refer to the inner class.
     */
    private TransporterListActivity transporterListActivity;
    private ImageView ivToolbar;
    private EditText edtTransporter;
    /**
     * Last request enqueued, kept only so the next search can cancel it before sending a new one.
     */
    private Call<BaseResponse<TransporterResponse>> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transporter_data_list);
        transporterListActivity = TransporterListActivity.this;
        // initView installs the toolbar with setSupportActionBar, so it has to run before
        // getSupportActionBar is used on the next line.
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        alignToolBarTitle(toolbar, tvToolbarTitle);


        edtTransporter.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Fires on every keystroke, so typing five letters sends five requests. Clearing the
            // box sends an empty string, which is still set as the trade name, unlike the null
            // sent by onResume. When offline, no request is made and the empty-state label and
            // toast are shown.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (Util.isNetworkAvailable(transporterListActivity, true)) {
                    getMyTransporterDataFromServer(s.toString());
                } else {
                    showNOData(true);
                    Util.showToastShort(transporterListActivity, "No Data available");
                }
            }
        });


    }

    private SimpleDateFormat sdf;
    /**
     * Two-digit day, two-digit month and four-digit year joined by hyphens. Locale.US in initView
     * keeps the digits ASCII whatever the device locale is.
     */
    private String myFormat = "dd-MM-yyyy";

    /**
     * GONE rather than INVISIBLE, so the hidden label takes no layout space. A null argument would
     * throw when the Boolean is unboxed.
     */
    public void showNOData(Boolean visible) {
        if (visible) {
            tvEventNo.setVisibility(View.VISIBLE);
        } else {
            tvEventNo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one search request: the company type is always the transporter role, and the trade
     * name is set only for a non-null s. The parent id is set only when the logged-in user has a
     * company id. Offset "0" with limit "1000" asks for a single page of up to 1000 rows, and no
     * further pages are requested. The whole body is inside the try, so an exception while
     * building or enqueueing hides the spinner instead of reaching the caller.
     */
    private void getMyTransporterDataFromServer(String s) {

        try {

            SearhTransporter searhTransporter = new SearhTransporter();
            searhTransporter.setCompanyType(Constants.ROLE_TRANSPORTER);

            if (s != null) {
                searhTransporter.setTradeName(s);
            }
            if (getUserLoginData().getCompanyId() != null)
                searhTransporter.setParent_id(getUserLoginData().getCompanyId());
            searhTransporter.setOffset("0");
            searhTransporter.setLimit("1000");

            // The spinner is shown before the call is enqueued, and both callbacks hide it again.
            progressBar.setVisibility(View.VISIBLE);
            // A newer search cancels the one still running, so an older reply cannot overwrite it.
            if (searchCall != null) {
                searchCall.cancel();
            }
            // The access token is passed as the first argument of each request, so a token problem
            // surfaces as a 400 or 401 below.
            searchCall = apiService.getTransporterCompany(getTokenResponse().getAccessToken(), searhTransporter);
            searchCall.enqueue(new Callback<BaseResponse<TransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {

                    progressBar.setVisibility(View.GONE);
                    // isSuccessful accepts any 2xx, but only 200 enters here. A 204 is successful
                    // yet fails the equality test, so it falls through to its own branch further
                    // down.
                    if (response.isSuccessful() && response.code() == 200) {
                        // A null payload changes nothing, and the adapter keeps whatever list it
                        // showed before.
                        if (response.body().getPayload() != null) {
                            ArrayList<TransporterResponse> list = new ArrayList<TransporterResponse>();
                            // The payload is copied into a new ArrayList, so the adapter holds its
                            // own list rather than the response body's.
                            list.addAll(response.body().getPayload());
                            transporterListAdapter.setArrayOriginalList(list);
                            // An empty payload still replaces the adapter's list, with an empty
                            // one, before the label and toast are shown.
                            if (response.body().getPayload().size() == 0) {
                                showNOData(true);
                                Util.showToastShort(transporterListActivity, "No Data available");
                            }
                        }
                    } else if (response.code() == 400 || response.code() == 401) {
                        // Shows the HTTP reason phrase of the reply. Codes in none of these
                        // branches, such as 409, give no message and only hide the spinner.
                        Util.showToastShort(transporterListActivity, response.message());

                    } else if (response.code() == 204) {

                        // Empty
                        Util.showToastShort(transporterListActivity, response.message());

                    } else if (response.code() == 403 || response.code() == 404 || response.code() == 502 || response.code() == 500 || response.code() == 505 || response.code() == 504 || response.code() == 503) {
                        // Every code in this group maps to the same generic server-error text.
                        Util.showToastShort(transporterListActivity, getString(R.string.internal_server_error));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the inherited progress dialog as well as the inline spinner.
            stopProgressDialog();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isNetworkAvailable(transporterListActivity, true)) {
            getMyTransporterDataFromServer(null);
        } else {
            showNOData(true);
            Util.showToastShort(transporterListActivity, "No Data available");
        }
    }


    public void initView() {
        progressBar = findViewById(R.id.progressBar);
        apiService = ApiUtils.getAPIService();
        gson = new Gson();
        tvFilter = findViewById(R.id.tvFilter);
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText(getString(R.string.register_company));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(transporterListActivity);
        rvCompanyList = findViewById(R.id.rvCompanyList);
        rvCompanyList.setHasFixedSize(true);
        rvCompanyList.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list, which the first server reply replaces through
        // setArrayOriginalList.
        transporterListAdapter = new TransporterListAdapter(transporterListActivity, new ArrayList<>(), transporterListActivity, baseActivity);
        tvEventNo = findViewById(R.id.tvEventNo);
        tvEventNo.setVisibility(View.GONE);
        rvCompanyList.setAdapter(transporterListAdapter);
        // Turns off nested scrolling so the list does not hand scroll events on to an enclosing
        // scrolling parent.
        rvCompanyList.setNestedScrollingEnabled(false);

        // The view model is scoped to this activity, so it outlives configuration changes such as
        // rotation.
        tableViewModel = ViewModelProviders.of(this).get(TableViewModel.class);
        tableViewModel.setLifecycleOwner(this);

        ivToolbar = findViewById(R.id.ivToolbar);
        ivToolbar.setImageResource(R.drawable.ic_downlaod_white);
        ivToolbar.setVisibility(View.VISIBLE);

        edtTransporter = findViewById(R.id.edtTransporter);
        // Exports whatever list the adapter holds, which is the result of the latest reply,
        // including a filtered search. Nothing happens when the permission check fails or the list
        // is null.
        ivToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRunTimePermissionFile(true)) {
                    List<TransporterResponse> dataList = transporterListAdapter.getArrayOriginalList();
                    if (dataList != null) {
                        if (dataList.size() == 0) {
                            Util.showToastShort(transporterListActivity, "No Data to Export");
                        } else {
                            // mkdir creates only the last folder level. success stays false when
                            // the folder already exists, so a printed false does not mean the
                            // folder is missing.
                            String baseDir = Environment.getExternalStorageDirectory() + "/WeldaRix";
                            boolean success = false;
                            File file = new File(baseDir);
                            if (!file.exists()) {
                                success = file.mkdir();
                            }
                            System.out.println("" + success);
                            // The file name is fixed, so every export writes to the same path.
                            String csvFilePath = file.toString() + "/WeldaRix_Transport_Company_Data" + ".csv";
                            System.out.println("Write CSV file:");
                            CsvTransporterFileWriter.writeCsvFile(transporterListActivity, csvFilePath, dataList);
                        }
                    }
                }
            }
        });

        initSwipe();
    }

    @Override
    public void yesNoAlertDialogNegativeResponse(int requestCode) {
        super.yesNoAlertDialogNegativeResponse(requestCode);
        // Request code 5 belongs to the removal dialog. On "no" every row is redrawn and the list
        // content stays as it was.
        if (requestCode == 5) {
            transporterListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void yesNoAlertDialogPositiveResponse(int requestCode) {
        super.yesNoAlertDialogPositiveResponse(requestCode);
        // deletePos stays -1 until a row is chosen for removal, and then there is none to remove.
        if (requestCode == 5 && deletePos != -1) {
            // archiveItem reads the item before removeItem drops it from the list, so these two
            // calls must stay in this order.
            archiveItem(transporterListAdapter.getArrayOriginalList().get(deletePos), deletePos);
            transporterListAdapter.removeItem(deletePos);
        }
    }

    /**
     * Shows the removal Snackbar with an UNDO action. The captured item and position let undo
     * reinsert the row where it was. The timer runs for 5000 ms with empty callbacks, and undo
     * cancels it.
     */
    private void archiveItem(TransporterResponse data, int position) {
        CountDownTimer countDownTimer = new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

            }
        };
        countDownTimer.start();

        // A null trade name is concatenated as the text "null" in the message.
        String name = data.getTradeName();
        Snackbar snackbar = Snackbar
                .make(rvCompanyList, name + " removed from list!", Snackbar.LENGTH_LONG);
        // setDuration replaces the LENGTH_LONG given to make, so undo stays available for 5000 ms,
        // matching the timer.
        snackbar.setDuration(5000);
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // undo is selected, restore the deleted item
                undoItem(data, position);
                countDownTimer.cancel();

            }
        });
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();

    }

    private void undoItem(TransporterResponse data, int index) {
        // Reinserts at the index the row had at removal time. If the list has changed since then,
        // it lands at that index in the new list.
        transporterListAdapter.insertItemAtPos(data, index);
    }

    private void initSwipe() {
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper
                .SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                if (direction == ItemTouchHelper.RIGHT) {

                    if (viewHolder instanceof TransporterListAdapter.ViewHolder) {
                        // Swiping right opens the transporter for editing
                        TransporterResponse swipedTransporter = transporterListAdapter.getArrayOriginalList().get(viewHolder.getAdapterPosition());
                        String jsonData = gson.toJson(swipedTransporter);
                        Intent intent = new Intent(transporterListActivity, CreateTransporterActivity.class);
                        // The row travels to the edit screen as a Gson JSON string under
                        // "dataString", with "isEnable" set to true.
                        intent.putExtra("dataString", jsonData);
                        intent.putExtra("isEnable", true);
                        // ItemTouchHelper leaves a swiped row moved off screen until the adapter
                        // reports a change, so this redraw brings the row back before the edit
                        // screen opens.
                        transporterListAdapter.notifyDataSetChanged();
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // viewHolder is null when the selection ends. Only the foreground view is passed
                // to the default UI helper, so the background views stay still and show through as
                // it moves.
                if (viewHolder != null) {
                    final View foregroundView = ((TransporterListAdapter.ViewHolder) viewHolder).viewForeground;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Every holder is cast to TransporterListAdapter.ViewHolder, and any other holder
                // type would throw ClassCastException here and in the callbacks below.
                final View foregroundView = ((TransporterListAdapter.ViewHolder) viewHolder).viewForeground;

                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                        actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final View foregroundView = ((TransporterListAdapter.ViewHolder) viewHolder).viewForeground;

                getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipe drawing is customised, and other action states draw nothing here.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // A positive dX means the row is being pushed right, so the second background
                    // is shown. At dX 0, when a swipe starts or the row settles back, the first
                    // background shows instead.
                    if (dX > 0) {
                        TransporterListAdapter.ViewHolder holder = (TransporterListAdapter.ViewHolder) viewHolder;
                        final View foregroundView = holder.viewForeground;
                        holder.viewBackground.setVisibility(View.GONE);
                        holder.viewBackground2.setVisibility(View.VISIBLE);
                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    } else {
                        TransporterListAdapter.ViewHolder holder = (TransporterListAdapter.ViewHolder) viewHolder;
                        holder.viewBackground.setVisibility(View.VISIBLE);
                        holder.viewBackground2.setVisibility(View.GONE);
                        final View foregroundView = holder.viewForeground;
                        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                                actionState, isCurrentlyActive);
                    }
                }
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // Attaching the helper to the list is what makes the swipe callbacks above run.
        mItemTouchHelper.attachToRecyclerView(rvCompanyList);
    }

}
