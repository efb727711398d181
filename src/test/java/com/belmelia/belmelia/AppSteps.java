/*
 * Base of the Robolectric tests. It starts the stub server once per test class and offers helpers
 * that drive the app as a user would. The app's tasks answer from other threads, so steps idle the
 * main looper and poll: waitFor is that loop, and settle uses it until no progress dialog shows.
 * customerWithOrder and call talk to the backend directly over HTTP to prepare data, and home
 * stores the user id before Home is built so the screen reads it.
 */
package com.belmelia.belmelia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Utils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stub.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub server, started once, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSteps {
    @BeforeClass
    public static void startStubs() throws Exception {
        // JUnit runs this once, before the first test of each concrete test class.
        StudyServer.start();
    }

    /** Runs the main looper until the condition holds: the app's tasks answer from other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition first, then the 20 second deadline, then runs queued
        // main-thread work, then pauses 20 ms; a condition already true returns without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until no progress dialog shows: every request the screen started has answered. */
    static void settle() throws Exception {
        // Idling first lets pending work start its requests and show their dialogs before the wait
        // looks for none.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the oldest started activity not yet read, so each call uses up one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the app's own Intent so its extras reach the new screen; setup takes it up to
        // resumed.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Home home(String user_id) {
        // Stored before the activity is built, so anything that reads user_id while the screen is
        // created sees this value.
        Utils.setPreferences(RuntimeEnvironment.getApplication(), GetString.user_id, user_id);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    static Fragment shown(FragmentActivity activity, int frame) {
        // commit() only queues a transaction; idling carries it out before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    static void tap(AdapterView<?> view, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh row view is made for the position, and the id passed is the position too,
        // matching what the adapters' getItemId returns.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // Waits for any requests the tap started to finish.
        settle();
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static String text(View field) {
        return ((TextView) field).getText().toString();
    }

    static String toast() {
        // Text of the latest toast shown, or null if there was none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs a customer in and orders the pack on the backend; stores the user as OTPScreen does. */
    static String customerWithOrder(String email, String pack_id) throws Exception {
        // Login is a GET with the details in the query; the id comes from the user object of the
        // JSON reply.
        String id = new JSONObject(call(Constants.Get_Customer_Login + "email_id=" + email + "&first_name=Ravi&last_name=Kumar&mobile=9876543210", null))
                .getJSONObject("user").getString("id");
        // A null pack_id leaves the customer with no order.
        if (pack_id != null) {
            call(Constants.Post_Order, "customer_id=" + id + "&product_id=" + pack_id);
        }
        // user_id is not stored here; the caller passes the returned id to home, which stores it.
        Utils.setPreferences(RuntimeEnvironment.getApplication(), GetString.user_name, "Ravi Kumar");
        Utils.setPreferences(RuntimeEnvironment.getApplication(), GetString.user_email, email);
        return id;
    }

    static String call(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a form the request becomes a POST: setDoOutput switches the connection from GET,
        // and the body is sent before the reply is read.
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status outside 2xx makes getInputStream throw IOException, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // ISO-8859-1 maps each byte to exactly one char, so no byte is lost whatever the
            // reply's encoding.
            return body.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
