/*
 * Tests the transporter's bilties list: search by consignee, the date filter, CSV export, and
 * deleting by swipe with confirmation and undo. Most tests start from openTransporterBilties,
 * which writes SL1 and SL2 and opens the list showing both. The consultant tests also use rows and
 * pickDate.
 */
package com.weldarix;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Activities.Trasnporter.TableDataListActivity;
import com.weldarix.Model.GetListReq;
import com.weldarix.rest.ApiUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BiltiesListTest extends AppTestCase {
    @Test
    public void theListIsSearchedFilteredByDateAndExported() throws Exception {
        TableDataListActivity list = openTransporterBilties();
        // The list shows the newest bilty first, so row 0 is the December one. Its date is shown
        // reformatted, and the consignee name is followed by its GSTIN.
        View newest = row(list.findViewById(R.id.rvProductsList), 0);
        assertEquals("MH 02 B 2222", ((TextView) newest.findViewById(R.id.tvTruck)).getText().toString());
        assertEquals("10 Dec 2026", ((TextView) newest.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Kaveri Textiles - 07AAACB5343E1Z3", ((TextView) newest.findViewById(R.id.tvConsigneeName)).getText().toString());
        assertEquals(list.getString(R.string.unpaid), ((TextView) newest.findViewById(R.id.tvPaid)).getText().toString());

        EditText search = list.findViewById(R.id.edtSearchConsigneeName);
        // Lower-case text matches one consignee, so the search ignores case; clearing the text
        // brings both bilties back.
        search.setText("mehra");
        await(() -> rows(list) == 1);
        search.setText("");
        await(() -> rows(list) == 2);

        // Filter and the to-date both need a from-date to be chosen first.
        click(list, R.id.tvFilter);
        assertEquals("Please select Both Dates", lastToast());
        click(list, R.id.tvToDate);
        assertEquals("Please Select Start Date", lastToast());
        // Months are zero-based here, so 11 is December and the range is 1 to 31 December, which
        // only SL2 falls in.
        pickDate(list, R.id.tvFromDate, 2026, 11, 1);
        pickDate(list, R.id.tvToDate, 2026, 11, 31);
        assertEquals("31-12-2026", text(list, R.id.tvToDate));
        click(list, R.id.tvFilter);
        await(() -> rows(list) == 1);
        // Reset restores both rows and the from-date's placeholder label.
        click(list, R.id.ivReset);
        await(() -> rows(list) == 2);
        assertEquals(list.getString(R.string.from_date), text(list, R.id.tvFromDate));

        // Without the storage permission the export writes no file. Once the permission is
        // granted, the file holds a header and two rows, newest first.
        click(list, R.id.ivToolbar);
        File csv = new File(Environment.getExternalStorageDirectory(), "WeldaRix/WeldaRix.csv");
        assertFalse(csv.exists());
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(list, R.id.ivToolbar);
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(1).startsWith("SL2,10-12-2026,MH 02 B 2222,Pune,Delhi,Harish Patel,24AADFK7788M1ZQ,Kaveri Textiles"));
    }

    @Test
    public void anEmptyListHasNothingToExport() {
        home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home, R.id.rlBillties);
        TableDataListActivity list = next(home, TableDataListActivity.class);
        // The empty label appears once the load has returned no bilties.
        await(() -> list.findViewById(R.id.tvEventNo).getVisibility() == View.VISIBLE);
        click(list, R.id.ivToolbar);
        assertEquals("No Data to Export", lastToast());
    }

    @Test
    public void aSwipeRightDeletesAfterConfirmationUnlessUndone() throws Exception {
        TableDataListActivity list = openTransporterBilties();
        RecyclerView rows = list.findViewById(R.id.rvProductsList);

        // Each swipe asks for confirmation; a negative answer keeps the row.
        swipe(rows, 0, ItemTouchHelper.RIGHT);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows(list));

        swipe(rows, 0, ItemTouchHelper.RIGHT);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(list));
        // The row leaves the list at once, but the server delete waits behind the snackbar; 500 ms
        // lets the snackbar appear so its undo can be tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        click(list, android.support.design.R.id.snackbar_action);
        assertEquals(2, rows(list));
        // After the snackbar's time has passed, the server still holds both bilties, so the undone
        // delete was never sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, serverCount());

        swipe(rows, 0, ItemTouchHelper.RIGHT);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Without undo, the delete is sent once the snackbar's time has passed, and the toast
        // names the bilty.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitToast("SL2 " + list.getString(R.string.deleted_successfully));
        assertEquals(1, serverCount());
        assertEquals(1, rows(list));
    }

    @Test
    public void aBiltyDeletedWhileSearchingStaysGoneWhenTheSearchIsCleared() throws Exception {
        TableDataListActivity list = openTransporterBilties();
        EditText search = list.findViewById(R.id.edtSearchConsigneeName);
        search.setText("kaveri");
        await(() -> rows(list) == 1);
        swipe(list.findViewById(R.id.rvProductsList), 0, ItemTouchHelper.RIGHT);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitToast("SL2 " + list.getString(R.string.deleted_successfully));
        // Clearing the search must not bring the deleted bilty back from the unfiltered list.
        search.setText("");
        assertEquals(1, rows(list));
        assertEquals("MH 01 A 1111", ((TextView) row(list.findViewById(R.id.rvProductsList), 0).findViewById(R.id.tvTruck)).getText().toString());
    }

    /**
     * Asks the server directly how many bilties company "2" has, using the token saved by
     * openTransporterBilties.
     */
    private int serverCount() throws Exception {
        GetListReq request = new GetListReq();
        request.setSource_company_id("2");
        return ApiUtils.getAPIService().getListBilityTransporter(token, request).execute().body().getPayload().size();
    }

    static int rows(android.app.Activity list) {
        return ((RecyclerView) list.findViewById(R.id.rvProductsList)).getAdapter().getItemCount();
    }

    /**
     * month is zero-based, as in DatePickerDialog.updateDate, and the dialog is confirmed with its
     * positive button.
     */
    static void pickDate(android.app.Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }
}
