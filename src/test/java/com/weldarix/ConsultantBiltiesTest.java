/*
 * Tests the consultant's view of bilties across the transporters it oversees: filtering by
 * transporter and by dates, CSV export, and the detail screen with its bank account and PDF.
 * openList builds the data through direct API calls before the consultant signs in, so the list's
 * first load shows all three bilties. Tokens for these calls come from a password-grant request,
 * separate from the sign-in that the screens perform.
 */
package com.weldarix;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarix.Activities.Consultant.BilltiesDataListActivity;
import com.weldarix.Activities.Consultant.HomeScreenConsultantActivity;
import com.weldarix.Activities.Consultant.ShowBillityCAActivity;
import com.weldarix.Model.BankCreateReq;
import com.weldarix.Model.BankDetailsData;
import com.weldarix.Model.CreateUserReq;
import com.weldarix.Model.TransporterData;
import com.weldarix.rest.APIService;
import com.weldarix.rest.ApiUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static com.weldarix.BiltiesListTest.pickDate;
import static com.weldarix.BiltiesListTest.rows;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultantBiltiesTest extends AppTestCase {
    private final APIService api = ApiUtils.getAPIService();

    /**
     * Sharma Logistics writes SL1 (05-11-2026) and SL2 (10-12-2026); a second transporter under
     * the consultant, Mishra Carriers, writes MC1 (20-11-2026).
     */
    private BilltiesDataListActivity openList() throws Exception {
        // The first transporter's two bilties go to company "2" with bank "1".
        String sharma = token(TRANSPORTER, TRANSPORTER_PASSWORD);
        createBilty(sharma, "2", "1", "MH 01 A 1111", "Anil Mehra", "2026-11-5", true);
        createBilty(sharma, "2", "1", "MH 02 B 2222", "Kaveri Textiles", "2026-12-10", false);

        TransporterData company = new TransporterData();
        company.setTradeName("Mishra Carriers");
        company.setGstin("09BGHPM6621L1ZC");
        company.setPan("BGHPM6621L");
        company.setMobNo("9415000000");
        company.setEmailId("mishra@example.com");
        company.setAddress("Kanpur");
        company.setCompanyType("TRANSPORTER");
        // Parent "1" places the new company under the consultant. Prefix "MC" with an invoice
        // count of 0 makes its first bilty MC1.
        company.setParentId("1");
        company.setPrefix("MC");
        company.setInvoiceCount(0);
        String companyId = api.createTransporterCompany(token(CONSULTANT, CONSULTANT_PASSWORD), company).execute().body().getPayload().get(0).getCompanyId();
        CreateUserReq user = new CreateUserReq();
        user.setCompanyId(companyId);
        user.setRole("TRANSPORTER");
        user.setEmail("mishra@example.com");
        user.setFirstName("Sunita");
        user.setLastName("Mishra");
        user.setMobileNumber("9415000000");
        user.setPassword("mc12345");
        // This request is sent without a token.
        api.createUser(null, user).execute();
        String mishra = token("mishra@example.com", "mc12345");
        BankCreateReq bank = new BankCreateReq();
        bank.setCompanyId(companyId);
        bank.setBankName("Punjab National Bank");
        bank.setAccountNumber("60012345678");
        bank.setIfsc("PUNB0012300");
        // The new company needs its own bank account, and the bilty below carries that account's
        // id.
        BankDetailsData account = api.createBankDetails(mishra, bank).execute().body().getPayload().get(0);
        createBilty(mishra, companyId, account.getBankDetailsId(), "UP 78 C 3333", "Rangoli Steel Traders", "2026-11-20", false);

        HomeScreenConsultantActivity home = signIn(CONSULTANT, CONSULTANT_PASSWORD, HomeScreenConsultantActivity.class);
        click(home, R.id.rlBillties);
        BilltiesDataListActivity list = next(home, BilltiesDataListActivity.class);
        Spinner transporters = list.findViewById(R.id.spSelectTransporter);
        // The transporter spinner holds one entry before the transporters, then the two
        // transporters.
        await(() -> rows(list) == 3 && transporters.getCount() == 3);
        return list;
    }

    @Test
    public void theConsultantFiltersBiltiesByTransporterAndDatesAndExportsThem() throws Exception {
        BilltiesDataListActivity list = openList();
        Spinner transporters = list.findViewById(R.id.spSelectTransporter);
        // Before any choice is made, the spinner shows its prompt row.
        assertEquals("Select Transporter", ((TextView) transporters.getSelectedView().findViewById(R.id.tvQuestionnaireName)).getText().toString());
        click(list, R.id.tvFilter);
        assertEquals("Please select Both Dates", lastToast());
        // A refused filter leaves all three rows in place.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, rows(list));

        // Position 2 is the second transporter, whose only bilty is MC1.
        transporters.setSelection(2);
        await(() -> rows(list) == 1);
        assertEquals("UP 78 C 3333", truck(list, 0));
        // Month 10 is November. The range 1 to 15 November holds no bilty of that transporter, so
        // the list empties and the export is refused.
        pickDate(list, R.id.tvFromDate, 2026, 10, 1);
        pickDate(list, R.id.tvToDate, 2026, 10, 15);
        awaitToast("No Data available");
        assertEquals(0, rows(list));
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(list, R.id.ivToolbar);
        assertEquals("No Data to Export", lastToast());

        // Reset clears the transporter choice and the to-date, and shows all three bilties again.
        click(list, R.id.tvResetFilter);
        await(() -> rows(list) == 3);
        assertEquals(0, transporters.getSelectedItemPosition());
        assertEquals("", text(list, R.id.tvToDate));
        click(list, R.id.tvToDate);
        assertEquals("Please Select Start Date", lastToast());

        // The to-date fetches the range; the Filter button then keeps the rows from a later from-date on.
        pickDate(list, R.id.tvFromDate, 2026, 10, 1);
        pickDate(list, R.id.tvToDate, 2026, 10, 30);
        // The range 1 to 30 November holds SL1 (the 5th) and MC1 (the 20th); SL2, dated 10
        // December, falls outside it.
        await(() -> rows(list) == 2);
        // Moving the from-date to the 20th and pressing Filter keeps only MC1.
        pickDate(list, R.id.tvFromDate, 2026, 10, 20);
        click(list, R.id.tvFilter);
        await(() -> rows(list) == 1);
        assertEquals("UP 78 C 3333", truck(list, 0));

        click(list, R.id.ivToolbar);
        List<String> all = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "WeldaRix/WeldaRix.csv").toPath());
        // The export opens with the date range in effect, then has one more line before the row,
        // giving three lines with MC1 last.
        assertEquals("From Date,20-11-2026,To Date,30-11-2026", all.get(0));
        assertEquals(3, all.size());
        assertTrue(all.get(2).startsWith("MC1,20-11-2026,UP 78 C 3333"));

        click(list, R.id.tvResetFilter);
        await(() -> rows(list) == 3);
        // Position 1 is the first transporter. Its export file is named after the company, opens
        // with a Company line, and lists SL2 before SL1.
        transporters.setSelection(1);
        await(() -> rows(list) == 2);
        click(list, R.id.ivToolbar);
        List<String> sharma = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "WeldaRix/Sharma Logistics.csv").toPath());
        assertEquals("Company,Sharma Logistics", sharma.get(0));
        assertEquals(4, sharma.size());
        assertTrue(sharma.get(3).startsWith("SL1,05-11-2026"));
    }

    @Test
    public void aTapShowsTheBiltyWithItsTransporterBankAndPdf() throws Exception {
        BilltiesDataListActivity list = openList();
        // The row order is not fixed here, so the MC1 row is found by its truck number.
        int position = truck(list, 0).equals("UP 78 C 3333") ? 0 : 1;
        row(list.findViewById(R.id.rvProductsList), position).performClick();
        ShowBillityCAActivity bilty = next(list, ShowBillityCAActivity.class);
        assertEquals("MC1", text(bilty, R.id.tvGRNumber));
        assertEquals(bilty.getString(R.string.payment_bill), text(bilty, R.id.tvToolbarTitle));
        // The transporter's details arrive after the screen opens.
        await(() -> text(bilty, R.id.tvtRTradeName).equals("Mishra Carriers"));
        assertEquals(View.VISIBLE, bilty.findViewById(R.id.tRInfo).getVisibility());
        Spinner bank = bilty.findViewById(R.id.spBank);
        // Position 1 of the bank spinner is the company's only account.
        await(() -> bank.getSelectedItemPosition() == 1);
        assertEquals("60012345678", ((BankDetailsData) bank.getSelectedItem()).getAccountNumber());

        shadowOf(bilty.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the storage permission granted, the toolbar writes the bilty as a PDF and opens a
        // viewer on that file.
        click(bilty, R.id.ivToolbar);
        Intent[] viewer = new Intent[1];
        await(() -> (viewer[0] = shadowOf(bilty).getNextStartedActivity()) != null);
        File pdf = new File(Environment.getExternalStorageDirectory(), "WeldaRix Documents/MC1.pdf");
        assertEquals(Uri.fromFile(pdf), viewer[0].getData());
        // The PDF text is read back to check that the bilty number, trade name and account number
        // are in it.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text.contains("MC1") && text.contains("Mishra Carriers") && text.contains("60012345678"));
        }
    }

    private String token(String email, String password) throws Exception {
        // The Basic header carries the client credentials string, Base64-encoded, alongside the
        // password grant.
        String client = Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes("UTF-8"));
        return api.getToken(email, password, "password", "Basic " + client).execute().body().getAccessToken();
    }

    /**
     * Returns the truck text of the row at position, after laying the list out.
     */
    private static String truck(BilltiesDataListActivity list, int position) {
        return ((TextView) row(list.findViewById(R.id.rvProductsList), position).findViewById(R.id.tvTruck)).getText().toString();
    }
}
