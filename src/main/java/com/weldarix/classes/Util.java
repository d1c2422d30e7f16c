package com.weldarix.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * True when a connected network is available. Otherwise false, with a toast when showMessage is
     * set.
     */
    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected && showMessage) {
            showToastShort(context, "No internet connection");
        }
        return isConnected;
    }

    /**
     * Shows an invoice date that the server sends as dd-MM-yyyy as, for example, "05 Mar 2020". A
     * date in any other form is shown as it came.
     */
    public static void changeDateAndSetDate(String date, TextView textView) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            input.setLenient(false);
            textView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(input.parse(date)));
        } catch (Exception e) {
            textView.setText(date);
        }
    }

    private Util() {
    }
}
