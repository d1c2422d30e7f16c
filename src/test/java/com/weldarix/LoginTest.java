/*
 * Tests sign-in from the login screen. The transporter path starts at the splash screen and checks
 * that the session lands in user defaults, in the token response and in the application's user
 * info. A consultant reaches its own home, and empty fields or a wrong password are refused
 * without leaving the screen.
 */
package com.weldarix;

import android.widget.EditText;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.classes.ApplicationManager;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void transporterStartsTheAppSignsInAndReachesItsHomeWithTokenAndUserStored() {
        SplashActivity splash = start(SplashActivity.class);
        // Advancing the paused main looper by 3.1 seconds runs the splash screen's delayed move to
        // login.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(TRANSPORTER);
        ((EditText) login.findViewById(R.id.editTextUserPassword)).setText(TRANSPORTER_PASSWORD);
        click(login, R.id.tvSignIn);

        HomeScreenTransporterActivity home = next(login, HomeScreenTransporterActivity.class);
        assertTrue(home.getBooleanFromUserDefaults(home.getString(R.string.user_is_logged_in)));
        assertEquals(TRANSPORTER, home.getUserLoginData().getEmail());
        assertNotNull(home.getTokenResponse().getAccessToken());
        // The role is read from the ApplicationManager instance, so sign-in also fills shared
        // application state.
        assertEquals("TRANSPORTER", ((ApplicationManager) home.getApplication()).userInfo.getRole());
        assertTrue(login.isFinishing());
    }

    @Test
    public void consultantReachesTheConsultantHome() {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        assertEquals(CONSULTANT, home.getUserLoginData().getEmail());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvSignIn);
        // The username is checked before the password, so an empty form names only the username.
        assertEquals("Please enter Username", lastToast());

        ((EditText) login.findViewById(R.id.editTextUserName)).setText(TRANSPORTER);
        click(login, R.id.tvSignIn);
        assertEquals("Please enter Password", lastToast());

        ((EditText) login.findViewById(R.id.editTextUserPassword)).setText("wrong");
        click(login, R.id.tvSignIn);
        awaitToast("Please enter valid username and password");
        // A refused sign-in starts no activity and leaves the logged-in flag false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.getBooleanFromUserDefaults(login.getString(R.string.user_is_logged_in)));
    }
}
