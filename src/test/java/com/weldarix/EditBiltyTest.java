/*
 * Covers a transporter's existing bilties. A left swipe on a list row opens the bilty for editing,
 * a tap opens it read-only, and the export controls write a PDF and start a viewer. After each
 * save the test checks the server's copy, found by invoice number through serverBilty(). It also
 * checks the copy kept as JSON in the local table, read back with Gson. editRow() swipes a row and
 * waits until the editor has restored the saved bank, so every edit starts from fully loaded data.
 */
package com.weldarix;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.google.gson.Gson;
import com.weldarix.Activities.Trasnporter.AddMaterialPopUp;
import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Activities.Trasnporter.EditPaymentActivity;
import com.weldarix.Activities.Trasnporter.TableDataListActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.GetListReq;
import com.weldarix.Model.PayingTableData;
import com.weldarix.rest.ApiUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditBiltyTest extends AppTestCase {
    @Test
    public void aSwipeLeftEditsTheBiltyOnTheServerAndInTheLocalTable() throws Exception {
        // Row 1 holds SL1 and row 0 holds SL2, so the newer bilty is listed first.
        TableDataListActivity list = openTransporterBilties();
        EditPaymentActivity edit = editRow(list, 1);
        assertEquals("SL1", text(edit, R.id.tvGRNumber));
        assertEquals("MH 01 A 1111", text(edit, R.id.edtEnterTruckNo));
        assertEquals("1000", text(edit, R.id.edtGoodValue));
        // The saved values are loaded into the editor: the paid switch, the second person-liable
        // box and the bank.
        assertTrue(((android.widget.CompoundButton) edit.findViewById(R.id.switchPaid)).isChecked());
        assertTrue(((android.widget.CheckBox) row(edit.findViewById(R.id.rvPersonLiable), 1).findViewById(R.id.checkBoxProductName)).isChecked());
        await(() -> ((android.widget.Spinner) edit.findViewById(R.id.spBank)).getSelectedItemPosition() == 1);

        fill(edit, R.id.edtEnterTruckNo, "MH 01 Z 9999");
        click(edit, R.id.imgAdd);
        AddMaterialPopUp material = next(edit, AddMaterialPopUp.class);
        fill(material, R.id.edtNoOfPackage, "2");
        fill(material, R.id.edtDescription, "Glass");
        fill(material, R.id.edtWeightMain, "3");
        fill(material, R.id.edtRate, "7");
        click(material, R.id.tvAdd);
        // returnResult hands the pop-up's line back to the editor; it adds 3 × 7 = 21, and 71.00 −
        // 21 shows the existing material was at 50.00.
        returnResult(edit, material);
        assertEquals("71.00", text(edit, R.id.tvTotal));
        click(edit, R.id.tvAddData);
        awaitToast("Data Updated");
        assertTrue(edit.isFinishing());

        BilityTransporterResponse saved = serverBilty("SL1");
        assertEquals("MH 01 Z 9999", saved.getTruckNumber());
        assertEquals(2, saved.getMaterials().size());
        PayingTableData local = AppDatabase.getInstance(list).tableDataDao().getPayingTableDataInvoiceNumber("SL1");
        // The local row stores the whole bilty as a JSON string, so the truck number is read by
        // parsing it.
        assertEquals("MH 01 Z 9999", new Gson().fromJson(local.getDataString(), BilityTransporterResponse.class).getTruckNumber());

        // A second edit of the same bilty updates its row; another bilty gets a row of its own,
        // and its new date. A GSTIN pasted over a checked one needs a check of its own.
        EditPaymentActivity again = editRow(list, 1);
        fill(again, R.id.edtTo, "Jaipur");
        fill(again, R.id.edtGSTINConsigner, "27AAAAA0000A1Z5");
        click(again, R.id.tvAddData);
        assertEquals(again.getString(R.string.validate_msg_gstin_consignor), lastToast());
        fill(again, R.id.edtGSTINConsigner, "24AADFK7788M1ZQ");
        click(again, R.id.tvValidateGSTConsigner);
        await(() -> again.findViewById(R.id.imgDoneCheckConsigner).getVisibility() == View.VISIBLE);
        click(again, R.id.tvAddData);
        awaitToast("Data Updated");
        EditPaymentActivity other = editRow(list, 0);
        // DatePicker months are zero-based, so month 11 is stored as 12 in 20-12-2026.
        BiltiesListTest.pickDate(other, R.id.tvDate, 2026, 11, 20);
        click(other, R.id.tvAddData);
        awaitToast("Data Updated");
        assertEquals("20-12-2026", serverBilty("SL2").getInvoiceDate());
        // Two edits of SL1 kept one row for it, and SL2 added its own, so there are two rows.
        assertEquals(2, AppDatabase.getInstance(list).tableDataDao().getTableDataList().size());
        assertEquals("Jaipur", new Gson().fromJson(AppDatabase.getInstance(list).tableDataDao()
                .getPayingTableDataInvoiceNumber("SL1").getDataString(), BilityTransporterResponse.class).getToDestination());

        // An edit leaves the new-bilty form alone: it opens and stays open.
        click(home, R.id.rlNewTransport);
        assertFalse(next(home, AddNewBillActivity.class).isFinishing());
    }

    @Test
    public void aTapShowsTheBiltyReadOnlyAndItsPdfDownloads() throws Exception {
        TableDataListActivity list = openTransporterBilties();
        // A tap, not a swipe, shows the bilty under the payment-bill title, with inputs disabled,
        // no save button and the transporter block.
        row(list.findViewById(R.id.rvProductsList), 1).performClick();
        EditPaymentActivity view = next(list, EditPaymentActivity.class);
        assertEquals(view.getString(R.string.payment_bill), text(view, R.id.tvToolbarTitle));
        assertFalse(view.findViewById(R.id.edtEnterTruckNo).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.tvAddData).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tRInfo).getVisibility());
        assertEquals("Sharma Logistics", text(view, R.id.tvtRTradeName));

        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view, R.id.ivToolbar);
        assertPdfOpened(view, "SL1");

        View row = row(list.findViewById(R.id.rvProductsList), 0);
        // Each list row has its own export button, which writes that row's PDF from the list
        // screen.
        row.findViewById(R.id.tvExport).performClick();
        assertPdfOpened(list, "SL2");
    }

    /**
     * Waits for the screen to start an ACTION_VIEW intent of type application/pdf for the
     * invoice's file in the documents folder, then opens the file with PDFBox and requires the
     * invoice number in its text.
     */
    private static void assertPdfOpened(android.app.Activity screen, String invoice) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "WeldaRix Documents/" + invoice + ".pdf");
        // A one-element array lets the lambda store the intent, because a lambda may capture only
        // effectively final locals.
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        assertEquals(Uri.fromFile(pdf), viewer[0].getData());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains(invoice));
        }
    }

    /**
     * Swipes the row left and waits until the bank spinner reaches position 1, the saved bank,
     * because the banks load after the editor opens.
     */
    private static EditPaymentActivity editRow(TableDataListActivity list, int position) throws Exception {
        swipe(list.findViewById(R.id.rvProductsList), position, ItemTouchHelper.LEFT);
        EditPaymentActivity edit = next(list, EditPaymentActivity.class);
        await(() -> ((android.widget.Spinner) edit.findViewById(R.id.spBank)).getSelectedItemPosition() == 1);
        return edit;
    }

    /**
     * Fetches the bilties for source company "2" with the stored token and returns the one with
     * this invoice number; if none matches, it throws an AssertionError that names the invoice.
     */
    private BilityTransporterResponse serverBilty(String invoice) throws Exception {
        GetListReq request = new GetListReq();
        request.setSource_company_id("2");
        for (BilityTransporterResponse bilty : ApiUtils.getAPIService().getListBilityTransporter(token, request).execute().body().getPayload()) {
            if (bilty.getInvoiceNumber().equals(invoice)) {
                return bilty;
            }
        }
        throw new AssertionError(invoice + " not on the server");
    }
}
