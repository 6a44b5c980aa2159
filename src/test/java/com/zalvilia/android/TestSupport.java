package com.zalvilia.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.login.regularLoginActivity;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDatePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Waits for replies that Volley hands to the paused main looper. */
public class TestSupport {

    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** A base URL on 127.0.0.1 that nothing listens on. */
    public static String closedPortUrl() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return "http://127.0.0.1:" + port + "/";
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** Waits for the app to start an activity of the given type, passing over others, and returns that intent. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " not started", next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Creates, starts and resumes the activity of the given type that the app started next. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
    }

    /** Logs in on the login screen with this e-mail and password, and returns the login form. */
    public static regularLoginActivity logIn(LoginActivity start, String email, String password) {
        start.findViewById(R.id.login_view_regular_container).performClick();
        regularLoginActivity login = openNext(start, regularLoginActivity.class);
        type(login, R.id.regular_login_email, email);
        type(login, R.id.regular_login_password, password);
        login.findViewById(R.id.regular_login_login_btn).performClick();
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a date field and sets that date in the picker it opens (month from 0, as the picker's). */
    public static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
        activity.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
