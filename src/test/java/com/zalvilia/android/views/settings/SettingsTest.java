/*
 * Robolectric tests for the settings screen against the stub backend: pages in the user's
 * language, feedback checks and the support case that is kept, and developer settings.
 * openSettings walks from a starting screen through the feed's drawer to Settings and keeps the
 * Settings controller in settingsScreen, so that a test can destroy that screen after logging out.
 * settle and text come from PersonalSettingsTest.
 */
package com.zalvilia.android.views.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalvilia.android.BackendTest;
import com.zalvilia.android.TestSupport;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.views.settings.devMode.devSettingsView;
import com.zalvilia.android.views.web.SimpleWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.pickDate;
import static com.zalvilia.android.TestSupport.type;
import static com.zalvilia.android.TestSupport.waitFor;
import static com.zalvilia.android.views.settings.PersonalSettingsTest.settle;
import static com.zalvilia.android.views.settings.PersonalSettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, from the feed's drawer: terms and FAQ, feedback, developer settings. */
public class SettingsTest extends BackendTest {

    @Test
    public void termsAndFaqOpenTheBackendsPagesInTheUsersLanguage() throws Exception {
        signIn("anna@example.org");
        AtomicReference<Me> saved = new AtomicReference<>();
        // Stores a profile whose only non-empty value is the culture "de-DE", so the pages below
        // must be the German ones.
        ServerApi.getInstance(app).updateMe(new Me("", "", "", "", "de-DE", "", "", "", "", "", "", "", "", null), saved::set, null);
        assertTrue(waitFor(() -> saved.get() != null));
        settingsView settings = openSettings(LoginActivity.class);
        View terms = settings.findViewById(R.id.settings_view_terms);
        // the taps work once the profile, which holds the language, has loaded
        assertTrue(waitFor(terms::hasOnClickListeners));

        terms.performClick();
        SimpleWebview page = openNext(settings, SimpleWebview.class);
        // The page title is translated as well as the page content.
        assertEquals("Nutzungsbedingungen", page.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        // Only the language part of "de-DE" reaches the query.
        assertEquals(backend.baseUrl() + "appcontent/terms?lang=de", url);
        // The page is fetched over HTTP from the backend to prove the URL serves German content.
        assertTrue(read(url).contains("<h1>Nutzungsbedingungen</h1>"));

        settings.findViewById(R.id.settings_view_faq).performClick();
        page = openNext(settings, SimpleWebview.class);
        url = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "appcontent/faq?lang=de", url);
        assertTrue(read(url).contains("<h1>Fragen und Antworten</h1>"));
    }

    @Test
    public void feedbackWithoutATypeIsNotSentAndWithOneIsKept() {
        signIn("anna@example.org");
        settingsView settings = openSettings(LoginActivity.class);
        settings.findViewById(R.id.settings_view_report).performClick();
        reportView report = openNext(settings, reportView.class);
        ((EditText) report.findViewById(R.id.report_view_description)).setText("The feed stays empty");
        Spinner type = (Spinner) report.findViewById(R.id.report_view_type);
        // No type is chosen yet, so this send must be rejected.
        report.findViewById(R.id.report_view_send).performClick();
        settle();
        // The type spinner is marked with a translucent red background, nothing reaches the
        // backend, and the screen stays open.
        assertEquals(Color.argb(100, 255, 0, 0), ((ColorDrawable) type.getBackground()).getColor());
        assertEquals(0, backend.supportCases().size());
        assertFalse(report.isFinishing());

        // Position 1 is the "Bug" type, as the stored case confirms.
        type.setSelection(1);
        pickDate(report, R.id.report_view_date, 2024, 2, 5);
        assertTrue(waitFor(() -> text(report, R.id.report_view_date).equals("5 March 2024")));
        report.findViewById(R.id.report_view_send).performClick();

        assertTrue(waitFor(report::isFinishing));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        JsonNode kept = backend.supportCases().get(0);
        assertEquals("Bug", kept.path("type").asText());
        // Only the date part of the stored timestamp is checked.
        assertTrue(kept.path("date").asText().startsWith("2024-03-05T"));
        assertEquals("The feed stays empty", kept.path("description").asText());
    }

    @Test
    public void developerSettingsOnlyForADeveloperAccount() throws Exception {
        register("anna@example.org", "secret1");
        register("developer@example.org", "secret1");
        // A fresh login screen, then the ordinary account, whose settings must hide the developer
        // button.
        settingsView settings = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "anna@example.org");
        assertEquals(View.GONE, settings.findViewById(R.id.settings_view_dev_mode_btn).getVisibility());
        settings.findViewById(R.id.settings_view_logout).performClick();
        // Logout asks for confirmation; the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Destroys the settings screen, as the system would once the app returns to the login
        // screen.
        settingsScreen.pause().stop().destroy();
        LoginActivity start = openNext(settings, LoginActivity.class);
        // the login screen's texts arrive and the logged-out app's last replies are handled
        assertTrue(waitFor(() -> MainSettings.getTranslations(app) != null));
        // Lets the last replies of the logged-out session be handled before the next login.
        settle();

