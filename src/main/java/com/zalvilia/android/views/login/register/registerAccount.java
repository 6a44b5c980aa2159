/*
 * Runs the email registration screen: the user fills in first name, last name, email, password,
 * gender and birth date, and the register button stays disabled until validateFieldsAndMark finds
 * every field valid. Validation reruns from three places: after() for each watched text edit, the
 * birth-date picker callback, and the gender handler callback. A register click sends the form
 * through a new ServerApi. On success it logs in with the same email and password on that same
 * instance. It then hands the token response to LoginHandler's success handler and stores the
 * email in MainSettings.
 */
package com.zalvilia.android.views.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.ConstUrls;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.models.Gender;
import com.zalvilia.android.utils.ValidationUtil;
import com.zalvilia.android.viewHandlers.SexInformationHandler;
import com.zalvilia.android.views.dialogs.DateTimeHandler;
import com.zalvilia.android.views.web.SimpleWebview;

import java.util.Locale;

import org.joda.time.DateTime;

public class registerAccount extends SimpleActivity implements OnTextEdited {
    /**
     * Created with the activity, so it is readable both from validation and from the register
     * click; it starts as Gender.NOTHING (set in onCreate), which validation rejects.
     */
    private SexInformationHandler genderHandler = new SexInformationHandler();
    /**
     * Assigned in onCreate; validateFieldsAndMark calls isSet() on it, so it must exist before any
     * validation runs.
     */
    private DateTimeHandler birthDateHandler;
    private LangHandler lng;

