/*
 * Tests the password-reset screen: a known email gets a mailed password that then signs in, while
 * empty, malformed and unknown addresses each get their own refusal. Mail is read from the file
 * whose path the test puts in the stub.outbox property.
 */
package com.weldarix;

import android.widget.EditText;

import com.weldarix.Activities.Authentication.LoginActivity;
import com.weldarix.Activities.Trasnporter.ForgotPassword;
import com.weldarix.Activities.Trasnporter.HomeScreenTransporterActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends AppTestCase {

    @Test
    public void aKnownEmailGetsANewPasswordByMailThatSignsIn() throws Exception {
        // createTempFile reserves a unique path, and deleting the file leaves only that path, so
        // whatever is read later was written by the reset.
        File outbox = File.createTempFile("outbox", ".txt");
        outbox.delete();
        System.setProperty("stub.outbox", outbox.getPath());
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvForgotPassword);
        ForgotPassword forgot = next(login, ForgotPassword.class);

        ((EditText) forgot.findViewById(R.id.edtForgotEmail)).setText(TRANSPORTER);
        click(forgot, R.id.tvSubmit);
        awaitToast("Password sent to email id");
        assertTrue(forgot.isFinishing());

        String mail = new String(Files.readAllBytes(outbox.toPath()), "UTF-8");
        assertTrue(mail.contains("To: " + TRANSPORTER));
        // The password is the text after "new password is: " up to the first whitespace, and a
        // real sign-in with it proves it took effect.
        Matcher password = Pattern.compile("new password is: (\\S+)").matcher(mail);
        assertTrue(password.find());
        signIn(TRANSPORTER, password.group(1), HomeScreenTransporterActivity.class);
    }

    @Test
    public void emptyMalformedAndUnknownEmailsAreRefused() {
        ForgotPassword forgot = start(ForgotPassword.class);
        EditText email = forgot.findViewById(R.id.edtForgotEmail);
        click(forgot, R.id.tvSubmit);
        assertEquals("Please enter Email", lastToast());

        email.setText("not-an-email");
        click(forgot, R.id.tvSubmit);
        assertEquals(forgot.getString(R.string.please_enter_valid_email), lastToast());

        email.setText("nobody@example.com");
        click(forgot, R.id.tvSubmit);
        // The first two refusals toast at once; the unknown address needs a server answer, hence
        // awaitToast.
        awaitToast("No user found with this email id");
        assertFalse(forgot.isFinishing());
    }
}