        settings = logIn(start, "developer@example.org");
        View devButton = settings.findViewById(R.id.settings_view_dev_mode_btn);
        assertEquals(View.VISIBLE, devButton.getVisibility());
        devButton.performClick();
        devSettingsView dev = openNext(settings, devSettingsView.class);

        type(dev, R.id.dev_settings_view_update_interval_text, "soon");
        dev.findViewById(R.id.dev_settings_view_update_interval_btn).performClick();
        assertEquals("INVALID NUMBER", ShadowToast.getTextOfLatestToast());
        // A negative interval is taken without its sign: -30000 becomes 30000, which
        // ServerApi.getTimeout then returns.
        type(dev, R.id.dev_settings_view_update_interval_text, "-30000");
        dev.findViewById(R.id.dev_settings_view_update_interval_btn).performClick();
        assertEquals("Updated, time is set to:30000", ShadowToast.getTextOfLatestToast());
        assertEquals(30000, ServerApi.getTimeout());

        // Without translations the settings screen shows the raw key in place of each text.
        dev.findViewById(R.id.dev_settings_view_remove_translations).performClick();
        // A final copy for the lambdas below, because settings is reassigned earlier in this test.
        settingsView open = settings;
        assertTrue(waitFor(() -> text(open, R.id.settings_view_personal_btn_text).equals("settings_item_personal_settings")));
        dev.findViewById(R.id.dev_settings_view_reload_user_settings_btn).performClick();
        assertTrue(waitFor(() -> text(open, R.id.settings_view_personal_btn_text).equals("Personal settings")));

        // An address that is not http is refused and the developer screen stays open.
        type(dev, R.id.dev_settings_view_server_edit, "ftp://files.example/");
        dev.findViewById(R.id.dev_settings_view_set_server_btn).performClick();
        assertEquals("MUST BE A VALID URL.", ShadowToast.getTextOfLatestToast());
        assertFalse(dev.isFinishing());
        // Port 0 lets the system pick any free port for a second, empty stub server.
        BackendServer other = BackendServer.start(0);
        try {
            // Changing the server logs out: the token is cleared, the new base URL is stored and
            // the login screen opens.
            type(dev, R.id.dev_settings_view_server_edit, other.baseUrl());
            dev.findViewById(R.id.dev_settings_view_set_server_btn).performClick();
            openNext(dev, LoginActivity.class);
            assertEquals("", MainSettings.getToken(app));
            assertEquals(other.baseUrl(), MainSettings.getServerBaseUrl(app));
            // the developer's account is on the old server only
            AtomicReference<String> refused = new AtomicReference<>();
            ServerApi.getInstance(app).loginEmailPassword("developer@example.org", "secret1",
                    (OnSuccess<TokenLoginResponse>) value -> refused.set("logged in"), (ErrorMessage e) -> refused.set(e.getErrorReason()));
            assertTrue(waitFor(() -> refused.get() != null));
            assertEquals("The user name or password is incorrect.", refused.get());
        } finally {
            // Stopped in finally so that the second server is shut down even when an assertion
            // fails.
            other.stop();
        }
    }

    // ---- helpers ----

    /** The Settings screen that openSettings opened last. */
    private static ActivityController<settingsView> settingsScreen;

    /**
     * Settings as the app reaches it: the feed that the given screen opened, its drawer, Settings.
     * The drawer finishes the feed, which is then destroyed as the system would.
     */
    static settingsView openSettings(Activity start) {
        // nextStarted takes the feed intent that the starting screen launched; the feed is built
        // and run by hand.
        ActivityController<feedView> feedScreen = Robolectric.buildActivity(feedView.class, nextStarted(start, feedView.class)).setup();
        feedView feed = feedScreen.get();
        // The drawer is used only after the user settings have loaded.
        assertTrue(waitFor(() -> MainSettings.getUserSettings(feed) != null));
        ListView drawer = (ListView) feed.findViewById(R.id.left_drawer);
        // The last drawer item is Settings; its row view is built from the adapter and tapped.
        drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer).performClick();
        // Kept in the static field before the feed is destroyed, so a test can later pause, stop
        // and destroy Settings.
        settingsScreen = Robolectric.buildActivity(settingsView.class, nextStarted(feed, settingsView.class)).setup();
        feedScreen.pause().stop().destroy();
        return settingsScreen.get();
    }

    /** Settings for the stored login: the app started from its launcher screen. */
    static settingsView openSettings(Class<LoginActivity> launcher) {
        // With a stored login, the launcher screen goes on to the feed.
        return openSettings(Robolectric.buildActivity(launcher).setup().get());
    }

    /** Logs in on the login screen with the e-mail and password, then opens Settings. */
    private static settingsView logIn(LoginActivity start, String email) {
        // All test accounts use the password "secret1".
        return openSettings(TestSupport.logIn(start, email, "secret1"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
