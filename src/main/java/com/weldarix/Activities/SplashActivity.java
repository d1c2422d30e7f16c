package com.weldarix.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Model.TokenResponse;
import com.weldarix.Model.UserInfo;
import com.weldarix.R;
import com.weldarix.classes.Constants;
import com.google.gson.Gson;

/**
 * Splash screen that restores a saved session, then routes the user to the login screen or to a
 * role-specific home screen after a fixed 3000 ms delay.
 */
public class SplashActivity extends BaseActivity {

    SplashActivity splashActivity;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashActivity = SplashActivity.this;

        String userDetails;
        String tokenResponseString;
        final Gson gson = new Gson();

        //checking if the user has logged in or not
        if (getBooleanFromUserDefaults(getString(R.string.user_is_logged_in))) {
            //reading the token and the user details from the shared preferences
            userDetails = getStringFromUserDefaults(getString(R.string.user_details));
            tokenResponseString = getStringFromUserDefaults(getString(R.string.token_response));
            // The session is rebuilt from stored JSON before the delayed jump, so
            // appManager.tokenResponse and userInfo are already set when the home screens open.
            appManager.tokenResponse = gson.fromJson(tokenResponseString, TokenResponse.class);
            appManager.userInfo = gson.fromJson(userDetails, UserInfo.class);

            //if the user has already logged in then send the user to the main activity based on his/her role
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;

                    //checking if the role is CA or transporter
                    if (appManager.userInfo.getRole().matches(Constants.ROLE_CA)) {
                        intent = new Intent(splashActivity, HomeScreenConsultantActivity.class);
                    } else {
                        intent = new Intent(splashActivity, HomeScreenTransporterActivity.class);
                    }
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back on the next screen
                    // does not return here.
                    finish();
                }
            }, 3000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //if the user has not yet logged in then send the user to login activity
                    Intent intent = new Intent(splashActivity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Drops the pending jump, so a splash left with Back opens no screen afterwards.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
