/*
 * Lets a developer switch the server base address, change the update interval, reload user
 * settings and wipe stored translations, all from one screen built in createAndSetView. Each
 * button writes its value both to MainSettings, which keeps it across launches, and to ServerApi,
 * which uses it in the running app. Changing the server forces a logout and a fresh login task.
 * The two preset buttons only fill the address field and store nothing until the set-server button
 * is pressed.
 */
package com.zalvilia.android.views.settings.devMode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.login.LoginHandler;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.views.LoginActivity;

public class devSettingsView extends ZalviliaBaseActivity {
    @Override
    public void createAndSetView(Bundle savedInstance) {
        setContentView(R.layout.dev_settings_view);
        setActionbarBackDisplay();

        // The field starts with the stored address, so pressing set without editing just stores
        // the same value again.
        setTextToView(MainSettings.getServerBaseUrl(this), R.id.dev_settings_view_server_edit);

        findViewById(R.id.dev_settings_view_set_server_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = getTextFromView(R.id.dev_settings_view_server_edit);
                if (uri.startsWith("http")) {
                    // The address is saved for later launches and pushed into ServerApi for the
                    // current run before logging out, so the login that follows already goes to
                    // the new server.
                    MainSettings.SetServerBaseUrl(uri, devSettingsView.this);
                    ServerApi.setServerBaseUrl(uri);
                    showToast("Success, now login at the new enviroment");
                    LoginHandler.logout(devSettingsView.this);
                    Intent intent = new Intent(devSettingsView.this, LoginActivity.class);
                    // These flags clear the whole back stack, so no screen tied to the old
                    // server's session can be reached with back.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showToast("MUST BE A VALID URL.");
                }
            }
        });
        findViewById(R.id.dev_settings_view_staging_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fills the field; the set-server button must still be pressed to apply it.
                setTextToView("https://staging-api.example/", R.id.dev_settings_view_server_edit);
            }
        });
        findViewById(R.id.dev_settings_view_live_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextToView("https://api.example/", R.id.dev_settings_view_server_edit);
            }
        });
        // String concatenation turns the stored long into text for the editable field.
        setTextToView("" + MainSettings.getUpdateTime(this), R.id.dev_settings_view_update_interval_text);

        findViewById(R.id.dev_settings_view_reload_user_settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("fetching new user settings...");
                AppDataUtils.updateUserSettings(devSettingsView.this, getDefaultErrorHandler());
            }
        });

        findViewById(R.id.dev_settings_view_update_interval_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Parsing fails on empty or non-numeric text and falls into the catch below; a
                    // negative entry is flipped, so "-30" is stored as 30.
                    long l = Math.abs(Long.parseLong(getTextFromView(R.id.dev_settings_view_update_interval_text)));
                    MainSettings.setUpdateTime(l, devSettingsView.this);
                    ServerApi.setUpdateTime(l);
                    // Reads the value back from MainSettings, so the toast shows what was actually
                    // stored.
                    showToast("Updated, time is set to:" + MainSettings.getUpdateTime(devSettingsView.this));
                } catch (Exception e) {
                    showToast("INVALID NUMBER");
                }
            }
        });

        findViewById(R.id.dev_settings_view_remove_translations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove all translations
                UserSettings st = MainSettings.getUserSettings(devSettingsView.this);
                // Empties the texts held in the stored user settings so they are not reloaded from
                // there.
                st.setTexts(new SimpleLinkedHashMap<>());
                MainSettings.saveUserSettings(st, devSettingsView.this);
                MainSettings.setTranslations(new SimpleLinkedHashMap<>(), devSettingsView.this);
                showToast("Done, now reloading ui to provoke keys.. :)");
                // Clears the in-memory lookup cache as well; the broadcast then makes the UI
                // redraw, now showing raw keys.
                LangHandler.getInstance(devSettingsView.this).clear();
                AppDataUtils.broadcastUpdated(devSettingsView.this);
            }
        });

    }
}
