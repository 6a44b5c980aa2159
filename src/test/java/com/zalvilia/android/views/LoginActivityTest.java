package com.zalvilia.android.views;

import android.widget.TextView;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zalvilia.android.TestSupport.closedPortUrl;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends BackendTest {

    @Test
    public void showsLoginChoicesWithBuiltInTextsWhenServerIsDown() throws Exception {
        String url = closedPortUrl();
        MainSettings.SetServerBaseUrl(url, app);
        ServerApi.setServerBaseUrl(url);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(waitFor(() -> "Log in".equals(text(activity, R.id.login_view_regular_text))));
        assertEquals("Register with e-mail", text(activity, R.id.login_view_create_email_text));
        assertEquals(" Register with facebook", text(activity, R.id.login_view_facebook_text));
    }

    static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
