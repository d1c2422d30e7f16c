/*
 * Home screen for a transporter user. It sends taps on three tiles and two toolbar icons to other
 * screens, and logs out by clearing stored login state and the local database. On creation it
 * fetches the company's transporter list from the server and caches the matching record. onCreate
 * must call initView before attaching listeners, because the view fields stay null until then. The
 * fetch runs asynchronously through Retrofit: the progress dialog is shown before the call is
 * queued and is dismissed in the callbacks or in the catch block.
 */
package com.weldarix.Activities.Trasnporter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.CreateTransporterActivity;
import com.weldarix.Activities.FreshDeskActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.weldarix.classes.Tags;
import com.weldarix.classes.Util;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeScreenTransporterActivity extends BaseActivity {
    ImageView ivToolbar;
    Toolbar toolbar;
    /**
     * Holds this activity so anonymous listeners and the Retrofit callback can use it as a
     * Context; it is assigned first thing in onCreate.
     */
    HomeScreenTransporterActivity homeScreenTransporterActivity;
    RelativeLayout rlNewTransport, rlBillties,rlAddBank;
    /**
     * Created in initView and later used by the response callback to turn the matched transporter
     * into JSON for preferences.
     */
    Gson gson;
    TextView tvLogoutTransporter;
    ImageView ivToolbarHome;
    private TextView tvToolbarTitle;
    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_transporter);
        homeScreenTransporterActivity = this;
        // Fills the view and service fields; the listener calls below would throw
        // NullPointerException if this ran after them.
        initView();

        // Each tile starts its own screen on top of this one without finishing it, so Back returns
        // here.
        rlNewTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(homeScreenTransporterActivity, AddNewBillActivity.class);
                startActivity(intent);
            }
        });

        rlBillties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(homeScreenTransporterActivity, TableDataListActivity.class);
                startActivity(intent);
            }
        });

        rlAddBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(homeScreenTransporterActivity, BankDataListActivity.class);
                startActivity(intent);
            }
        });

        tvLogoutTransporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogOut();
            }
        });

        // The fetch only happens when the network check passes, using the company id from the
        // stored login data.
        if (Util.isNetworkAvailable(homeScreenTransporterActivity, true)) {
            getMyTransporterDataFromServer(getUserLoginData().getCompanyId());
        }
    }

    /**
     * Clears the login flag, user details and token before wiping local tables. CLEAR_TOP with
     * SINGLE_TOP reuses a splash instance already in the task and removes the activities above it.
     * finish() keeps Back from returning to this screen.
     */
    private void doLogOut() {
        storeBooleanInUserDefaults(getString(R.string.user_is_logged_in), false);
        storeStringInUserDefaults(getString(R.string.user_details), "");
        storeStringInUserDefaults(getString(R.string.token_response), "");
        AppDatabase.deleteAllTables(homeScreenTransporterActivity);
        Intent loginIntent = new Intent(homeScreenTransporterActivity, SplashActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }

    private void initView() {
        apiService = ApiUtils.getAPIService();
        tvLogoutTransporter = findViewById(R.id.tvLogoutTransporter);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rlAddBank = findViewById(R.id.rlAddBank);

        tvToolbarTitle.setText(getStringFromUserDefaults(Constants.ADMIN_TOKEN));
        alignToolBarTitle(toolbar, tvToolbarTitle);

        gson = new Gson();

        rlNewTransport = findViewById(R.id.rlNewTransport);
        rlBillties = findViewById(R.id.rlBillties);
        ivToolbarHome = findViewById(R.id.ivToolbarHome);
        ivToolbarHome.setVisibility(View.VISIBLE);
        // Replaces the title set from ADMIN_TOKEN above, so the user's email is what stays shown.
        tvToolbarTitle.setText(getUserLoginData().getEmail());
        ivToolbarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goProfile(view);
            }
        });

        ivToolbar = findViewById(R.id.ivToolbar);
        ivToolbar.setVisibility(View.VISIBLE);
        ivToolbar.setImageResource(R.drawable.ic_help);
        // The help icon opens FreshDeskActivity.
        ivToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreenTransporterActivity.this, FreshDeskActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for transporter-type companies under the given parent, up to 1000 results from offset 0
     * in a single call. It then keeps the entry whose company id matches and stores it as JSON
     * under transporter_user_data.
     */
    private void getMyTransporterDataFromServer(final String companyId) {
        try {
            SearhTransporter searhTransporter = new SearhTransporter();
            searhTransporter.setCompanyType(Constants.ROLE_TRANSPORTER);
            searhTransporter.setParent_id(companyId);
            showProgressDialog(homeScreenTransporterActivity);
            // Overrides the parent id with the stored company id when that is non-null; when
            // called from onCreate this is the same value as the argument.
            if (getUserLoginData().getCompanyId() != null) {
                searhTransporter.setParent_id(getUserLoginData().getCompanyId());
            }
            searhTransporter.setOffset("0");
            searhTransporter.setLimit("1000");

            // The stored access token is sent with the request; Retrofit on Android delivers both
            // callbacks on the main thread, so the UI calls inside them are allowed.
            Call<BaseResponse<TransporterResponse>> responseCall = apiService.getTransporterCommonCompany(getTokenResponse().getAccessToken(), searhTransporter);
            responseCall.enqueue(new Callback<BaseResponse<TransporterResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<TransporterResponse>> call, Response<BaseResponse<TransporterResponse>> response) {
                    stopProgressDialog();
                    // Only status 200 counts as data. A 204 is also successful to Retrofit but
                    // fails this test and lands in the NO_CONTENT branch below.
                    if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                        for (int i = 0; i < response.body().getPayload().size(); i++) {
                            // String.matches treats companyId as a regular expression that must
                            // match the whole payload id, so "42" matches "42" but not "142". The
                            // first match is stored and the loop stops. If nothing matches, any
                            // earlier cached value is left in place.
                            if (companyId.matches(response.body().getPayload().get(i).getCompanyId())) {
                                TransporterResponse transporterResponse = response.body().getPayload().get(i);
                                String userDetails = gson.toJson(transporterResponse);
                                storeStringInUserDefaults(getString(R.string.transporter_user_data), userDetails);
                                break;
                            }
                        }

                        // An empty payload skips the loop and only produces this toast.
                        if (response.body().getPayload().size() == 0)
                            Util.showToastShort(homeScreenTransporterActivity, "No Data available");

                    } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Util.showToastShort(homeScreenTransporterActivity, response.message());
                    } else if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                        Util.showToastShort(homeScreenTransporterActivity, response.message());
                    } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN || response.code() == HttpURLConnection.HTTP_NOT_FOUND
                            || response.code() == 502 || response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR
                            || response.code() == HttpURLConnection.HTTP_VERSION || response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                            || response.code() == HttpURLConnection.HTTP_UNAVAILABLE) {
                        // Codes 403, 404, 500, 502, 503, 504 and 505 all show the generic server
                        // error; any other code, such as 409, shows nothing.
                        Util.showToastShort(homeScreenTransporterActivity, getString(R.string.internal_server_error));
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<TransporterResponse>> call, Throwable t) {
                    // A transport or conversion failure dismisses the dialog and only logs, so the
                    // user gets no message.
                    stopProgressDialog();
                    Log.e(Tags.REGISTER_TRANSPORTER, "Exception: " + t.getMessage());
                    t.printStackTrace();
                }
            });

        } catch (Exception ex) {
            // Catches exceptions thrown while building or queueing the request, such as errors
            // reading stored login or token data, and dismisses the dialog opened earlier.
            ex.printStackTrace();
            stopProgressDialog();
        }
    }

    /**
     * The View parameter gives the method the click-handler shape used by the home icon. The
     * profile screen gets this user's company id with isEnable set to false.
     */
    public void goProfile(View view) {
        Intent intent = new Intent(homeScreenTransporterActivity, CreateTransporterActivity.class);
        intent.putExtra("transporterId", getUserLoginData().getCompanyId());
        intent.putExtra("isEnable", false);
        startActivity(intent);
    }
}
