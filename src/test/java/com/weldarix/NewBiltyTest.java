/*
 * Drives the transporter's new-bilty form: its date picker, its parties and GSTIN checks, the
 * material pop-up and the signature pop-up that saves the bilty. openForm() builds each form from
 * the intent the home tile starts and keeps its ActivityController, so sign() can pause and resume
 * the form after saving. fillParties(), pickGstinSuggestion() and addMaterial() bring a form to a
 * state that save accepts. The tests then compare the server list and the local table with what
 * was typed. Freight in the pop-up is weight times rate, and the form's total is the sum of that
 * freight.
 */
package com.weldarix;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.weldarix.Activities.Trasnporter.AddMaterialPopUp;
import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Activities.Trasnporter.AddSignaturePopUp;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Database.AppDatabase;
import com.weldarix.Model.BaseResponse;
import com.weldarix.Model.BilityTransporterResponse;
import com.weldarix.Model.GetListReq;
import com.weldarix.Model.PayingTableData;
import com.weldarix.classes.Constants;
import com.weldarix.rest.ApiClient;
import com.weldarix.rest.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewBiltyTest extends AppTestCase {

    @Test
    public void aTransporterWritesTwoBiltiesThatReachTheServerAndTheLocalTable() throws Exception {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);

        ActivityController<AddNewBillActivity> controller = openForm(home);
        AddNewBillActivity form = controller.get();
        click(form, R.id.tvDate);
        // The date click opens a DatePickerDialog; its month is zero-based, so month 10 is shown
        // as 11 in 05-11-2026.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 10, 5);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("05-11-2026", text(form, R.id.tvDate));
        fillParties(form);
        // The freight is 12.5 × 8 = 100.00; the ten packages do not enter it.
        addMaterial(form, "10", "Steel pipes", "12.5", "8", "100.00");
        assertEquals("100.00", text(form, R.id.tvTotal));
        sign(form, controller);

        ActivityController<AddNewBillActivity> second = openForm(home);
        fillParties(second.get());
        // Two lines give 4 × 2.5 = 10.00 and 2 × 3 = 6.00, so the total is 16.00.
        addMaterial(second.get(), "3", "Cotton bales", "4", "2.5", "10.00");
        addMaterial(second.get(), "1", "Dyes", "2", "3", "6.00");
        assertEquals("16.00", text(second.get(), R.id.tvTotal));
        sign(second.get(), second);

        String token = form.getTokenResponse().getAccessToken();
        GetListReq request = new GetListReq();
        request.setSource_company_id("2");
        // The server lists bilties for source company "2" with the newest first, so SL1 is at
        // index 1 and SL2 at index 0.
        BaseResponse<BilityTransporterResponse> list = ApiUtils.getAPIService().getListBilityTransporter(token, request).execute().body();
        assertEquals(2, list.getPayload().size());
        BilityTransporterResponse first = list.getPayload().get(1);
        assertEquals("SL1", first.getInvoiceNumber());
        assertEquals("05-11-2026", first.getInvoiceDate());
        assertEquals("MH 12 AB 1234", first.getTruckNumber());
        assertEquals(1, first.getMaterials().size());
        assertEquals(2, list.getPayload().get(0).getMaterials().size());

        // The local table keeps each bilty as JSON under its invoice number.
        PayingTableData local = AppDatabase.getInstance(form).tableDataDao().getPayingTableDataInvoiceNumber("SL2");
        assertNotNull(local);
        assertEquals("Cotton bales", new Gson().fromJson(local.getDataString(), BilityTransporterResponse.class).getMaterials().get(0).getDescription());
    }

    @Test
    public void theFormRefusesEachMissingPieceInTurn() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        AddNewBillActivity form = openForm(home).get();
        click(form, R.id.tvAddData);
        // The truck number is the first field checked.
        assertEquals(form.getString(R.string.please_enter_field, form.getString(R.string.truck_no)), lastToast());

        fill(form, R.id.edtEnterTruckNo, "MH 12 AB 1234");
        fill(form, R.id.edtFrom, "Pune");
        fill(form, R.id.edtTo, "Delhi");
        fill(form, R.id.edtEnterNameConsigner, "Consignor");
        fill(form, R.id.edtAddressConsigner, "Pune");
        fill(form, R.id.edtGSTINConsigner, "27AAAAA0000A1Z5");
        fill(form, R.id.edtConsigneeName, "Consignee");
        fill(form, R.id.edtConsigneeAddress, "Delhi");
        fill(form, R.id.edtEnterConsigneeGSTIN, "07AAACB5343E1Z3");
        // With every text field filled, the next refusal is the missing person liable.
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.please_select_field, form.getString(R.string.person_liable_msg)), lastToast());

        // Ticked, unticked and ticked again, the person liable stays ticked and counts.
        RecyclerView liable = form.findViewById(R.id.rvPersonLiable);
        for (int i = 0; i < 3; i++) {
            row(liable, 0).findViewById(R.id.checkBoxProductName).performClick();
        }
        assertTrue(((CheckBox) row(liable, 0).findViewById(R.id.checkBoxProductName)).isChecked());
        // With the goods value set, save stops at the unchecked consignee GSTIN, which is checked
        // before the consignor's.
        fill(form, R.id.edtGoodValue, "5000");
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.validate_msg_gstin_consignee), lastToast());

        // An unregistered GSTIN gets the register's message and stays unchecked.
        assertEquals(View.VISIBLE, form.findViewById(R.id.rlValidateGSTConsigner).getVisibility());
        click(form, R.id.tvValidateGSTConsigner);
        awaitToast("GSTIN not found in the register");
        // After the failure the validate button reads Recheck.
        assertEquals("Recheck", text(form, R.id.tvValidateGSTConsigner));
        // Once the consignee check succeeds, the refusal moves on to the consignor.
        click(form, R.id.tvValidateGSTConsignee);
        await(() -> form.findViewById(R.id.imgDoneCheckConsignee).getVisibility() == View.VISIBLE);
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.validate_msg_gstin_consignor), lastToast());

        Spinner banks = form.findViewById(R.id.spBank);
        // The bank spinner fills in the background with two entries before the consignor is
        // checked through a suggestion.
        await(() -> banks.getCount() == 2);
        pickGstinSuggestion(form);
        click(form, R.id.tvAddData);
        // Position 0 is refused with the select-bank message, so a bank must be chosen at position
        // 1.
        assertEquals(form.getString(R.string.please_select_bank), lastToast());

        banks.setSelection(1);
        // Idling lets the spinner's selection reach the form before save is tried.
        shadowOf(getMainLooper()).idle();
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.add_material_error), lastToast());
        // With no materials, save stops at the material check and starts no activity.
        assertTrue(shadowOf(form).getNextStartedActivity() == null);

        // Another GSTIN pasted over a checked one has to be checked in its turn.
        fill(form, R.id.edtEnterConsigneeGSTIN, "27AAAAA0000A1Z5");
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.validate_msg_gstin_consignee), lastToast());
    }

    @Test
    public void theMaterialPopUpTakesPartlyTypedNumbersAndADecimalCommaLocale() {
        // Germany uses a comma as the decimal separator; the old default comes back in finally, so
        // later tests keep their locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
            AddNewBillActivity form = openForm(home).get();
            click(form, R.id.imgAdd);
            AddMaterialPopUp popUp = next(form, AddMaterialPopUp.class);
            // An empty pop-up refuses to add and stays open.
            click(popUp, R.id.tvAdd);
            assertFalse(popUp.isFinishing());
            fill(popUp, R.id.edtNoOfPackage, "10");
            fill(popUp, R.id.edtRate, "8");
            // A lone "." goes into weight and rate before their full values; once they are
            // complete, 12.5 × 8 still shows as 100.00 with a dot.
            fill(popUp, R.id.edtWeightMain, ".");
            fill(popUp, R.id.edtWeightMain, "12.5");
            fill(popUp, R.id.edtRate, ".");
            fill(popUp, R.id.edtRate, "8");
            assertEquals("100.00", text(popUp, R.id.tvValueFToPay));
            click(popUp, R.id.tvAdd);
            assertTrue(popUp.isFinishing());
            returnResult(form, popUp);
            assertEquals("100.00", text(form, R.id.tvTotal));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSignatureSaveThatCannotReachTheServerSaysSoAndLeavesTheScreenOpen() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        AddNewBillActivity form = openForm(home).get();
        fillParties(form);
        addMaterial(form, "1", "Dyes", "2", "3", "6.00");
        click(form, R.id.tvAddData);
        AddSignaturePopUp signature = next(form, AddSignaturePopUp.class);
        // With the form already open, the backend is pointed at port 1 on the local host so the
        // save cannot connect; the pop-up must hide its progress dialog, toast the server-error
        // string and stay open.
        System.setProperty(ApiClient.BACKEND_URL_PROPERTY, "http://127.0.0.1:1");
        click(signature, R.id.tvSave);
        awaitToast(signature.getString(R.string.internal_server_error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(signature.isFinishing());
    }

    @Test
    public void materialsAreEditedAndDeletedWithTheTotalFollowing() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        AddNewBillActivity form = openForm(home).get();
        addMaterial(form, "10", "Steel pipes", "12.5", "8", "100.00");
        addMaterial(form, "1", "Dyes", "2", "3", "6.00");

        RecyclerView materials = form.findViewById(R.id.rvMaterial);
        // Tapping a material row opens it in the pop-up; rate 4 makes its freight 2 × 4 = 8.00,
        // and the total becomes 100.00 + 8.00 = 108.00.
        row(materials, 1).performClick();
        AddMaterialPopUp edit = next(form, AddMaterialPopUp.class);
        assertEquals("Dyes", text(edit, R.id.edtDescription));
        fill(edit, R.id.edtRate, "4");
        assertEquals("8.00", text(edit, R.id.tvValueFToPay));
        click(edit, R.id.tvAdd);
        returnResult(form, edit);
        assertEquals("108.00", text(form, R.id.tvTotal));

        // Deleting asks for confirmation; after yes only Dyes remains, so the total falls to 8.00
        // with one row left.
        row(materials, 0).findViewById(R.id.ivDelete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("8.00", text(form, R.id.tvTotal));
        assertEquals(1, materials.getAdapter().getItemCount());
    }

    @Test
    public void gstinSuggestionsOfAnEarlierPrefixAreDroppedWhenOffline() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        AddNewBillActivity form = openForm(home).get();
        AutoCompleteTextView consignor = form.findViewById(R.id.edtGSTINConsigner);
        consignor.setText("24AADF");
        await(() -> consignor.getAdapter().getCount() == 1);
        // With no active network, the single suggestion for the earlier prefix must be dropped,
        // not kept, for the new one.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        consignor.setText("09BG");
        await(() -> consignor.getAdapter().getCount() == 0);
    }

    /**
     * Clicks the home tile and builds the form from the intent home started; setup() runs create,
     * start and resume, and the controller is returned so callers can drive the form's lifecycle.
     */
    private static ActivityController<AddNewBillActivity> openForm(HomeScreenTransporterActivity home) {
        click(home, R.id.rlNewTransport);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AddNewBillActivity.class, intent).setup();
    }

    /**
     * Fills truck, route and parties, checks the consignee's GSTIN on the register, picks the
     * consignor's from the suggestions, ticks a person liable and picks the bank.
     */
    private static void fillParties(AddNewBillActivity form) {
        fill(form, R.id.edtEnterTruckNo, "MH 12 AB 1234");
        fill(form, R.id.edtFrom, "Pune");
        fill(form, R.id.edtTo, "Delhi");
        fill(form, R.id.edtAddressConsigner, "Surat");
        fill(form, R.id.edtConsigneeAddress, "Delhi");
        fill(form, R.id.edtEnterConsigneeGSTIN, "07AAACB5343E1Z3");
        click(form, R.id.tvValidateGSTConsignee);
        await(() -> form.findViewById(R.id.imgDoneCheckConsignee).getVisibility() == View.VISIBLE);
        assertEquals("Anil Mehra", text(form, R.id.edtConsigneeName));
        pickGstinSuggestion(form);
        assertEquals("Harish Patel", text(form, R.id.edtEnterNameConsigner));
        // Row 1 of the person-liable list is ticked with one click; the refusal test toggles row 0
        // three times.
        CheckBox liable = row(form.findViewById(R.id.rvPersonLiable), 1).findViewById(R.id.checkBoxProductName);
        liable.performClick();
        fill(form, R.id.edtGoodValue, "250000");
        Spinner banks = form.findViewById(R.id.spBank);
        await(() -> banks.getCount() == 2);
        // Selecting position 1 and idling lets the choice reach the form before the caller saves.
        banks.setSelection(1);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Types a prefix that matches one stored GSTIN and clicks the view the adapter builds for it;
     * the full GSTIN and the done mark then count as checked without the validate button.
     */
    private static void pickGstinSuggestion(AddNewBillActivity form) {
        AutoCompleteTextView consignor = form.findViewById(R.id.edtGSTINConsigner);
        consignor.setText("24AADF");
        await(() -> consignor.getAdapter().getCount() == 1);
        consignor.getAdapter().getView(0, null, new FrameLayout(form)).performClick();
        assertEquals("24AADFK7788M1ZQ", consignor.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgDoneCheckConsigner).getVisibility());
    }

    /**
     * Opens the pop-up, fills it, checks the freight it computes, adds the line and passes the
     * result back with returnResult, so the form's list and total include the new line.
     */
    private static void addMaterial(AddNewBillActivity form, String packages, String description, String weight, String rate, String freight) {
        click(form, R.id.imgAdd);
        AddMaterialPopUp popUp = next(form, AddMaterialPopUp.class);
        fill(popUp, R.id.edtNoOfPackage, packages);
        fill(popUp, R.id.edtDescription, description);
        fill(popUp, R.id.edtWeightMain, weight);
        fill(popUp, R.id.edtRate, rate);
        assertEquals(freight, text(popUp, R.id.tvValueFToPay));
        click(popUp, R.id.tvAdd);
        assertTrue(popUp.isFinishing());
        returnResult(form, popUp);
    }

    /**
     * Goes on to the signature, draws one stroke, saves, and comes back to the form, which clears
     * itself and closes.
     */
    private static void sign(AddNewBillActivity form, ActivityController<AddNewBillActivity> controller) {
        click(form, R.id.tvAddData);
        AddSignaturePopUp signature = next(form, AddSignaturePopUp.class);
        // The pad is the first child of the sign layout; one down, move and up sequence over three
        // points is enough stroke for save to accept.
        View pad = ((LinearLayout) signature.findViewById(R.id.llSign)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        click(signature, R.id.tvSave);
        awaitToast("Billty Created");
        assertTrue(signature.isFinishing());
        // Constants.clearView is a static flag set by the save, which tells the form to clear
        // itself on its next resume.
        assertTrue(Constants.clearView);

        // Pause and resume make the form act on the flag: it resets it to false, empties its
        // fields and finishes.
        controller.pause().resume();
        assertFalse(Constants.clearView);
        assertEquals("", text(controller.get(), R.id.edtEnterTruckNo));
        assertTrue(controller.get().isFinishing());
    }
}
