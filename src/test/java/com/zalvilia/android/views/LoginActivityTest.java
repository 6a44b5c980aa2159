/*
 * Checks that the login screen still shows its three sign-in choices with built-in texts when the
 * server cannot be reached, and that the regular login form's social button then reports the
 * failure by toast. The unreachable address comes from a closed local port.
 */
package com.zalvilia.android.views;

import android.widget.TextView;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.views.login.regularLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zalvilia.android.TestSupport.closedPortUrl;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTest {

    @Test
    public void showsLoginChoicesWithBuiltInTextsWhenServerIsDown() throws Exception {
        String url = closedPortUrl();
        // The closed-port URL goes into both the stored settings and the API client before the
        // activity is built, so the screen starts against it.
        MainSettings.SetServerBaseUrl(url, app);
        ServerApi.setServerBaseUrl(url);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Only the first label is awaited; the other two are read directly once it holds.
        assertTrue(waitFor(() -> "Log in".equals(text(activity, R.id.login_view_regular_text))));
        assertEquals("Register with e-mail", text(activity, R.id.login_view_create_email_text));
        // The expected text starts with a space, and assertEquals compares it exactly.
        assertEquals(" Register with facebook", text(activity, R.id.login_view_facebook_text));

        // The login form's Facebook button: the server cannot be reached, and the form says so.
        activity.findViewById(R.id.login_view_regular_container).performClick();
        regularLoginActivity login = openNext(activity, regularLoginActivity.class);
        login.findViewById(R.id.login_view_facebook_container).performClick();
        assertTrue(waitFor(() -> "Error happened, please make sure you have internet".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The cast needs the id to name a TextView; an id missing from the layout gives a
     * NullPointerException instead.
     */
    static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
