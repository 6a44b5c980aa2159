package com.zalvilia.android;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.views.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (MainApplication and the launcher LoginActivity, from the
 * manifest) against the server in -Dserver.url, and prints the texts the first screen shows.
 * Run by the README's start command; surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("server.url", "");
        if (url.isEmpty())
            url = TestSupport.closedPortUrl();
        MainSettings.SetServerBaseUrl(url, app);
        ServerApi.setServerBaseUrl(url);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        TestSupport.waitFor(() -> !texts(root, new StringBuilder()).toString().contains("signin_button_login"));
        System.out.println("Server: " + url);
        System.out.print(texts(root, new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
