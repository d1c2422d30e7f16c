package com.weldarix.classes;

import android.app.Application;

import com.weldarix.Model.TokenResponse;
import com.weldarix.Model.UserInfo;

/**
 * The application object. It keeps the signed-in session in memory; SplashActivity restores it from
 * the user defaults and LoginActivity sets it after signing in.
 */
public class ApplicationManager extends Application {
    public TokenResponse tokenResponse;
    public UserInfo userInfo;
}
