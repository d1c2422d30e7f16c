package com.weldarix.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weldarix.Model.TokenResponse;
import com.weldarix.Model.UserInfo;
import com.weldarix.R;
import com.weldarix.classes.ApplicationManager;
import com.google.gson.Gson;

/**
 * Base of the app's screens: the session, the user defaults (the default shared preferences), one
 * progress dialog for the whole app, a yes/no dialog and small view helpers.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static BaseActivity instance;
    private static ProgressDialog progressDialog;

    public ApplicationManager appManager;
    public BaseActivity baseActivity;
    private SharedPreferences.Editor userDefaultEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = (ApplicationManager) getApplicationContext();
        baseActivity = this;
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    /**
     * The toolbar's up arrow goes back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The screen created or resumed last.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    public static void showProgressDialog(Context context) {
        stopProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading ....");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog only while its window is attached: a screen that closed with the dialog
     * up took the dialog's window with it. The dialog is forgotten either way.
     */
    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getWindow().getDecorView().isAttachedToWindow()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private SharedPreferences getUserDefaults() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * The same editor on every call, so a clear() and a later apply() act together.
     */
    public SharedPreferences.Editor getUserDefaultEditor() {
        if (userDefaultEditor == null) {
            userDefaultEditor = getUserDefaults().edit();
        }
        return userDefaultEditor;
    }

    public void storeStringInUserDefaults(String key, String value) {
        getUserDefaultEditor().putString(key, value).apply();
    }

    public void storeBooleanInUserDefaults(String key, boolean value) {
        getUserDefaultEditor().putBoolean(key, value).apply();
    }

    public String getStringFromUserDefaults(String key) {
        return getUserDefaults().getString(key, "");
    }

    public boolean getBooleanFromUserDefaults(String key) {
        return getUserDefaults().getBoolean(key, false);
    }

    /**
     * The signed-in user as stored at sign-in, or null when nobody is signed in.
     */
    public UserInfo getUserLoginData() {
        return new Gson().fromJson(getStringFromUserDefaults(getString(R.string.user_details)), UserInfo.class);
    }

    /**
     * The stored token. With nobody signed in it is an empty one, whose null access token Retrofit
     * leaves out of the request.
     */
    public TokenResponse getTokenResponse() {
        TokenResponse tokenResponse = new Gson().fromJson(getStringFromUserDefaults(getString(R.string.token_response)), TokenResponse.class);
        return tokenResponse != null ? tokenResponse : new TokenResponse();
    }

    /**
     * The answer comes back through yesNoAlertDialogPositiveResponse or
     * yesNoAlertDialogNegativeResponse with callbackCode.
     */
    public void showYesNoAlertDialog(String title, String message, String positive, String negative, final int callbackCode) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yesNoAlertDialogPositiveResponse(callbackCode);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yesNoAlertDialogNegativeResponse(callbackCode);
                    }
                })
                .show();
    }

    /**
     * Screens that ask override these two.
     */
    public void yesNoAlertDialogPositiveResponse(int callbackCode) {
    }

    public void yesNoAlertDialogNegativeResponse(int callbackCode) {
    }

    /**
     * Hides the toolbar's own title so the centred title view shows instead.
     */
    public void alignToolBarTitle(Toolbar toolbar, TextView tvToolbarTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tvToolbarTitle.setGravity(Gravity.CENTER);
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the app may write to external storage. Otherwise false, and the user is asked for
     * the permission when askPermission is set.
     */
    public boolean checkRunTimePermissionFile(boolean askPermission) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (askPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        return false;
    }

    /**
     * Reads back a Base64 image such as a signature; null when it is not one.
     */
    public Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
