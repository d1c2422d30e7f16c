/*
 * Lets a new user pick Consultant or Transporter by tapping one of two rows, showing a marker
 * image on the chosen row only. Next passes the choice to CreateUserActivity as the "activityName"
 * extra and closes this screen. Until a row is tapped, Next only shows a toast asking for a
 * choice.
 */
package com.weldarix.Activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.Activities.BaseActivity;
import com.weldarix.R;
import com.weldarix.classes.Util;
import com.google.gson.Gson;

public class NewRegistrationActivity extends BaseActivity {
    NewRegistrationActivity newRegistrationActivity;
    /**
     * Stays null until a row is tapped, and afterwards holds only "Consultant" or "Transporter",
     * the exact value sent as the extra.
     */
    String selectedUserType = null;
    private TextView tvToolbarTitle;
    ImageView imageViewSelectedConsultant, imageViewSelectedTransporter;
    RelativeLayout rlConsultant, rlTransporter;
    TextView tvNext;
    Toolbar toolbar;
    Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);
        newRegistrationActivity = this;
        initView();
        try {
            tvToolbarTitle.setText(getString(R.string.new_user_registration));
            rlConsultant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedUserType = "Consultant";
                    // Showing one marker and hiding the other keeps at most one marker visible,
                    // and it always matches selectedUserType.
                    imageViewSelectedConsultant.setVisibility(View.VISIBLE);
                    imageViewSelectedTransporter.setVisibility(View.GONE);
                }
            });

            rlTransporter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedUserType = "Transporter";
                    imageViewSelectedConsultant.setVisibility(View.GONE);
                    imageViewSelectedTransporter.setVisibility(View.VISIBLE);
                }
            });

            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Blocks moving on before any row is tapped, because CreateUserActivity relies
                    // on the extra to know which kind of user to create.
                    if (selectedUserType == null) {

                        Util.showToastShort(newRegistrationActivity, getString(R.string.please_select_user));

                    } else {

                        Intent intent = new Intent(newRegistrationActivity, CreateUserActivity.class);
                        intent.putExtra("activityName", selectedUserType);
                        startActivity(intent);
                        // Finishing here means Back from CreateUserActivity skips this chooser.
                        finish();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        imageViewSelectedConsultant = findViewById(R.id.imageViewSelectedConsultant);
        imageViewSelectedTransporter = findViewById(R.id.imageViewSelectedTransporter);
        rlConsultant = findViewById(R.id.rlConsultant);
        // The transporter row is bound to the rlNewTransport id, not a name matching the field.
        rlTransporter = findViewById(R.id.rlNewTransport);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be set as the action bar first, or getSupportActionBar() on the next
        // line has no bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvNext = findViewById(R.id.tvNext);
        alignToolBarTitle(toolbar, tvToolbarTitle);
        gson = new Gson();
    }
}