    /**
     * Looks up the localized string for the key, puts it in the view, applies the default font,
     * and returns the view so a caller can chain a listener, as the terms link does.
     */
    private TextView setTextLngFont(String index, int viewId) {
        TextView tv = getViewById(viewId);
        tv.setText(lng.lookup(index));
        FontHandler.setDefaultToTextView(tv);
        return tv;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lng = new LangHandler(this);
        getWindow().setBackgroundDrawable(null);
        // The screen view is reported only on a fresh start; when the activity is recreated,
        // savedInstanceState is non-null and nothing is reported.
        if (savedInstanceState == null) {
            MainApplication.reportScreen("Register with email screen", this);
        }
        setContentView(R.layout.register_account_view);
        setActionbarBackDisplay();
        setHandlers();
        // The handler is built from the birth view, this activity, a DateTime of the current
        // moment, and a callback that revalidates the form once a date is picked.
        birthDateHandler = new DateTimeHandler(getViewById(R.id.register_account_view_birth), this, new DateTime(), new Runnable() {
            @Override
            public void run() {
                validateFieldsAndMark();
            }
        });
        // The button starts disabled; only validateFieldsAndMark turns it on, once all fields
        // pass.
        findViewById(R.id.register_account_view_click_btn).setEnabled(false);
        FontHandler.setDefaultToTextView(getViewById(R.id.register_account_view_email));
        setTextLngFont("register_account_title", R.id.register_account_title);
        setTextLngFont("register_account_label_email", R.id.register_account_view_email_text);
        setTextLngFont("register_account_label_password", R.id.register_account_view_password_text);
        setTextLngFont("register_account_label_last_name", R.id.register_account_view_last_name_text);
        setTextLngFont("register_account_label_first_name", R.id.register_account_view_name_text);
        setTextLngFont("register_account_label_dateOfBirth", R.id.register_account_view_birth_text);
        setTextLngFont("register_account_button_female", R.id.register_account_view_female);
        setTextLngFont("register_account_button_male", R.id.register_account_view_male);
        setTextLngFont("register_account_button_register", R.id.register_account_view_click_btn);
        setTextLngFont("register_account_button_dateOfBirth", R.id.register_account_view_birth);
        FontHandler.setDefaultToTextView(getViewById(R.id.register_account_view_last_name));
        FontHandler.setDefaultToTextView(getViewById(R.id.register_account_view_password));
        FontHandler.setDefaultToTextView(getViewById(R.id.register_account_view_email));
        FontHandler.setDefaultToTextView(getViewById(R.id.register_account_view_name));
        // The terms link uses only the device language code, for example "en", when building the
        // terms URL for the web view.
        setTextLngFont("register_account_button_terms", R.id.register_account_agreement).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                MainApplication.reportButtonEvent(registerAccount.this, "Terms and conditions");
                Intent i = new Intent(registerAccount.this, SimpleWebview.class);
                i.putExtra("url", ConstUrls.getTermsUrl(Locale.getDefault().getLanguage()));
                startActivity(i);
            }
        });
        // Gender starts at Gender.NOTHING, which is neither Male nor Female, so the form stays
        // invalid until the user taps one of the two buttons; each choice reruns validation.
        genderHandler.setDataToLayout(this, Gender.NOTHING.toString(), false, R.id.register_account_view_male, R.id.register_account_view_female, 0, new Runnable() {
            @Override
            public void run() {
                validateFieldsAndMark();
            }
        });
        hideSoftkeyboard();
    }

    /**
     * Each of the four text fields reports edits to this activity through after(), which
     * revalidates the whole form.
     */
    private void setHandlers() {
        setTextWatcherForEditField(R.id.register_account_view_email, this);
        setTextWatcherForEditField(R.id.register_account_view_last_name, this);
        setTextWatcherForEditField(R.id.register_account_view_name, this);
        setTextWatcherForEditField(R.id.register_account_view_password, this);
        findViewById(R.id.register_account_view_click_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MainApplication.reportButtonEvent(registerAccount.this, "Register account");
                // Final so the success callback can reuse the same instance for the automatic
                // login.
                final ServerApi api = new ServerApi(registerAccount.this);
                String firstName = getTextFromView(R.id.register_account_view_name);
                String lastName = getTextFromView(R.id.register_account_view_last_name);
                final String email = getTextFromView(R.id.register_account_view_email);
                final String password = getTextFromView(R.id.register_account_view_password);
                String genderText = genderHandler.getDataFromLayout(registerAccount.this).toString();
                // Locale.toString() gives a full tag such as "en_US", unlike the language-only
                // code used for the terms link.
                String language = Locale.getDefault().toString();
                // The same password value is passed in both password positions, and the birth date
                // comes straight from the picker, which validation already required to be set.
                api.registerNewUser(firstName, lastName, genderText, birthDateHandler.getResult(), email, language, password, password, new OnSuccess<String>() {
                    @Override public void onSuccess(String value) {  //Do auto login
                        // The login success handler is fetched before the login request, and the
                        // email is stored only after that handler has run.
                        final OnSuccess<TokenLoginResponse> callback = LoginHandler.getSuccessHandler(registerAccount.this);
                        api.loginEmailPassword(email, password, new OnSuccess<TokenLoginResponse>() {
                            @Override public void onSuccess(TokenLoginResponse value) {
                                callback.onSuccess(value);
                                MainSettings.setUserEmail(email, registerAccount.this);
                            }
                        }, new OnError() {
                            // A failed automatic login shows the server reason when one is given;
                            // with a null errorText nothing is shown.
                            @Override public void onError(ErrorMessage errorText) {
                                if (errorText != null) {
                                    showToast(errorText.getErrorReason());
                                }
                            }
                        });
                    }
                }, new OnError() {
                    @Override public void onError(ErrorMessage errorText) {
                        // Shows the server reason if present; a null errorText or a null reason
                        // falls back to the localized "unknown_error" text.
                        if (errorText != null && errorText.getErrorReason() != null) {
                            if (errorText != null) {
                                showToast(errorText.getErrorReason());
                            }
                        }else{
                            showToast(lng.lookup("unknown_error"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Every check runs, with no early return, and the button is enabled only if all six pass:
     * first name, last name, password, email, a gender of Female or Male, and a set birth date.
     * For example, valid text fields with gender still NOTHING leave the button disabled.
     */
    private void validateFieldsAndMark() {
        boolean result = true;
        if (!ValidationUtil.validateFirstName(getTextFromView(R.id.register_account_view_name))) {
            result = false;
        }
        if (!ValidationUtil.validateLastName(getTextFromView(R.id.register_account_view_last_name))) {
            result = false;
        }
        if (!ValidationUtil.validatePassword(getTextFromView(R.id.register_account_view_password))) {
            result = false;
        }
        if (!ValidationUtil.validateEmail(getTextFromView(R.id.register_account_view_email))) {
            result = false;
        }
        Gender currentChosen = genderHandler.getDataFromLayout(this);
        if (currentChosen != Gender.Female && currentChosen != Gender.Male) {
            result = false;
        }
        if (!birthDateHandler.isSet()) {
            result = false;
        }
        findViewById(R.id.register_account_view_click_btn).setEnabled(result);
    }

    /**
     * The edited value is ignored, because validation rereads every field from the views.
     */
    @Override public void after(String value) {
        validateFieldsAndMark();
    }

    @Override
    public void onBackPressed() {
        // Cancelling is reported before the default back handling closes the screen.
        MainApplication.reportButtonEvent(this, "Cancel user creation");
        super.onBackPressed();
    }
}
