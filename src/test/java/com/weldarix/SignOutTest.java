/*
 * Checks each way of signing out: the logout on both home screens, the confirmed logout on the
 * login screen, and the login screen reached from the company profile. Each way must clear the
 * stored session and the local bilty table, and a later start must land on the login screen.
 * assertSignedOut holds all those checks, so each test only drives the screens up to the sign-out.
 */
package com.weldarix;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.BaseActivity;
import com.weldarix.Activities.Consultant.CreateTransporterActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.PayingTableData;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignOutTest extends AppTestCase {

    @Test
    public void transporterSignsOutAndALaterStartOpensTheLoginScreen() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        // A row is stored first so the sign-out has something to clear; without it the empty-table
        // check in assertSignedOut would prove nothing.
        PayingTableData row = new PayingTableData();
        row.setDataString("{}");
        AppDatabase.getInstance(home).tableDataDao().insert(row);

        click(home, R.id.tvLogoutTransporter);
        assertSignedOut(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void consultantSignsOutFromItsHome() {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        click(home, R.id.tvLogoutConsultant);
        assertSignedOut(home);
    }

    @Test
    public void logoutOnTheLoginScreenAsksFirstThenClearsEverything() {
        signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvLogout);
        // Declining the confirmation must leave the logged-in flag set.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(login.getBooleanFromUserDefaults(login.getString(R.string.user_is_logged_in)));

        click(login, R.id.tvLogout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertSignedOut(login);
        // The stored token is checked only here, on top of what assertSignedOut covers.
        assertEquals("", login.getStringFromUserDefaults(login.getString(R.string.token_response)));
    }

    @Test
    public void theLoginLinkOnTheCompanyProfileShowsTheSignedInEmailAndSignsOut() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        click(home, R.id.ivToolbarHome);
        CreateTransporterActivity profile = next(home, CreateTransporterActivity.class);
        click(profile, R.id.tvGoProfile);
        LoginActivity login = next(profile, LoginActivity.class);
        // The login screen opened from the profile comes prefilled with the signed-in email and
        // shows its logout link.
        assertEquals(TRANSPORTER, ((TextView) login.findViewById(R.id.editTextUserName)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLogout).getVisibility());
        click(login, R.id.tvLogout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertSignedOut(login);
    }

    /**
     * Checks that the flag is false, the user details are empty and the local table has no rows,
     * then follows the SplashActivity that was started. It lets 3100 ms of main-looper time pass,
     * which is past the splash delay that SplashActivityTest places between 2900 and 3100 ms, and
     * requires the opened LoginActivity to stay open.
     */
    private static void assertSignedOut(BaseActivity from) {
        assertFalse(from.getBooleanFromUserDefaults(from.getString(R.string.user_is_logged_in)));
        assertEquals("", from.getStringFromUserDefaults(from.getString(R.string.user_details)));
        assertTrue(AppDatabase.getInstance(from).tableDataDao().getTableDataList().isEmpty());
        SplashActivity splash = next(from, SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        Activity login = next(splash, LoginActivity.class);
        assertFalse(login.isFinishing());
    }
}
