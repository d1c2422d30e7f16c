/*
 * Drives the consultant's screens end to end: it signs in, then goes from the consultant home to
 * the transporter-company form, the company list and the bilties list. Each test clicks real
 * views, waits for background work with await or awaitToast, and then checks the result. Server
 * checks go through companies(), which searches by trade name with the home screen's access token.
 * refuses() presses submit and expects one toast while the form stays open, so the order of the
 * fill calls follows the order in which the form validates its fields.
 */
package com.weldarix;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldarix.Activities.Consultant.BilltiesDataListActivity;
import com.weldarix.Activities.Consultant.CreateTransporterActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.Consultant.TransporterListActivity;
import com.weldarix.Adapter.TransporterListAdapter;
import com.weldarix.Model.SearhTransporter;
import com.weldarix.Model.TransporterResponse;
import com.weldarix.rest.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultantTest extends AppTestCase {

    @Test
    public void theConsultantHomeLeadsToTheConsultantJobs() {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        assertEquals(CONSULTANT, text(home, R.id.tvToolbarTitle));
        // Each tile click starts an activity from home, and next() takes it up as the given class,
        // so the three clicks check three different targets in turn.
        click(home, R.id.rlNewCompany);
        CreateTransporterActivity create = next(home, CreateTransporterActivity.class);
        assertEquals(create.getString(R.string.new_transporter_company), text(create, R.id.tvToolbarTitle));
        click(home, R.id.rlCompanyList);
        next(home, TransporterListActivity.class);
        click(home, R.id.rlBillties);
        next(home, BilltiesDataListActivity.class);
    }

    @Test
    public void aTransporterCompanyIsRegisteredAfterEachMissingFieldIsRefused() throws Exception {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        click(home, R.id.rlNewCompany);
        CreateTransporterActivity form = next(home, CreateTransporterActivity.class);

        // On an empty form the invoice count is named first, so it is the first field the form
        // checks.
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.invoice_number)));
        fill(form, R.id.edtInvoiceCount, "100");
        refuses(form, form.getString(R.string.enter_trade_name));

        // A registered GSTIN checks and fills the name; the check comes from the register.
        AutoCompleteTextView gstin = form.findViewById(R.id.edtGSTIN);
        gstin.setText("29AAGCR4455P1Z8");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rlValidateGST).getVisibility());
        click(form, R.id.tvValidateGST);
        // The check runs in the background: the done mark appears only after the register answers,
        // and the answer fills the trade name with the registered name.
        await(() -> form.findViewById(R.id.imgDoneCheck).getVisibility() == View.VISIBLE);
        assertEquals("Suresh Rao", text(form, R.id.edtTradeName));
        fill(form, R.id.edtTradeName, "Rangoli Roadways");
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.prop_name)));
        fill(form, R.id.edtPropName, "Suresh Rao");
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.pan)));
        fill(form, R.id.edtPAN, "AAGCR4455P");
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.mobile_number)));
        fill(form, R.id.edtMobile, "9845011111");
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.email)));
        // An email with no domain passes the presence check and is refused only after the address
        // is given, so format is checked once every required field is present.
        fill(form, R.id.edtEmail, "rangoli");
        refuses(form, form.getString(R.string.enter_field, form.getString(R.string.address)));
        fill(form, R.id.edtAddress, "MG Road, Bengaluru");
        refuses(form, form.getString(R.string.please_enter_email_valid_address));
        fill(form, R.id.edtEmail, "rangoli@example.com");
        // The contact email is optional, but a malformed one is refused; emptying it again lets
        // the submit through.
        fill(form, R.id.edtCEmailAddress, "contact@");
        refuses(form, form.getString(R.string.please_enter_contact_email_valid_address));
        fill(form, R.id.edtCEmailAddress, "");
        fill(form, R.id.edtPrefix, "RR");

        click(form, R.id.tvAddTransporter);
        awaitToast("Company Registered");
        assertTrue(form.isFinishing());
        // get(0) takes the first server match for "Rangoli", which is expected to be the company
        // just saved.
        TransporterResponse company = companies(home, "Rangoli").get(0);
        assertEquals("29AAGCR4455P1Z8", company.getGstin());
        assertEquals("RR", company.getPrefix());
        assertEquals(Integer.valueOf(100), company.getInvoiceCount());
    }

    @Test
    public void aSecondCompanyRegistersAfterTheFirstFormClosedWithItsDialogUp() throws Exception {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        for (String prefix : new String[]{"RR", "KM"}) {
            click(home, R.id.rlNewCompany);
            // The form is built through an ActivityController from the intent home started, so the
            // test can later drive the form's lifecycle to destruction.
            ActivityController<CreateTransporterActivity> controller = Robolectric.buildActivity(CreateTransporterActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            CreateTransporterActivity form = controller.get();
            ((EditText) form.findViewById(R.id.edtGSTIN)).setText(prefix.equals("RR") ? "29AAGCR4455P1Z8" : "24AADFK7788M1ZQ");
            click(form, R.id.tvValidateGST);
            await(() -> form.findViewById(R.id.imgDoneCheck).getVisibility() == View.VISIBLE);
            fill(form, R.id.edtInvoiceCount, "1");
            fill(form, R.id.edtTradeName, prefix + " Roadways");
            fill(form, R.id.edtPropName, "Suresh Rao");
            fill(form, R.id.edtPAN, "AAGCR4455P");
            fill(form, R.id.edtMobile, "9845011111");
            fill(form, R.id.edtEmail, prefix.toLowerCase() + "@example.com");
            fill(form, R.id.edtAddress, "MG Road, Bengaluru");
            fill(form, R.id.edtPrefix, prefix);
            click(form, R.id.tvAddTransporter);
            // Right after submit the form shows a ProgressDialog, which is still showing while the
            // save runs.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            awaitToast("Company Registered");
            // The form closes; a device then removes every window of the form.
            IBinder token = form.getActivityToken();
            // The token is read before teardown; the controller then ends the form's lifecycle,
            // and closeAll removes the windows registered under that token, the progress dialog's
            // included.
            controller.pause().stop().destroy();
            WindowManagerGlobal.getInstance().closeAll(token, CreateTransporterActivity.class.getName(), "Activity");
            // Idling the main looper runs callbacks posted during teardown before the next loop
            // opens a new form.
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, companies(home, "RR Roadways").size());
        assertEquals(1, companies(home, "KM Roadways").size());
    }

    @Test
    public void aGstinSuggestionChecksTheCompanyGstinWithoutTheRegisterCall() {
        signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        CreateTransporterActivity form = start(CreateTransporterActivity.class);
        AutoCompleteTextView gstin = form.findViewById(R.id.edtGSTIN);
        gstin.setText("09BG");
        await(() -> gstin.getAdapter().getCount() == 1);
        // Clicking the view the adapter builds for row 0 picks that suggestion: the full GSTIN,
        // the done mark and the trade name all come from it, with no click on validate.
        gstin.getAdapter().getView(0, null, new FrameLayout(form)).performClick();
        assertEquals("09BGHPM6621L1ZC", gstin.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgDoneCheck).getVisibility());
        assertEquals("Sunita Mishra", text(form, R.id.edtTradeName));
    }

    @Test
    public void companiesAreSearchedExportedShownAndEdited() throws Exception {
        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        click(home, R.id.rlCompanyList);
        ActivityController<TransporterListActivity> controller = Robolectric.buildActivity(TransporterListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TransporterListActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.rvCompanyList);
        // The adapter fills in the background; this consultant is expected to have one company.
        await(() -> rows.getAdapter().getItemCount() == 1);
        View first = row(rows, 0);
        assertEquals("Sharma Logistics", ((TextView) first.findViewById(R.id.tvNameTransporter)).getText().toString());
        assertEquals("27ABCPS1234K1Z5", ((TextView) first.findViewById(R.id.tvGSTINNo)).getText().toString());

        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(list, R.id.ivToolbar);
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "WeldaRix/WeldaRix_Transport_Company_Data.csv").toPath());
        // The company is the second of two lines, and its columns start with trade name, GSTIN,
        // proprietor and PAN in that order.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).startsWith("Sharma Logistics,27ABCPS1234K1Z5,Rakesh Sharma,ABCPS1234K"));

        EditText search = list.findViewById(R.id.edtTransporter);
        // A search with no match shows the empty-state view, and export then toasts instead of
        // writing a file.
        search.setText("nothing like it");
        await(() -> list.findViewById(R.id.tvEventNo).getVisibility() == View.VISIBLE);
        click(list, R.id.ivToolbar);
        assertEquals("No Data to Export", lastToast());
        // Lower-case "sharma" finds Sharma Logistics, so the filter ignores case.
        search.setText("sharma");
        await(() -> rows.getAdapter().getItemCount() == 1);

        row(rows, 0).performClick();
        CreateTransporterActivity details = next(list, CreateTransporterActivity.class);
        assertEquals(details.getString(R.string.company_details), text(details, R.id.tvToolbarTitle));
        assertEquals(View.GONE, details.findViewById(R.id.tvAddTransporter).getVisibility());

        // A right swipe opens the same form in update mode, where the GSTIN no longer takes focus.
        swipe(rows, 0, ItemTouchHelper.RIGHT);
        CreateTransporterActivity edit = next(list, CreateTransporterActivity.class);
        assertEquals(edit.getString(R.string.update_company), text(edit, R.id.tvToolbarTitle));
        assertFalse(edit.findViewById(R.id.edtGSTIN).isFocusable());
        fill(edit, R.id.edtMobile, "9820000000");
        click(edit, R.id.tvAddTransporter);
        awaitToast("Data Updated");
        assertTrue(edit.isFinishing());
        assertEquals("9820000000", companies(home, "Sharma").get(0).getMobNo());

        // Pause and resume make the list fetch again; the await watches the adapter's unfiltered
        // list until the new mobile arrives, and only then is the export repeated.
        controller.pause().resume();
        await(() -> "9820000000".equals(((TransporterListAdapter) rows.getAdapter()).getArrayOriginalList().get(0).getMobNo()));
        click(list, R.id.ivToolbar);
        assertTrue(Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "WeldaRix/WeldaRix_Transport_Company_Data.csv").toPath()).get(1).contains(",9820000000,"));
    }

    /**
     * Submits and expects this toast at once, with the form still open; because lastToast() reads
     * straight away, it fits checks the form makes before any network call.
     */
    private static void refuses(CreateTransporterActivity form, String toast) {
        click(form, R.id.tvAddTransporter);
        assertEquals(toast, lastToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Searches the server for companies under parent id "1" whose trade name matches, runs the
     * request with the home screen's access token and returns the payload of the response body.
     */
    private static List<TransporterResponse> companies(HomeScreenConsultantActivity home, String tradeName) throws Exception {
        SearhTransporter search = new SearhTransporter();
        search.setParent_id("1");
        search.setTradeName(tradeName);
        return ApiUtils.getAPIService().getTransporterCompany(home.getTokenResponse().getAccessToken(), search).execute().body().getPayload();
    }
}
