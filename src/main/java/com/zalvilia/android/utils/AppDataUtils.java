/*
 * Static helpers for refreshing app state: fetching user settings from the server, saving them and
 * broadcasting a UI reload, and restarting the feed activity.
 */
package com.zalvilia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.views.feedviews.feedView;

public class AppDataUtils {

    public static void broadcastUpdated(Activity activity){
        // The broadcast carries no extras; receivers registered for this action string are
        // expected to reload on their own.
        Intent i = new Intent("com.zalvilia.android.reload_ui");
        activity.sendBroadcast(i);
    }

    public static void updateUserSettings(final Activity context, OnError error) {
        // On success the settings are saved before the broadcast, so receivers that reload read
        // the new values. Failures go only to the given error callback, and nothing is saved.
        ServerApi.getInstance(context).getUserSettings(new OnSuccess<UserSettings>() {
            @Override
            public void onSuccess(UserSettings value) {
                MainSettings.saveUserSettings(value, context);
                AppDataUtils.broadcastUpdated(context);
            }
        }, error);
    }

    public static void restartFeedView(Context context) {
        Intent intent = new Intent(context, feedView.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP finishes any
        // activities above an existing feedView instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
