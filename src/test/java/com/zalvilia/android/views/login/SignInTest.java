package com.zalvilia.android.views.login;

import android.widget.EditText;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends BackendTest {

    @Test
    public void logsInWithEmailAndPasswordAndRefusesAWrongOne() {
        register("anna@example.org", "secret1");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.login_view_regular_container).performClick();
        regularLoginActivity login = openNext(start, regularLoginActivity.class);

        type(login, R.id.regular_login_email, "anna@example.org");
        type(login, R.id.regular_login_password, "wrong-one");
        login.findViewById(R.id.regular_login_login_btn).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.regular_login_password, "secret1");
        login.findViewById(R.id.regular_login_login_btn).performClick();
        openNext(login, feedView.class);
        assertFalse(MainSettings.getToken(app).isEmpty());
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
