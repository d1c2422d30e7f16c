/*
 * Lists the company's bank-detail records in a RecyclerView and lets the user remove one with a
 * delayed server delete that can be undone. `getDataFromServer` posts the logged-in user's company
 * id with the stored access token and hands the returned payload to `BankListAdapter`; it runs
 * from `onCreate`, and again from `onResume` whenever the static `Constants.refreshBankList` flag
 * is set. Removal goes through a yes/no dialog with request code 5 and depends on `deletePos`
 * being set before the dialog is answered. A "yes" removes the row at once, shows a five-second
 * undo snackbar, and only after that delay calls `DeleteAndUndo` to mark the record deleted on the
 * server.
 */
package com.weldarix.Activities.Trasnporter;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Adapter.BankListAdapter;
import com.weldarix.Adapter.DataListAdapter;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.BankRequestModel;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BankDataListActivity extends BaseActivity {
    private RecyclerView rvProductsList;
    private BankListAdapter bankListAdapter;
    private TextView tvBankError, tvToolbarTitle;
    private ImageView ivReset, ivToolbar;
    private FloatingActionButton floatingActionButtonCreateBankDetails;
    private Gson gson;
    private Toolbar toolbar;
    /**
     * Holds `this` so the anonymous callbacks below can pass the activity as a Context and as the
     * adapter's owner.
     */
    private BankDataListActivity bankDataListActivity;
    private APIService apiService;

    /**
     * Replaced by the payload list on every successful non-empty fetch, and the same list object
     * is given to the adapter.
     */
    private List<BankDetailsData> bankDetailsDataList = new ArrayList<>();
    /**
     * Boxed and null until a swipe stores a position; the positive dialog handler unboxes it, so
     * it must be set before that dialog can be answered.
     */
    private Integer deletePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_data_list);
        bankDataListActivity = this;
        // `initView` calls `setSupportActionBar`, so it must run before `getSupportActionBar()`;
        // the action bar is only available after that call.
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        alignToolBarTitle(toolbar, tvToolbarTitle);

        if (Util.isNetworkAvailable(bankDataListActivity, true)) {
            getDataFromServer();
        } else {
            showNOData(true);
            Util.showToastShort(bankDataListActivity, "No Data available");
        }
    }

    /**
     * Shows the progress dialog, builds a request holding only the company id, and enqueues it
     * with the access token. Every outcome (success, HTTP error, transport failure, synchronous
     * exception) closes the dialog.
     */
    private void getDataFromServer() {
        try {
            apiService = ApiUtils.getAPIService();
            showProgressDialog(bankDataListActivity);

            BankRequestModel bankRequestModel = new BankRequestModel();
            bankRequestModel.setCompanyId(getUserLoginData().getCompanyId());

            apiService.getBankList(getTokenResponse().getAccessToken(), bankRequestModel).enqueue(new Callback<BaseResponse<BankDetailsData>>() {
                @Override
                public void onResponse(Call<BaseResponse<BankDetailsData>> call, Response<BaseResponse<BankDetailsData>> response) {
                    // Each branch stops the progress dialog itself, because Retrofit delivers this
                    // callback on the main thread only after the request ends.
                    if (response.isSuccessful()) {
                        stopProgressDialog();
                        Log.i(Tags.CREATE_TRANSPORTER, "Response: " + response.body().toString());
                        // A null payload changes nothing: the adapter keeps its old rows and the
                        // empty-state text keeps its current visibility.
                        if (response.body().getPayload() != null) {
                            // An empty payload empties the adapter, so rows from an earlier fetch
                            // go, and shows the empty-state text.
                            if (response.body().getPayload().size() == 0) {
                                bankListAdapter.clearData();
                                showNOData(true);
                                Util.showToastShort(bankDataListActivity, "No Data available");
                                return;
                            }
                            // A non-empty payload replaces the adapter's source list as a whole;
                            // rows are not merged with an earlier fetch.
                            bankDetailsDataList = response.body().getPayload();
                            bankListAdapter.setArrayOriginalList(bankDetailsDataList);

                            showNOData(false);

                            // The adapter refresh is posted to run 50 ms later rather than right
                            // away, after the empty-state text is already hidden.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bankListAdapter.notifyDataSetChanged();
                                }
                            }, 50);
                        }

                    } else {
                        stopProgressDialog();
                        try {
                            // For 400 or 401 the error body is read as JSON and its
                            // `response_message` is shown. The listed 4xx/5xx codes show a generic
                            // server-error string, and any other code shows nothing. Parse
                            // failures are caught and only printed.
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(bankDataListActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 ||
                                    response.code() == 404 ||
                                    response.code() == 502 ||
                                    response.code() == 500 ||
                                    response.code() == 505 ||
                                    response.code() == 504 ||
                                    response.code() == 503) {
                                Util.showToastShort(bankDataListActivity, getString(R.string.internal_server_error));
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

    public void showNOData(Boolean visibilityFlag) {
        if (visibilityFlag)
            tvBankError.setVisibility(View.VISIBLE);
        else tvBankError.setVisibility(View.GONE);
    }

    /**
     * Binds views and wires the list. The adapter starts with an empty list, so nothing is shown
     * until the first fetch succeeds.
     */
    public void initView() {
        gson = new Gson();
        ivReset = findViewById(R.id.ivReset);
        tvBankError = findViewById(R.id.tvBankError);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        floatingActionButtonCreateBankDetails = findViewById(R.id.floatingActionButtonCreateBankDetails);
        tvToolbarTitle.setText(getString(R.string.bank_details));

        LinearLayoutManager layoutManager = new LinearLayoutManager(bankDataListActivity);
        rvProductsList = findViewById(R.id.rvProductsList);
        // Tells the RecyclerView that its own size does not change with adapter content, so
        // inserting or removing rows does not force a re-measure of the view.
        rvProductsList.setHasFixedSize(true);
        rvProductsList.setLayoutManager(layoutManager);
        bankListAdapter = new BankListAdapter(bankDataListActivity, new ArrayList<BankDetailsData>(), bankDataListActivity, baseActivity);
        rvProductsList.setAdapter(bankListAdapter);
        rvProductsList.setNestedScrollingEnabled(false);
        ivToolbar = findViewById(R.id.ivToolbar);
        ivToolbar.setImageResource(R.drawable.ic_downlaod_white);
        // The toolbar icon is given an image but kept hidden on this screen.
        ivToolbar.setVisibility(View.GONE);
        floatingActionButtonCreateBankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create screen opens with no extras; this list reloads on return only if
                // `Constants.refreshBankList` is true when `onResume` runs.
                Intent intent = new Intent(bankDataListActivity, BankDataCreateActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the network check, so a resume without network does not
        // reload, and the next resume does not retry unless the flag is set again.
        if (Constants.refreshBankList) {
            Constants.refreshBankList = false;
            if (!Util.isNetworkAvailable(bankDataListActivity, true)) {
                showNOData(true);
                Util.showToastShort(bankDataListActivity, "No Data available");
                return;
            }
            getDataFromServer();
        }
    }

    @Override
    public void yesNoAlertDialogNegativeResponse(int requestCode) {
        super.yesNoAlertDialogNegativeResponse(requestCode);
        // Code 5 is the delete dialog. Rebinding all rows on "no" draws the row back into place
        // after it was swiped.
        if (requestCode == 5) {
            bankListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void yesNoAlertDialogPositiveResponse(int requestCode) {
        super.yesNoAlertDialogPositiveResponse(requestCode);
        if (requestCode == 5) {
            // The item is read before `removeItem` so the same object can be sent to the server
            // later, or reinserted at its old index by undo.
            BankDetailsData bankDetailsData = bankListAdapter.getArrayOriginalList().get(deletePos);
            archiveItem(bankDetailsData, deletePos);
            bankListAdapter.removeItem(deletePos);
        }
    }


    /**
     * The timer's total time and tick interval are both 5000 ms, matching the snackbar duration.
     * If the five seconds pass without undo, `onFinish` sends the delete with flag true. Tapping
     * undo cancels the timer, so no request is sent. The row leaves the list before any server
     * call.
     */
    private void archiveItem(BankDetailsData bankDetailsData, int pos) {
        CountDownTimer timer = new CountDownTimer(5000, 5000) { //Show snackbar for 5 seconds and then delete.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                DeleteAndUndo(true, bankDetailsData);
            }
        };
        timer.start();
        // The record's bank-name string is parsed as JSON into a `BilityTransporterResponse`, and
        // its truck number labels the snackbar message.
        String truckNumber=gson.fromJson(bankDetailsData.getBankName(),BilityTransporterResponse.class).getTruckNumber();
        Snackbar snackbar = Snackbar.make(rvProductsList, truckNumber + " removed from list!", Snackbar.LENGTH_LONG)
                .setDuration(5000);
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reinserts at the captured position, then cancels the timer so the pending server
                // delete never fires.
                undoItem(bankDetailsData, pos);
                timer.cancel();
            }
        });
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    private void undoItem(BankDetailsData bankDetailsData, int position) {
        bankListAdapter.insertItemAtPos(bankDetailsData, position);
    }

    /**
     * Builds an ItemTouchHelper callback with drag flags 0 (no drag) and left/right swipe flags,
     * and attaches it to the list. With drag disabled, `onMove` is never reached by a drag.
     */
    private void initSwipe() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }


            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                if (i == ItemTouchHelper.LEFT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                    }
                }
                if (i == ItemTouchHelper.RIGHT) {
                    if (viewHolder instanceof DataListAdapter.ViewHolder) {
                        // Saves the swiped row's adapter position for the positive dialog handler,
                        // then opens the delete confirmation under request code 5, which both
                        // dialog handlers check.
                        deletePos = viewHolder.getAdapterPosition();
                        showYesNoAlertDialog(getString(R.string.delete_exclamatory),
                                getString(R.string.delete_contact_msg),
                                getString(R.string.yes),
                                getString(R.string.no), 5);
                    }
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null) {
                    // Only the foreground layer of the row is handed to the default UI util, so it
                    // moves while the background layers stay beneath it.
                    final RelativeLayout viewForeground = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                    getDefaultUIUtil().onSelected(viewForeground);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final RelativeLayout viewForeground = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeground, dX, dY,
                        actionState, isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final RelativeLayout viewForeground = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                getDefaultUIUtil().clearView(viewForeground);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // A positive dX means a rightward swipe. For example, dragging 120 px right
                    // gives dX = 120, which shows `viewBackground2` and hides `viewBackground`; dX
                    // = -120 does the reverse. Either way only the foreground is translated.
                    if (dX > 0) {
                        final RelativeLayout viewForeground = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground.setVisibility(View.GONE);
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground2.setVisibility(View.VISIBLE);

                        getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX, dY,
                                actionState, isCurrentlyActive);
                    } else {
                        final RelativeLayout viewForeground = ((DataListAdapter.ViewHolder) viewHolder).viewForeground;
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground.setVisibility(View.VISIBLE);
                        ((DataListAdapter.ViewHolder) viewHolder).viewBackground2.setVisibility(View.GONE);
                        getDefaultUIUtil().onDraw(c, recyclerView, viewForeground, dX, dY,
                                actionState, isCurrentlyActive);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvProductsList);
    }

    /**
     * Parses the record's bank-name JSON again, sets its deleted flag from `flag` (true deletes,
     * false clears it), and sends the whole object to the update endpoint with the access token.
     * The only caller here passes true, from the archive timer.
     */
    private void DeleteAndUndo(Boolean flag, final BankDetailsData bankDetailsData) {
        try {
            final BilityTransporterResponse data=gson.fromJson(bankDetailsData.getBankName(),BilityTransporterResponse.class);
            if (flag) {
                data.setDeleted(true);
            } else {
                data.setDeleted(false);
            }
            apiService = ApiUtils.getAPIService();
            showProgressDialog(bankDataListActivity);

            apiService.updateTransporterBillty(getTokenResponse().getAccessToken(),data).enqueue(new Callback<BaseResponse<BilityTransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<BilityTransporterResponse>> call, Response<BaseResponse<BilityTransporterResponse>> response) {
                    stopProgressDialog();
                    if (response.isSuccessful()) {
                      // The success toast names the record by its invoice number, unlike the
                      // snackbar, which used the truck number.
                      Util.showToastShort(bankDataListActivity, data.getInvoiceNumber() + " "+getString(R.string.deleted_successfully));
                    } else {
                        stopProgressDialog();
                        try {
                            if (response.code() == 400 || response.code() == 401) {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Util.showToastShort(bankDataListActivity, jObjError.getString("response_message"));
                            } else if (response.code() == 403 ||
                                    response.code() == 404 ||
                                    response.code() == 502 ||
                                    response.code() == 500 ||
                                    response.code() == 505 ||
                                    response.code() == 504 ||
                                    response.code() == 503) {
                                Util.showToastShort(bankDataListActivity, getString(R.string.internal_server_error));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<BilityTransporterResponse>> call, Throwable t) {
                    stopProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopProgressDialog();
        }
    }

}
