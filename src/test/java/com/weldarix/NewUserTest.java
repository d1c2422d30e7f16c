/*
 * Runs the sign-up flow against the firm suggestions and the server answers. One test goes from
 * the login screen through the user-type chooser into the create-user form, checks each refusal
 * before a valid submit, and then signs in with the new account. The other opens the form directly
 * and checks that a duplicate email is refused while the form stays open. Both pick the firm by
 * typing part of its name and clicking the single suggestion that appears.
 */
package com.weldarix;

import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.weldarix.Activities.Authentication.CreateUserActivity;
import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Authentication.NewRegistrationActivity;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewUserTest extends AppTestCase {

    @Test
    public void aNewTransporterUserRegistersUnderAFirmWhileSignedOutAndThenSignsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvNewRegistration);
        NewRegistrationActivity registration = next(login, NewRegistrationActivity.class);
        // Pressing Next before a user type is picked must be refused with a toast, so the chooser
        // is checked while still empty.
        click(registration, R.id.tvNext);
        assertEquals(registration.getString(R.string.please_select_user), lastToast());
        click(registration, R.id.rlNewTransport);
        click(registration, R.id.tvNext);
        CreateUserActivity form = next(registration, CreateUserActivity.class);

        click(form, R.id.tvAddData);
        // With every field still empty, the first refusal names the firm.
        assertEquals("Please select Firm", lastToast());

        AutoCompleteTextView firm = form.findViewById(R.id.edtEnterFirm);
        firm.setText("sharma");
        ListAdapter suggestions = firm.getAdapter();
        // The suggestions arrive asynchronously, so the test waits until exactly one row matches
        // "sharma". Clicking that row's view is what puts the full trade name into the field, as
        // the next assertion shows.
        await(() -> suggestions.getCount() == 1);
        suggestions.getView(0, null, new FrameLayout(form)).performClick();
        assertEquals("Sharma Logistics", firm.getText().toString());

        fill(form, R.id.editFirstName, "Ravi");
        fill(form, R.id.edtLastName, "Kumar");
        fill(form, R.id.edtEmail, "ravi@example.com");
        fill(form, R.id.edtMobile, "9800000001");
        fill(form, R.id.edtPassword, "secret1");
        // The passwords differ on purpose. This toast is read at once, unlike the success toast
        // below, which is awaited.
        fill(form, R.id.edtConfirmPassword, "secret2");
        click(form, R.id.tvAddData);
        assertEquals(form.getString(R.string.error_msg_password_matching), lastToast());

        fill(form, R.id.edtConfirmPassword, "secret1");
        click(form, R.id.tvAddData);
        // This is the same text Store.createUser replies with, and after it the form must be
        // finishing.
        awaitToast("User created successfully");
        assertTrue(form.isFinishing());

        HomeScreenTransporterActivity home = signIn("ravi@example.com", "secret1", HomeScreenTransporterActivity.class);
        // Company id "2" has to come from the picked "Sharma Logistics" suggestion, which proves
        // the firm choice reached the stored account.
        assertEquals("2", home.getUserLoginData().getCompanyId());
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefusedWithTheServerMessage() {
        // The form is opened directly with activityName set to "Consultant", skipping the login
        // and chooser screens.
        android.content.Intent intent = new android.content.Intent().putExtra("activityName", "Consultant");
        CreateUserActivity form = start(CreateUserActivity.class, intent);
        AutoCompleteTextView firm = form.findViewById(R.id.edtEnterFirm);
        firm.setText("kapoor");
        await(() -> firm.getAdapter().getCount() == 1);
        firm.getAdapter().getView(0, null, new FrameLayout(form)).performClick();
        fill(form, R.id.editFirstName, "Asha");
        fill(form, R.id.edtLastName, "Kapoor");
        fill(form, R.id.edtEmail, CONSULTANT);
        fill(form, R.id.edtMobile, "9800000002");
        fill(form, R.id.edtPassword, "secret1");
        fill(form, R.id.edtConfirmPassword, "secret1");
        click(form, R.id.tvAddData);
        // CONSULTANT is an account the other tests sign in with, so the create is refused with the
        // text Store.createUser uses for an email that is already a key. The form must stay open.
        awaitToast("Email id already registered");
        assertFalse(form.isFinishing());
    }
}
