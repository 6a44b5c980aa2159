/*
 * Shows the first screen of the app, with the choice of a regular login, e-mail registration or a
 * Facebook login. If a login is already stored, it opens the feed at once and closes. Otherwise it
 * builds the login view straight away and requests the login texts for the device locale. Those
 * texts, or the built-in fallback texts if the request fails, are stored and the view is rebuilt
 * with them. A Facebook login hands its access token to the server's provider login, and a regular
 * login closes this screen through onActivityResult.
 */
package com.zalvilia.android.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleFacebookActivity;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.JsonHelper;
import com.zalvilia.android.server.Request.ApiResult;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.viewHandlers.DevHandler;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.views.login.register.registerAccount;
import com.zalvilia.android.views.login.regularLoginActivity;

import java.util.Locale;

import org.json.JSONObject;

public class LoginActivity extends SimpleFacebookActivity {

    private OnError defaultErrorHandler;
    /**
     * Links the regular-login activity started in onLoginClick to the check in onActivityResult.
     */
    private static final int REQUEST_REGULAR_LOGIN = 888;

    private DevHandler devMode = new DevHandler();
    private LangHandler lng;

    /**
     * Both the server reply and UseFallbackCoded deliver their texts here. A null or empty map is
     * ignored, so the current texts stay in place. A non-empty map is stored and reloaded into
     * lng, then setupLogin re-inflates the layout so that every label shows the new text.
     */
    private OnSuccess onGeneralTexts = new OnSuccess<SimpleLinkedHashMap<String,String>>()
    {

        @Override
        public void onSuccess(SimpleLinkedHashMap<String,String> value) {
            if(value != null && value.size() > 0)
            {
                MainSettings.setTranslations(value,LoginActivity.this);
                lng.reload();
                AppDataUtils.broadcastUpdated(LoginActivity.this);
                setupLogin();
            }
        }
    };

