/*
 * Tests the transporter's bank account screens against the stub backend: adding an account by
 * looking up its IFSC, checking input, deleting after a confirmation dialog, and a delete that the
 * server refuses. The list starts with the one account the stub holds for the transporter's
 * company. Counts are read from the list adapter once await has let the network replies arrive.
 */
package com.weldarix;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Activities.Trasnporter.BankDataCreateActivity;
import com.weldarix.Activities.Trasnporter.BankDataListActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Model.BankRequestModel;
import com.weldarix.rest.ApiClient;
import com.weldarix.rest.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankAccountsTest extends AppTestCase {

    @Test
    public void anAccountFoundByItsIfscIsAddedListedAndOfferedForBilties() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        click(home, R.id.rlAddBank);
        // Built through a controller kept in a variable, so the list can be paused and resumed
        // later.
        ActivityController<BankDataListActivity> controller = Robolectric.buildActivity(BankDataListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        BankDataListActivity list = controller.get();
        await(() -> accounts(list) == 1);
        assertEquals("State Bank of India", ((TextView) row(list.findViewById(R.id.rvProductsList), 0).findViewById(R.id.tvBankName)).getText().toString());

        click(list, R.id.floatingActionButtonCreateBankDetails);
        BankDataCreateActivity create = next(list, BankDataCreateActivity.class);
        // The IFSC is typed in lower case; the details shown after the lookup give it in upper
        // case.
        fill(create, R.id.edtIFSCNumber, "hdfc0000001");
        fill(create, R.id.edtAccountNumber, "50100123456789");
        // The first tap looks up the IFSC and shows the bank details, and the button then reads
        // confirm; the second tap saves the account.
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        await(() -> create.findViewById(R.id.tRInfo).getVisibility() == View.VISIBLE);
        assertEquals("HDFC Bank", text(create, R.id.tvBankName));
        assertEquals("Lower Parel", text(create, R.id.tvBankBranch));
        assertEquals("HDFC0000001", text(create, R.id.tvBankIFSCDetails));
        assertEquals("50100123456789", text(create, R.id.tvBankAccountNumberDetails));
        assertEquals(create.getString(R.string.confirm), text(create, R.id.activity_search_bank_ifsc_Button_search));
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        awaitToast("Bank Details Added");
        // Saving finishes the create screen.
        assertTrue(create.isFinishing());

        // Pausing and resuming the list makes it fetch again, and it then shows the new account.
        controller.pause().resume();
        await(() -> accounts(list) == 2);

        click(home, R.id.rlNewTransport);
        AddNewBillActivity form = next(home, AddNewBillActivity.class);
        Spinner banks = form.findViewById(R.id.spBank);
        // Three entries: one entry before the accounts, then the two accounts, with the new
        // account last at position 2.
        await(() -> banks.getCount() == 3);
        assertEquals("50100123456789", ((com.weldarix.Model.BankDetailsData) banks.getItemAtPosition(2)).getAccountNumber());
    }

    @Test
    public void badInputAndAnUnknownIfscAreRefused() {
        signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        BankDataCreateActivity create = start(BankDataCreateActivity.class);
        // The checks run in this order: IFSC present, account number present, IFSC valid, account
        // number valid. Each fill below makes the previous check pass, e.g. the 6-character
        // "HDFC00" passes the first check but fails the third.
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        assertEquals(create.getString(R.string.error_enter_ifsc_number), lastToast());
        fill(create, R.id.edtIFSCNumber, "HDFC00");
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        assertEquals(create.getString(R.string.error_enter_account_number), lastToast());
        fill(create, R.id.edtAccountNumber, "5010");
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        assertEquals(create.getString(R.string.error_valid_enter_ifsc_number), lastToast());
        fill(create, R.id.edtIFSCNumber, "HDFC0000001");
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        assertEquals(create.getString(R.string.error_valid_enter_account_number), lastToast());

        // This input is well formed, but the lookup does not find it: the toast appears, the
        // button stays on search and the details stay hidden.
        fill(create, R.id.edtIFSCNumber, "ABCD0999999");
        fill(create, R.id.edtAccountNumber, "50100123456789");
        click(create, R.id.activity_search_bank_ifsc_Button_search);
        awaitToast("Bank Details Not Found");
        assertEquals(create.getString(R.string.search), text(create, R.id.activity_search_bank_ifsc_Button_search));
        assertEquals(View.GONE, create.findViewById(R.id.tRInfo).getVisibility());
    }

    @Test
    public void theDeleteIconRemovesTheAccountAfterConfirmation() throws Exception {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        click(home, R.id.rlAddBank);
        BankDataListActivity list = next(home, BankDataListActivity.class);
        await(() -> accounts(list) == 1);
        RecyclerView rows = list.findViewById(R.id.rvProductsList);

        // The first answer is negative, so the row stays; the second answer confirms and removes
        // it.
        row(rows, 0).findViewById(R.id.ivDelete).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, accounts(list));

        row(rows, 0).findViewById(R.id.ivDelete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> accounts(list) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvBankError).getVisibility());
        // Confirms on the server that company "2" has no accounts left.
        BankRequestModel request = new BankRequestModel();
        request.setCompanyId("2");
        assertTrue(ApiUtils.getAPIService().getBankList(home.getTokenResponse().getAccessToken(), request)
                .execute().body().getPayload().isEmpty());

        // A screen opened on an empty list reports it with a toast and the error label, and stays
        // open.
        BankDataListActivity reopened = start(BankDataListActivity.class);
        awaitToast("No Data available");
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tvBankError).getVisibility());
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void anAccountStaysListedWhenTheServerRefusesItsDelete() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        click(home, R.id.rlAddBank);
        BankDataListActivity list = next(home, BankDataListActivity.class);
        await(() -> accounts(list) == 1);
        // The backend restarts and no longer knows the session, so it answers the delete with 401.
        server.stop();
        server = StubServer.start(0);
        // Repointing the URL sends the delete to the new server, which no longer knows the token.
        System.setProperty(ApiClient.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.port());

        row(list.findViewById(R.id.rvProductsList), 0).findViewById(R.id.ivDelete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Waits until the dialog shown last has closed, then checks that the row is still there.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, accounts(list));
    }

    /**
     * The number of rows the adapter currently reports; the awaits in these tests poll this value.
     */
    private static int accounts(BankDataListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rvProductsList)).getAdapter().getItemCount();
    }
}
