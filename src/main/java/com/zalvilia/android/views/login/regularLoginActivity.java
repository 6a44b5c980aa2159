/*
 * Runs the email and password login screen, with a second way in through Facebook. Every edit to
 * the email or password field calls validateFields, which enables the login button only when both
 * values pass ValidationUtil. An email login sends the fields to ServerApi.loginEmailPassword. On
 * success it passes the response to LoginHandler's success handler, stores the email and finishes
 * with RESULT_OK. A Facebook click starts LoginManager and shows a loading dialog; as the
 * FacebookCallback, this activity gets the result in onSuccess and sends the access token to
 * ServerApi.loginViaProvider, whose callbacks close the dialog.
 */
package com.zalvilia.android.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleFacebookActivity;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.utils.ValidationUtil;

public class regularLoginActivity extends SimpleFacebookActivity implements FacebookCallback<LoginResult> {

    /**
     * Created in onCreate; the click listeners and error callbacks read it, so they rely on
     * onCreate having run.
     */
    private LangHandler lng;

    /**
     * Blocks a second email login while one is pending: a click sets it to false, and only the
     * error callback sets it back, because success finishes the activity.
     */
    private boolean canClickOnLogin = true;
    private final View.OnClickListener onForgotClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainApplication.reportButtonEvent(regularLoginActivity.this, "Forgot password");
            startActivity(new Intent(regularLoginActivity.this, forgotPasswordLogin.class));
        }
    };

    private final View.OnClickListener onLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canClickOnLogin) {
                canClickOnLogin = false;
                MainApplication.reportButtonEvent(regularLoginActivity.this, "Log in");
                final String email = getTextFromView(R.id.regular_login_email);
                String password = getTextFromView(R.id.regular_login_password);
                final OnSuccess<TokenLoginResponse> callback = LoginHandler.getSuccessHandler(regularLoginActivity.this);
                ServerApi api = new ServerApi(regularLoginActivity.this);
                api.loginEmailPassword(email, password, new OnSuccess<TokenLoginResponse>() {
                    @Override
                    public void onSuccess(TokenLoginResponse value) {
                        // RESULT_OK is set before finish so the calling activity sees the login as
                        // successful.
                        setResult(RESULT_OK);
                        callback.onSuccess(value);
                        MainSettings.setUserEmail(email, regularLoginActivity.this);
                        finish();
                    }
                }, new OnError() {
                            @Override
                            public void onError(ErrorMessage errorText) {
                                // Re-enables clicks so the user can retry after a failed attempt.
                                canClickOnLogin = true;
                                if (errorText != null && errorText.getErrorReason() != null)
                                    showToast(errorText.getErrorReason());
                                else
                                    showToast(lng.lookup("login_error_unknown_internet"));
                            }
                }
                );


            }
        }
    };

    /**
     * Shared by both input fields, so an edit to either one re-checks the pair.
     */
    OnTextEdited afterEdit = new OnTextEdited() {
        @Override
        public void after(String value) {
            validateFields();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            reportScreen("Login screen");
        }

        getWindow().setBackgroundDrawable(null);
        lng = new LangHandler(this);

        setContentView(R.layout.regular_login_view);
        setActionbarBackDisplay();
        setTextLngFont("login_header", R.id.regular_login_title);
        setTextLngFont("login_button_login", R.id.regular_login_login_btn).setOnClickListener(onLoginClick);
        setTextLngFont("login_button_forgot_password", R.id.regular_login_view_forgot_btn).setOnClickListener(onForgotClick);
        setTextLngFont("login_label_email", R.id.regular_login_email_text);
        setTextLngFont("login_label_password", R.id.regular_login_password_text);
        // The Facebook label, its container and its icon all take fbClick, so a tap anywhere on
        // that row starts Facebook login.
        setTextLngFont("login_button_with_facebook", R.id.login_view_facebook_text).setOnClickListener(fbClick);
        View facebookContainer = findViewById(R.id.login_view_facebook_container);
        facebookContainer.setOnClickListener(fbClick);
        facebookContainer.findViewById(R.id.login_view_facebook_icon).setOnClickListener(fbClick);

        setTextWatcherForEditField(R.id.regular_login_password, afterEdit);
        FontHandler.setDefaultToTextView(getViewById(R.id.regular_login_password));

        setTextWatcherForEditField(R.id.regular_login_email, afterEdit);
        FontHandler.setDefaultToTextView(getViewById(R.id.regular_login_email));

        // Runs once before any edit, so the login button starts disabled when the fields are empty
        // or invalid.
        validateFields();

        hideSoftkeyboard();
    }

    /**
     * Both checks always run, and the button is enabled only if both pass; for example, a valid
     * email with a failing password disables it.
     */
    private void validateFields() {
        boolean result = true;
        String pass = getTextFromView(R.id.regular_login_password);
        boolean validated = ValidationUtil.validatePassword(pass);
        if (!validated) result = false;
        validated = ValidationUtil.validateEmail(getTextFromView(R.id.regular_login_email));
        if (!validated) result = false;
        View view = findViewById(R.id.regular_login_login_btn);
        view.setEnabled(result);
    }

    /**
     * Sets looked-up text and the default font on a view and returns it, so callers can attach a
     * listener in the same statement.
     */
    private TextView setTextLngFont(String index, int viewId) {
        TextView tv = getViewById(viewId);
        tv.setText(lng.lookup(index));
        FontHandler.setDefaultToTextView(tv);
        return tv;
    }

    @Override
    public void onBackPressed() {
        MainApplication.reportButtonEvent(this, "Back login email");
        super.onBackPressed();
    }

    /**
     * Passes on only the access token string from the Facebook result.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        handleToken(loginResult.getAccessToken().getToken());
    }

    /**
     * Synchronized on the activity, so two token logins never set up their requests at the same
     * time.
     */
    private synchronized void handleToken(String token) {
        ServerApi api = new ServerApi(this);
        api.loginViaProvider(token, new OnSuccess<TokenLoginResponse>() {
            @Override
            public void onSuccess(TokenLoginResponse value) {
                // Closes the loading dialog that fbClick opened, whether the server login succeeds
                // or fails.
                stopLoading();
                LoginHandler.getSuccessHandler(regularLoginActivity.this).onSuccess(value);
                setResult(RESULT_OK);
                finish();
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                stopLoading();
                // Falls back to a generic message when there is no error or no reason, as the
                // email login does.
                if (errorText != null && errorText.getErrorReason() != null)
                    showToast(errorText.getErrorReason());
                else
                    showToast(lng.lookup("login_error_unknown_internet"));
            }
        });
    }

    /**
     * An instance field initializer, so it is assigned before onCreate runs, even though it is
     * declared below onCreate.
     */
    private View.OnClickListener fbClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts the SDK login first and then shows the loading dialog, which stays up until
            // handleToken's server callback calls stopLoading.
            LoginManager.getInstance().logInWithReadPermissions(regularLoginActivity.this, FACEBOOK_PERMISSIONS);
            showLoading(lng.lookup("loading_facebook_title"), lng.lookup("loading_facebook_message"));
            MainApplication.reportButtonEvent(regularLoginActivity.this, "Log in with facebook");
        }
    };
}
