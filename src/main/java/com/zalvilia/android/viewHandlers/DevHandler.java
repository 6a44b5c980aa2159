/*
 * Shows the developer-settings button and its title in an activity only when dev mode is on in
 * MainSettings, and makes the button open the developer settings screen. HandleInView must run
 * before any click, since the listener reads the activity it stores.
 */
package com.zalvilia.android.viewHandlers;

import android.content.Intent;
import android.view.View;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.views.settings.devMode.devSettingsView;

public class DevHandler {

    private SimpleActivity actvivty;

    public void HandleInView(SimpleActivity activity){
        actvivty = activity;
        // Layouts without the button are left untouched.
        if (activity.findViewById(R.id.settings_view_dev_mode_btn) == null) return;

        // Setting dev button disable
        actvivty.findViewById(R.id.settings_view_dev_mode_btn).setVisibility(View.GONE);
        actvivty.findViewById(R.id.settings_view_dev_mode_title).setVisibility(View.GONE);

        if(IsDevMode()) {
            activity.getViewById(R.id.settings_view_dev_mode_btn).setOnClickListener(onShowDev);
            activity.findViewById(R.id.settings_view_dev_mode_btn).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.settings_view_dev_mode_title).setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onShowDev = new View.OnClickListener() {
        public void onClick(View view) {
            Intent i = new Intent(actvivty, devSettingsView.class);
            actvivty.startActivity(i);
        }
    };

    private boolean IsDevMode() {
        return MainSettings.getDevMode(actvivty);
    }
}
