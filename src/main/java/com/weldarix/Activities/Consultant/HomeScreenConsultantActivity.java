/*
 * Runs the consultant home screen. onCreate inflates the layout, initView binds the toolbar and
 * the tappable views, and each click listener then opens one screen or signs the user out. The
 * toolbar title shows the signed-in user's email, which BaseActivity parses from the user
 * defaults. doLogOut blanks those same entries and empties the local tables before it hands
 * control to the splash screen.
 */
package com.weldarix.Activities.Consultant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.R;

/**
 * Home of a signed-in consultant: register a transporter company, list the companies, review
 * their bilties, or sign out.
 */
public class HomeScreenConsultantActivity extends BaseActivity {
    /**
     * Kept so the anonymous click listeners can pass this screen as the Intent context, because
     * inside them a bare this would be the listener.
     */
    HomeScreenConsultantActivity homeScreenConsultantActivity;
    Toolbar toolbar;
    ImageView ivToolbar;
    RelativeLayout rlNewCompany, rlCompanyList, rlBillties;
    TextView tvLogoutConsultant;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_consultant);
        homeScreenConsultantActivity = this;
        // Must run before the listeners are attached, since it assigns the views they are attached
        // to; called later, each setOnClickListener would hit a null field.
        initView();

        rlNewCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(homeScreenConsultantActivity, CreateTransporterActivity.class));
            }
        });

        rlCompanyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(homeScreenConsultantActivity, TransporterListActivity.class));
            }
        });

        rlBillties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(homeScreenConsultantActivity, BilltiesDataListActivity.class));
            }
        });

        tvLogoutConsultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogOut();
            }
        });
    }

    /**
     * Signs out as the transporter home does: the session and the local tables are cleared and the
     * splash screen routes to the login screen.
     */
    private void doLogOut() {
        // The logged-in flag, stored user and token are blanked first, so any later read of the
        // session finds no signed-in user.
        storeBooleanInUserDefaults(getString(R.string.user_is_logged_in), false);
        storeStringInUserDefaults(getString(R.string.user_details), "");
        storeStringInUserDefaults(getString(R.string.token_response), "");
        AppDatabase.deleteAllTables(homeScreenConsultantActivity);
        Intent loginIntent = new Intent(homeScreenConsultantActivity, SplashActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a splash screen still in the back stack has the screens
        // above it closed and is reused rather than stacked anew.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        finish();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        // Assumes a signed-in user: with nothing stored, getUserLoginData gives null and getEmail
        // would throw NullPointerException.
        tvToolbarTitle.setText(getUserLoginData().getEmail());
        alignToolBarTitle(toolbar, tvToolbarTitle);
        ivToolbar = findViewById(R.id.ivToolbar);
        // This screen has no use for the toolbar image.
        ivToolbar.setVisibility(View.GONE);
        rlNewCompany = findViewById(R.id.rlNewCompany);
        rlCompanyList = findViewById(R.id.rlCompanyList);
        rlBillties = findViewById(R.id.rlBillties);
        tvLogoutConsultant = findViewById(R.id.tvLogoutConsultant);
    }
}
