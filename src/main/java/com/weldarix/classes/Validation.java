/*
 * Validates form input. isValidEmail rejects null or empty text and otherwise requires the whole
 * string to match Patterns.EMAIL_ADDRESS.
 */
package com.weldarix.classes;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private Validation() {
    }
}
