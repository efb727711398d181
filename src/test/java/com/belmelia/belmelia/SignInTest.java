/*
 * Tests the first screens against the stub server: the splash's timed choice between GetStarted
 * and Home, the name and email form, the phone and OTP screen, the registration notice and the
 * contact update. The OTP round trip reads the password from the SMS the stub server records, so
 * the test needs no device. Field checks are driven by tapping submit and reading the latest toast
 * after each step. Preferences written during a test carry over to activities built later in the
 * same test.
 */
package com.belmelia.belmelia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the OTP sign-in, the registration notice and the contact update.
 */
public class SignInTest extends AppSteps {

    @Test
    public void splashOpensGetStartedForANewUserAndHomeForAStoredOne() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started yet; 100 ms more brings the total to 2000 ms, and the
        // next screen is started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GetStarted started = follow(splash, GetStarted.class);
        started.findViewById(R.id.get_started_btn).performClick();
        follow(started, Login.class);

        // Once a user_id is stored, a second splash goes to Home instead of GetStarted.
        Utils.setPreferences(splash, GetString.user_id, "7");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(splash, Home.class);
    }

    @Test
    public void otpSignInStoresTheCustomerAndOpensHome() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.findViewById(R.id.edt_first_name), "Asha");
        type(login.findViewById(R.id.edt_last_name), "Rao");
        type(login.findViewById(R.id.edt_email), "asha@mail.example");
        login.findViewById(R.id.txt_submit).performClick();
        final OTPScreen otp = follow(login, OTPScreen.class);

        type(otp.findViewById(R.id.edt_number), "9812345670");
        otp.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> otp.findViewById(R.id.edt_otp).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent", toast());
        // Takes the newest SMS the stub server holds and pulls out the six digits after "Password
        // is". The SMS text is the failure message if the pattern does not match.
        String sms = StudyServer.sms.get(StudyServer.sms.size() - 1);
        Matcher password = Pattern.compile("^9812345670: .*Password is (\\d{6})\\s").matcher(sms);
        assertTrue(sms, password.find());

        type(otp.findViewById(R.id.edt_otp), password.group(1));
        otp.findViewById(R.id.txt_submit).performClick();
        waitFor(otp::isFinishing);
        follow(otp, Home.class);
        // Only checks that some id was stored, because the server assigns it.
        assertFalse(Utils.getPreferences(otp, GetString.user_id, "").equals(""));
        assertEquals("Asha Rao", Utils.getPreferences(otp, GetString.user_name, ""));
        assertEquals("asha@mail.example", Utils.getPreferences(otp, GetString.user_email, ""));
    }

    @Test
    public void loginChecksItsFields() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With every field empty, the first refusal is for the first name.
        login.findViewById(R.id.txt_submit).performClick();
        assertEquals("Enter first name", toast());
        type(login.findViewById(R.id.edt_first_name), "Asha");
        type(login.findViewById(R.id.edt_last_name), "Rao");
        // An email without "@" is refused, and no next screen is started.
        type(login.findViewById(R.id.edt_email), "asha.mail.example");
        login.findViewById(R.id.txt_submit).performClick();
        assertEquals("Enter valid email", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void otpScreenChecksTheNumberAndTheOtp() throws Exception {
        // The "email" extra stands in for what Login passes on.
        final OTPScreen otp = Robolectric.buildActivity(OTPScreen.class, new Intent().putExtra("email", "otp@mail.example")).setup().get();
        View submit = otp.findViewById(R.id.txt_submit);
        submit.performClick();
        assertEquals("Enter contact number", toast());
        // Nine digits are refused and ten are accepted.
        type(otp.findViewById(R.id.edt_number), "981234567");
        submit.performClick();
        assertEquals("Enter valid number", toast());

        type(otp.findViewById(R.id.edt_number), "9812345671");
        submit.performClick();
        waitFor(() -> otp.findViewById(R.id.edt_otp).getVisibility() == View.VISIBLE);
        // The OTP field is now shown but still empty.
        submit.performClick();
        assertEquals("Enter OTP", toast());
        type(otp.findViewById(R.id.edt_otp), "1");
        submit.performClick();
        // A wrong OTP keeps the screen open.
        assertEquals("You have entered wrong password.", toast());
        assertFalse(otp.isFinishing());
    }

    @Test
    public void smsGatewayRefusesABadNumber() throws Exception {
        final OTPScreen otp = Robolectric.buildActivity(OTPScreen.class).setup().get();
        // Calling sendOtp directly skips the screen's ten-digit check, so the refusal comes back
        // from the SMS gateway as a toast and the OTP field stays hidden.
        otp.sendOtp("12345");
        waitFor(() -> toast() != null);
        assertEquals("Invalid mobile number 12345", toast());
        assertEquals(View.GONE, otp.findViewById(R.id.edt_otp).getVisibility());
    }

    @Test
    public void registrationNoticeOpensLogin() {
        OTPScreen otp = Robolectric.buildActivity(OTPScreen.class).setup().get();
        otp.ShowNotification("Welcome aboard");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Successfully Register !", shadowOf(dialog).getTitle());
        assertEquals("Welcome aboard", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before following the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        follow(otp, Login.class);
    }

    @Test
    public void updateContactStoresTheNumberOrShowsTheRefusal() throws Exception {
        String id = customerWithOrder("contact@mail.example", null);
        OTPScreen otp = Robolectric.buildActivity(OTPScreen.class).setup().get();
        otp.getUpdateContact(id, "9000000001");
        // Success shows no toast.
        settle();
        assertNull(toast());
        // Customer ids are 1-based positions in StudyServer.customers, hence id − 1.
        assertEquals("9000000001", StudyServer.customers.get(Integer.parseInt(id) - 1).getString("mobile"));

        // An unknown id brings back the server's refusal as a toast.
        otp.getUpdateContact("999", "9000000001");
        waitFor(() -> toast() != null);
        assertEquals("No customer with id 999", toast());
    }
}
