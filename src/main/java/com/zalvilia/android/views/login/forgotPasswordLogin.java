/*
 * Runs the forgot-password screen: an email field and a reset button that can be pressed only
 * while the field holds a valid email. Each edit runs ValidationUtil.validateEmail on the new text
 * and turns the button on or off. A click sends the field's current text to
 * ServerApi.forgotPassword and shows a toast on success. Failures go to the base activity's
 * default error handler.
 */
package com.zalvilia.android.views.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.utils.ValidationUtil;

public class forgotPasswordLogin extends ZalviliaBaseActivity{

    @Override
    public void createAndSetView(Bundle savedInstanceState) {
        if(savedInstanceState == null){
            reportScreen("Forgot password screen");
        }
        // Removes the window background, so only the layout is drawn behind the content.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.forgot_password_view);
        setActionbarBackDisplay();
        setText("forgot_password_title", R.id.forgot_password_title);
        setText("forgot_password_label_email", R.id.forgot_password_email_text);

        //email edit text
        final EditText field = getViewById(R.id.forgot_password_email);

        //forgot button
        final View forgot = setText("forgot_password_btn",R.id.forgot_password_btn);
        // The watcher only toggles forgot, which is why the button view is held in a final local.
        setTextWatcherForEditField(field, new OnTextEdited() {
            @Override
            public void after(String value) {
                boolean enable =ValidationUtil.validateEmail(value);
                forgot.setEnabled(enable);
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.reportButtonEvent(forgotPasswordLogin.this, "Reset password");
                // Reads the field again at click time instead of reusing the value the watcher
                // last validated.
                String email = getTextFromView(R.id.forgot_password_email);
                ServerApi api = new ServerApi(forgotPasswordLogin.this);
                api.forgotPassword(email,  new OnSuccess<String>() {
                    @Override
                    public void onSuccess(String value) {
                        showToast(lng.lookup("forgot_password_info_body_password_reset"));
                    }
                }, getDefaultErrorHandler());
            }
        });
        // The watcher fires only on edits, so the button is disabled here to cover the untouched,
        // empty field.
        forgot.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // The event is reported after super.onBackPressed, which starts closing the screen.
        super.onBackPressed();
        MainApplication.reportButtonEvent(this, "Back forgot password");
    }
}
