/*
 * Gives every app test a backend on its own port and helpers that drive activities, dialogs, lists
 * and toasts under Robolectric. Before each test the server starts and the backend URL property is
 * pointed at it. After each test the server stops and the static flags and cached database are
 * cleared, so nothing leaks into the next test. Tests sign in through the real login screen,
 * follow started intents with next, and wait for network results with await, which pumps the main
 * looper while background calls finish. Bilties can be written straight through the API client to
 * set up data before a screen opens.
 */
package com.weldarix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Activities.Trasnporter.TableDataListActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.BilityReq;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.Material;
import com.weldarix.Model.PersonLiableForPayingGst;
import com.weldarix.classes.Constants;
import com.weldarix.rest.ApiClient;
import com.weldarix.rest.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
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
    /**
     * Credentials the stub backend accepts for a transporter and a consultant account; signIn and
     * token requests pass them as they are.
     */
    public static final String TRANSPORTER = "transporter@example.com";
    public static final String TRANSPORTER_PASSWORD = "tr12345";
    public static final String CONSULTANT = "ca@example.com";
    public static final String CONSULTANT_PASSWORD = "ca12345";

    /**
     * Replaced for each test; a test may swap in a fresh instance, but it must then repoint the
     * URL property too.
     */
    protected StubServer server;
    /**
     * Set only by openTransporterBilties or by a test that assigns it; token is read from this
     * screen's login response and used for direct API calls.
     */
    protected HomeScreenTransporterActivity home;
    protected String token;

    @Before
    public void startServer() {
        // Port 0 lets the server choose a free port, so the URL below is built from port() rather
        // than from a fixed number.
        server = StubServer.start(0);
        // Must run before any activity or API call in the test, since requests go to whatever URL
        // this property holds.
        System.setProperty(ApiClient.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // These two Constants flags are static, so a value set during one test would otherwise
        // steer the next one.
        Constants.clearView = false;
        Constants.refreshBankList = false;
        // The database is held in a private static field. It is closed and set to null through
        // reflection so the next test opens its own, and this step is skipped when the test never
        // opened one.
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
        // Gives up after 10 seconds. Each round first runs queued main-looper work so delivered
        // callbacks can change state, then checks the condition, then sleeps 10 ms so background
        // threads can progress.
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
        // Reached only when the deadline passes and the condition never held.
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        // setup() takes the activity through create, start and resume, so its first load has
        // already begun when this returns.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Waits until from starts an activity, checks it is of the expected class and starts it.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // A one-slot array lets the lambda store the intent it polls for; getNextStartedActivity
        // removes that intent from the queue, so each started activity is taken only once.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        // The screen is started from that same intent, so it sees the extras the first screen put
        // in.
        return start(expected, intent[0]);
    }

    /**
     * Hands what a screen opened for a result set back to the screen that opened it.
     */
    protected static void returnResult(Activity from, Activity opened) {
        // The opened screen's own intent identifies the request, so the shadow can match it to the
        // request code that from passed to startActivityForResult.
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /**
     * Lays the list out and gives the row at position.
     */
    protected static View row(RecyclerView list, int position) {
        // A 1080-pixel exact width and at most 4000 pixels of height make the list bind its rows.
        // A position below that height has no view holder, and the call then fails with a null
        // pointer.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A swipe on a list row, as the list's ItemTouchHelper reports it.
     */
    protected static void swipe(RecyclerView list, int position, int direction) throws Exception {
        // ItemTouchHelper registers itself as an item decoration, so the scan finds it there. Its
        // private callback is reached by reflection and onSwiped is called directly, skipping the
        // drag gesture.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                // The list is laid out first so that the view holder for position exists when it
                // is handed to the callback.
                row(list, position);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), direction);
                return;
            }
        }
        // Reached when no ItemTouchHelper is attached to the list.
        fail("the list takes no swipes");
    }

    /**
     * Writes a bilty through the app's own API client, for the jobs that start from existing ones.
     */
    protected static BilityTransporterResponse createBilty(String token, String companyId, String bankId, String truck,
                                                           String consignee, String invoiceDate, boolean paid) throws Exception {
        // One material line of 4 packages, weight 10 at rate 5 and freight 50, which matches the
        // total of 50 set below.
        Material material = new Material();
        material.setDescription("Cartons");
        material.setNumberOfPackage(4.0);
        material.setWeight(10.0);
        material.setRate(5.0);
        material.setFreightToPay(50.0);
        PersonLiableForPayingGst liable = new PersonLiableForPayingGst();
        liable.setName("Consignee");
        BilityReq bilty = new BilityReq();
        bilty.setSourceCompanyId(companyId);
        bilty.setTruckNumber(truck);
        bilty.setInvoiceDate(invoiceDate);
        bilty.setFromDestination("Pune");
        bilty.setToDestination("Delhi");
        bilty.setConsignorName("Harish Patel");
        bilty.setConsignorAddress("Surat");
        bilty.setConsignorGstinNumber("24AADFK7788M1ZQ");
        bilty.setConsigneeName(consignee);
        bilty.setConsigneeAddress("Delhi");
        bilty.setConsigneeGstinNumber("07AAACB5343E1Z3");
        bilty.setGoodValues(1000.0);
        bilty.setTotal(50.0);
        bilty.setBankId(bankId);
        // The request carries paid as the text "true" or "false".
        bilty.setPaid(String.valueOf(paid));
        bilty.setMaterials(Collections.singletonList(material));
        bilty.setPersonLiableForPayingGst(Collections.singletonList(liable));
        // Runs synchronously on the test thread and returns the first bilty in the response
        // payload.
        return ApiUtils.getAPIService().createBilityTransporter(token, bilty).execute().body().getPayload().get(0);
    }

    /**
     * Signs the transporter in, writes SL1 (05-11-2026, paid) and SL2 (10-12-2026) and opens the
     * bilties list from the home screen.
     */
    protected TableDataListActivity openTransporterBilties() throws Exception {
        home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        // Kept in the field so tests can query the server directly after the list is open.
        token = home.getTokenResponse().getAccessToken();
        // Both bilties are written for company "2" with bank "1" before the list opens, so its
        // first load already returns them.
        createBilty(token, "2", "1", "MH 01 A 1111", "Anil Mehra", "2026-11-5", true);
        createBilty(token, "2", "1", "MH 02 B 2222", "Kaveri Textiles", "2026-12-10", false);
        // The click waits until the home screen has stored the transporter's user data.
        await(() -> !home.getStringFromUserDefaults(home.getString(R.string.transporter_user_data)).isEmpty());
        click(home, R.id.rlBillties);
        TableDataListActivity list = next(home, TableDataListActivity.class);
        await(() -> ((RecyclerView) list.findViewById(R.id.rvProductsList)).getAdapter().getItemCount() == 2);
        return list;
    }

    protected static void fill(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Answers the dialog shown last, as a tap on one of its buttons.
     */
    protected static void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last dialog may be a framework or a support AlertDialog; in either case the button
        // for the given DialogInterface constant is clicked.
        Button view = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(button)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        // Runs the work the click queued, such as closing the dialog, before the test checks
        // state.
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull(view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits for a toast with this text, then forgets the toasts so that the next wait needs a new
     * one.
     */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Without the reset, a later wait for the same text would pass at once on this old toast.
        ShadowToast.reset();
    }

    /**
     * Signs in through the login screen and returns the home screen it opens.
     */
    protected static <T extends Activity> T signIn(String email, String password, Class<T> home) {
        LoginActivity login = start(LoginActivity.class);
        fill(login, R.id.editTextUserName, email);
        fill(login, R.id.editTextUserPassword, password);
        click(login, R.id.tvSignIn);
        // Waits for the login call to finish and for the home screen of the given class to start.
        return next(login, home);
    }
}