    public OnError getDefaultErrorHandler() {
        return defaultErrorHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        lng = new LangHandler(this);

        // When a login is stored, HandleLogin has already started the feed, so this screen closes
        // and skips the whole setup.
        if(HandleLogin())
            finish();
        else {
            MainSettings.getTranslations(this);

            // Locale.toString gives a form such as "en_US" (language, then country), which is sent
            // as the language of the texts.
            String lang = Locale.getDefault().toString();
            new ServerApi(this).getGeneralTexts(lang, onGeneralTexts,new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {
                    // The toast appears only when a reason exists, but the built-in texts are
                    // applied on every error.
                    if(errorText != null && errorText.getErrorReason() != null)
                        showToast(errorText.getErrorReason());
                    UseFallbackCoded(onGeneralTexts);
                }
            });
            // Analytics records the screen only on a fresh start, not when the activity is
            // recreated.
            if (savedInstanceState == null)
                MainApplication.reportScreen("Signup screen", this);
            // The view is built at once with whatever texts lng already holds, and is built again
            // by setupLogin when the texts arrive.
            setContentView(R.layout.login_view);
            setHandlers();
        }
    }

    /**
     * Puts a built-in server-style response through the same ApiResult and JsonHelper parsing as a
     * real reply, so its content map reaches the same callback. Any parse failure is only logged,
     * and the view built in onCreate stays as it is.
     */
    private void UseFallbackCoded(OnSuccess onGeneralTexts)
    {
        try{
            String value = "{\n" +
                    "    \"error\": null,\n" +
                    "    \"error_description\": null,\n" +
                    "    \"content\": {\n" +
                    "        \"login_label_email\": \" E-mail\",\n" +
                    "        \"forgot_password_info_body_password_reset\": \" An email just left the building, heading your way with further instructions\",\n" +
                    "        \"register_account_label_dateOfBirth\": \" Date of birth \",\n" +
                    "        \"login_header\": \" Log in\",\n" +
                    "        \"signin_button_with_facebook\": \" Register with facebook\",\n" +
                    "        \"login_button_with_facebook\": \"Log in with facebook\",\n" +
                    "        \"loading_facebook_title\": \"Waiting for facebook\",\n" +
                    "        \"register_account_button_dateOfBirth\": \" Set date\",\n" +
                    "        \"login_label_password\": \" Password\",\n" +
                    "        \"signin_button_with_email\": \"Register with e-mail\",\n" +
                    "        \"login_error_unknown_internet\": \"Error happened, please make sure you have internet\",\n" +
                    "        \"signin_button_login\": \"Log in\",\n" +
                    "        \"register_account_label_password\": \" Password\",\n" +
                    "        \"unknown_error\": \"Unknown error\",\n" +
                    "        \"login_button_login\": \"Log in\",\n" +
                    "        \"forgot_password_label_email\": \"E-mail\",\n" +
                    "        \"register_account_button_register\": \"Register account\",\n" +
                    "        \"register_account_button_female\": \" Female\",\n" +
                    "        \"register_account_label_last_name\": \" Last name\",\n" +
                    "        \"login_button_forgot_password\": \"Memory loss? Forgot password?\",\n" +
                    "        \"register_account_label_first_name\": \"First name\",\n" +
                    "        \"loading_facebook_message\": \"Please wait.\",\n" +
                    "        \"register_account_button_terms\": \"By tapping register account, you agree to the Privacy Policy and Terms of Service. Now don't you worry. We will nurse your content as if it was our own baby. And remember - the content is yours alone! (click here to see the terms)\",\n" +
                    "        \"register_account_label_email\": \" E-mail\",\n" +
                    "        \"register_account_button_male\": \"Male\",\n" +
                    "        \"register_account_title\": \"Register account\",\n" +
                    "        \"forgot_password_btn\": \"Reset password \",\n" +
                    "        \"forgot_password_title\": \"Forgot password\"\n" +
                    "    },\n" +
                    "    \"status\": {\n" +
                    "        \"code\": 200,\n" +
                    "        \"timeElapsed\": 18,\n" +
                    "        \"message\": \"OK\"\n" +
                    "    }\n" +
                    "}";
            // The "content" object becomes the key-to-text map, for example "login_button_login"
            // to "Log in".
            ApiResult result = ApiResult.parseFromJson(new JSONObject(value));
            onGeneralTexts.onSuccess(
                    JsonHelper.parseMap(result.getContent()));
        }
        catch (Exception e)
        {
            Log.e("temp","could not use the internal precoded lng.");
        }

    }

    /**
     * Re-inflating replaces every view, so the listeners have to be attached again.
     */
    private void setupLogin() {
        setContentView(R.layout.login_view);
        setHandlers();
    }

    /**
     * Each of the three options responds on its container, its text and its icon, so a tap
     * anywhere on the option runs the same listener.
     */
    private void setHandlers() {
        devMode.HandleInView(this);
        View container = getViewById(R.id.login_view_regular_container);
        container.setOnClickListener(onLoginClick);
        TextView regular  = setTextLngFont("signin_button_login", R.id.login_view_regular_text);
        regular.setOnClickListener(onLoginClick);
        container.findViewById(R.id.login_view_regular_icon).setOnClickListener(onLoginClick);

        TextView createEmail = setTextLngFont("signin_button_with_email", R.id.login_view_create_email_text);
        createEmail.setOnClickListener(onRegisterClick);
        View emailContainer = findViewById(R.id.login_view_create_email_container);
        emailContainer.setOnClickListener(onRegisterClick);
        emailContainer.findViewById(R.id.login_view_create_email_icon).setOnClickListener(onRegisterClick);

        setTextLngFont("signin_button_with_facebook", R.id.login_view_facebook_text).setOnClickListener(onFacebookClick);
        View fbContainer = findViewById(R.id.login_view_facebook_container);
        fbContainer.setOnClickListener(onFacebookClick);
        fbContainer.findViewById(R.id.login_view_facebook_icon).setOnClickListener(onFacebookClick);
    }

    /**
     * Started for a result so that onActivityResult can close this screen after a successful
     * regular login.
     */
    private View.OnClickListener onLoginClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(LoginActivity.this, regularLoginActivity.class), REQUEST_REGULAR_LOGIN);
            MainApplication.reportButtonEvent(LoginActivity.this,"Login entrance");

        }
    };

    /**
     * The loading dialog stays up until handleToken gets a server reply and calls stopLoading. The
     * Facebook result comes back through the onSuccess override.
     */
    private View.OnClickListener onFacebookClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            showLoading(
                    lng.lookup("loading_facebook_title"),
                    lng.lookup("loading_facebook_message"));
            MainApplication.reportButtonEvent(LoginActivity.this,"Register with facebook");
            LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, FACEBOOK_PERMISSIONS);
        }
    };

    /**
     * Registration starts without a result, so this screen stays underneath it.
     */
    private View.OnClickListener onRegisterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(LoginActivity.this, registerAccount.class));
            MainApplication.reportButtonEvent(LoginActivity.this,"Register with e-mail");
        }
    };

    /**
     * Looks up the text for the key, applies the default font, and returns the view so that the
     * caller can attach a listener.
     */
    private TextView setTextLngFont(String index, int viewId) {
        TextView tv = getViewById(viewId);
        tv.setText(lng.lookup(index));
        FontHandler.setDefaultToTextView(tv);
        return tv;
    }

    /**
     * The settings request is sent and not waited for, and its errors are ignored. The feed opens
     * at once, and the settings are saved whenever the reply arrives. The return value tells
     * onCreate whether to stop there.
     */
    private boolean HandleLogin() {
        boolean haveLogin = LoginHandler.haveLogin(this);
        if(haveLogin)
        {
            ServerApi.getInstance(this).getUserSettings(new OnSuccess<UserSettings>() {
                @Override
                public void onSuccess(UserSettings value) {
                    MainSettings.saveUserSettings(value,LoginActivity.this);
                }
            }, new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {

                }
            });
            startActivity(new Intent(this, feedView.class));
            finish();
        }
        return haveLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful regular login has opened the feed, so the login choices close.
        if (requestCode == REQUEST_REGULAR_LOGIN && resultCode == RESULT_OK)
            finish();
    }

    /**
     * Only the token string from Facebook's access token is passed on to the server login.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        handleToken(loginResult.getAccessToken().getToken());
    }

    /**
     * On success the loading dialog closes, LoginHandler processes the response, and the screen
     * closes with RESULT_OK. On error the screen stays open, and a toast shows the reason when an
     * error message is present.
     */
    private synchronized void handleToken(String token) {

            new ServerApi(this).loginViaProvider(token,
                    new OnSuccess<TokenLoginResponse>() {

                        @Override
                        public void onSuccess(TokenLoginResponse value) {
                            stopLoading();
                            LoginHandler.getSuccessHandler(LoginActivity.this)
                                    .onSuccess(value);
                            setResult(RESULT_OK);
                            LoginActivity.this.finish();
                        }

                    }, new OnError() {

                        @Override
                        public void onError(ErrorMessage errorText) {
                            stopLoading();
                            if(errorText != null)
                                showToast(errorText.getErrorReason());
                        }
                    });
        }



}
