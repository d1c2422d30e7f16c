package com.weldarix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.classes.Constants;
import com.weldarix.rest.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free port, with the app's requests pointed
 * at it, and drives the real activities the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String TRANSPORTER = "transporter@example.com";
    public static final String TRANSPORTER_PASSWORD = "tr12345";
    public static final String CONSULTANT = "ca@example.com";
    public static final String CONSULTANT_PASSWORD = "ca12345";

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty(ApiClient.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Constants.clearView = false;
        Constants.refreshBankList = false;
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase database = (AppDatabase) instance.get(null);
        if (database != null) {
            database.close();
            instance.set(null, null);
        }
    }

    /**
     * Runs the main looper until the condition holds, so that network callbacks get delivered.
     */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Waits until from starts an activity, checks it is of the expected class and starts it.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return start(expected, intent[0]);
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull(view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Signs in through the login screen and returns the home screen it opens.
     */
    protected static <T extends Activity> T signIn(String email, String password, Class<T> home) {
        LoginActivity login = start(LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.editTextUserName)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.editTextUserPassword)).setText(password);
        click(login, R.id.tvSignIn);
        return next(login, home);
    }
}
