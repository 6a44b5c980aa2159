/*
 * Robolectric tests of signing in, registering, resetting a password, logging out and opening the
 * terms, run against the backend from BackendTest. Each test starts a screen with Robolectric,
 * clicks its views, and follows the next started activity with openNext or nextStarted. The
 * results are then checked in the UI, in the token that MainSettings stores, or on the backend
 * itself. The backend checks go through ServerApi (me) or through a plain HTTP request (status).
 */
package com.zalvilia.android.views.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.views.login.register.registerAccount;
import com.zalvilia.android.views.settings.settingsView;
import com.zalvilia.android.views.web.SimpleWebview;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.logIn;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.pickDate;
import static com.zalvilia.android.TestSupport.type;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends BackendTest {

    @Test
    public void logsInWithEmailAndPasswordAndRefusesAWrongOne() {
        register("anna@example.org", "secret1");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The wrong password leaves the login screen open, and a toast with the error shows once
        // the backend answers.
        regularLoginActivity login = logIn(start, "anna@example.org", "wrong-one");
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The same login screen is used again with the right password, which opens the feed and
        // stores a non-empty token.
        type(login, R.id.regular_login_password, "secret1");
        login.findViewById(R.id.regular_login_login_btn).performClick();
        openNext(login, feedView.class);
        assertFalse(MainSettings.getToken(app).isEmpty());
        // The start screen finishes once it receives RESULT_OK from the login screen.
        shadowOf(start).receiveResult(new Intent(start, regularLoginActivity.class), android.app.Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void registersByEmailOnceAGenderIsPickedAndOpensTheFeed() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.login_view_create_email_container).performClick();
        registerAccount form = openNext(start, registerAccount.class);

        type(form, R.id.register_account_view_name, "Anna");
        type(form, R.id.register_account_view_last_name, "Berg");
        type(form, R.id.register_account_view_email, "anna@example.org");
        type(form, R.id.register_account_view_password, "secret1");
        pickDate(form, R.id.register_account_view_birth, 1990, 4, 17);
        // Every field is filled, but the button stays disabled until a gender is picked.
        assertFalse(form.findViewById(R.id.register_account_view_click_btn).isEnabled());

        form.findViewById(R.id.register_account_view_female).performClick();
        assertTrue(form.findViewById(R.id.register_account_view_click_btn).isEnabled());
        // The picked choice looks different from the other one.
        assertNotEquals(((TextView) form.findViewById(R.id.register_account_view_male)).getCurrentTextColor(),
                ((TextView) form.findViewById(R.id.register_account_view_female)).getCurrentTextColor());
        form.findViewById(R.id.register_account_view_click_btn).performClick();

        feedView feed = openNext(form, feedView.class);
        // The new account's first name is read back from the backend, so the registration reached
        // the server.
        assertEquals("Anna", me().getFirstName());
        assertFalse(feed.isFinishing());
    }

    @Test
    public void forgotPasswordSendsAResetForAValidEmailOnly() {
        register("anna@example.org", "secret1");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The translations must be stored before the login screens are opened.
        assertTrue(waitFor(() -> MainSettings.getTranslations(app) != null));
        start.findViewById(R.id.login_view_regular_container).performClick();
        regularLoginActivity login = openNext(start, regularLoginActivity.class);
        login.findViewById(R.id.regular_login_view_forgot_btn).performClick();
        forgotPasswordLogin forgot = openNext(login, forgotPasswordLogin.class);

        type(forgot, R.id.forgot_password_email, "anna@example");
        // An address without a dot after the @ keeps the reset button disabled.
        assertFalse(forgot.findViewById(R.id.forgot_password_btn).isEnabled());
        type(forgot, R.id.forgot_password_email, "anna@example.org");
        forgot.findViewById(R.id.forgot_password_btn).performClick();

        // The latest toast text is also the failure message, and the check passes on any toast
        // containing the phrase.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitFor(() ->
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("An email just left the building")));
    }

    @Test
    public void logsInWithFacebookAsTheSameUserEachTime() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.login_view_facebook_container).performClick();
        nextStarted(start, feedView.class);
        // The user id from the first Facebook login is kept; after logging out, a second Facebook
        // login must give the same id.
        String userId = me().getUserId();
        LoginHandler.logout(app);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_view_facebook_container).performClick();
        nextStarted(again, feedView.class);
        assertEquals(userId, me().getUserId());
    }

    @Test
    public void aStoredLoginGoesStraightToTheFeedWithUserSettings() {
        signIn("anna@example.org");
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With a stored login, the start screen finishes at once and opens the feed.
        assertTrue(start.isFinishing());
        openNext(start, feedView.class);
        assertTrue(waitFor(() -> MainSettings.getUserSettings(app) != null));
    }

    @Test
    public void logOutAsksFirstThenClearsTheLoginEverywhere() throws Exception {
        String token = signIn("anna@example.org");
        settingsView settings = Robolectric.buildActivity(settingsView.class).setup().get();

        settings.findViewById(R.id.settings_view_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling the dialog keeps the stored token.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainSettings.getToken(app).isEmpty());

        settings.findViewById(R.id.settings_view_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", MainSettings.getToken(app));
        assertTrue(waitFor(() -> status(backend.baseUrl() + "users/me", token) == 401));
    }

    @Test
    public void termsOpenTheBackendsPageBeforeRegistering() throws Exception {
        registerAccount form = Robolectric.buildActivity(registerAccount.class).setup().get();
        form.findViewById(R.id.register_account_agreement).performClick();
        SimpleWebview web = openNext(form, SimpleWebview.class);

        String url = shadowOf(findWebView(web)).getLastLoadedUrl();
        // The page loaded is the backend's terms path, and it answers 200 without a token.
        assertTrue(url.startsWith(backend.baseUrl() + "appcontent/terms"));
        assertEquals(200, status(url, null));
    }

    private Me me() {
        AtomicReference<Me> me = new AtomicReference<>();
        // The cast gives the method reference its OnSuccess type, so the right getMe overload is
        // chosen.
        ServerApi.getInstance(app).getMe((OnSuccess<Me>) me::set, null);
        assertTrue(waitFor(() -> me.get() != null));
        return me.get();
    }

    private static WebView findWebView(android.app.Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        // The WebView is taken as the first child of the activity's content view.
        return (WebView) content.getChildAt(0);
    }

    /**
     * Sends a GET, with the raw token as Authorization header when given, and returns the HTTP
     * status code. Any exception gives -1, so a waitFor on a status keeps polling.
     */
    private static int status(String url, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (token != null)
                c.setRequestProperty("Authorization", token);
            return c.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }

}
