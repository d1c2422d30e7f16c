/*
 * Checks the transporter home screen after sign-in. The toolbar must show the account email, and
 * the user's own company must be fetched and stored as JSON in the preferences. Each tile must
 * open its screen, and the profile must show that company read-only. assertOpens clicks a tile and
 * returns the activity it starts, so callers can inspect that activity.
 */
package com.weldarix;

import android.view.View;

import com.google.gson.Gson;
import com.weldarix.Activities.Consultant.CreateTransporterActivity;
import com.weldarix.Activities.FreshDeskActivity;
import com.weldarix.Activities.Trasnporter.AddNewBillActivity;
import com.weldarix.Activities.Trasnporter.BankDataListActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;
import com.weldarix.Activities.Trasnporter.TableDataListActivity;
import com.weldarix.Model.TransporterResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TransporterHomeTest extends AppTestCase {

    @Test
    public void homeShowsTheUserKeepsItsOwnCompanyAndOpensTheJobs() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        assertEquals(TRANSPORTER, text(home, R.id.tvToolbarTitle));
        String key = home.getString(R.string.transporter_user_data);
        // The company data lands in the preferences asynchronously, so the test waits for a
        // non-empty value before parsing it as TransporterResponse.
        await(() -> !home.getStringFromUserDefaults(key).isEmpty());
        assertEquals("Sharma Logistics", new Gson().fromJson(home.getStringFromUserDefaults(key), TransporterResponse.class).getTradeName());

        assertOpens(home, R.id.rlNewTransport, AddNewBillActivity.class);
        assertOpens(home, R.id.rlBillties, TableDataListActivity.class);
        assertOpens(home, R.id.rlAddBank, BankDataListActivity.class);
        FreshDeskActivity help = assertOpens(home, R.id.ivToolbar, FreshDeskActivity.class);
        assertEquals(help.getString(R.string.help), text(help, R.id.tvToolbarTitle));
        assertEquals(help.getString(R.string.help_text), text(help, R.id.tvHelp));
    }

    @Test
    public void profileShowsTheOwnCompanyFromTheServerReadOnly() {
        HomeScreenTransporterActivity home = signIn(TRANSPORTER, TRANSPORTER_PASSWORD, HomeScreenTransporterActivity.class);
        click(home, R.id.ivToolbarHome);
        CreateTransporterActivity profile = next(home, CreateTransporterActivity.class);
        // The profile fills once the server answers, so only the trade name is awaited and the
        // other fields are read after it.
        await(() -> text(profile, R.id.edtTradeName).equals("Sharma Logistics"));
        assertEquals("27ABCPS1234K1Z5", text(profile, R.id.edtGSTIN));
        assertEquals("SL", text(profile, R.id.edtPrefix));
        assertEquals(profile.getString(R.string.company_details), text(profile, R.id.tvToolbarTitle));
        // The hidden add button and the non-focusable email show the transporter's own company is
        // read-only here.
        assertEquals(View.GONE, profile.findViewById(R.id.tvAddTransporter).getVisibility());
        assertFalse(profile.findViewById(R.id.edtEmail).isFocusable());
    }

    private static <T extends android.app.Activity> T assertOpens(android.app.Activity home, int tile, Class<T> screen) {
        click(home, tile);
        return next(home, screen);
    }
}
