/*
 * Checks where the splash screen leads after its delay, both with no stored session and with a
 * stored consultant session, and that a stored session is loaded into ApplicationManager as soon
 * as the screen is set up.
 */
package com.weldarix;

import android.preference.PreferenceManager;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.SplashActivity;
import com.weldarix.classes.ApplicationManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void nobodySignedInOpensLoginAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started yet; 200 ms more (3100 in all) brings the switch to
        // LoginActivity, so the delay lies between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedConsultantSessionOpensTheConsultantHomeWithTheSessionRestored() {
        ApplicationManager app = (ApplicationManager) RuntimeEnvironment.getApplication();
        // Stores what a signed-in consultant leaves behind, namely the flag, details with role CA
        // and a token with access_token t1, all before the splash starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.user_is_logged_in), true)
                .putString(app.getString(R.string.user_details), "{\"email\":\"ca@example.com\",\"role\":\"CA\",\"company_id\":\"1\"}")
                .putString(app.getString(R.string.token_response), "{\"access_token\":\"t1\"}")
                .apply();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The session is already in the application object right after setup, before any looper
        // time passes.
        assertEquals("t1", app.tokenResponse.getAccessToken());
        assertEquals("CA", app.userInfo.getRole());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(HomeScreenConsultantActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
