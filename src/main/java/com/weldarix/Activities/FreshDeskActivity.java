package com.weldarix.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weldarix.R;

/**
 * The help screen the transporter home's help icon opens. There is no help-desk service here, so
 * it shows where to get help.
 */
public class FreshDeskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_desk);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.help));
        alignToolBarTitle(toolbar, tvToolbarTitle);
        findViewById(R.id.ivToolbar).setVisibility(View.GONE);
    }
}
