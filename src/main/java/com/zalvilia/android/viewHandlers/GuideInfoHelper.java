/*
 * On each call, either starts the intro guide, the first time only, or passes on to
 * InfoBoxPopup.handleDisplay, so the info box is never considered on the call that opens the
 * guide.
 */
package com.zalvilia.android.viewHandlers;

import android.content.Context;
import android.content.Intent;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.views.intro.mainIntro;

public class GuideInfoHelper {


    public static synchronized void handleDisplay(Context context) {
        if (!haveShownGuide(context)){
            context.startActivity(new Intent(context, mainIntro.class));
            // Marked as seen when the intro starts, not when it finishes.
            setHaveShownGuide(context);
        }
        else {
            InfoBoxPopup.handleDisplay(context);
        }
    }

    private static void setHaveShownGuide(Context context) {
        MainSettings.setHaveSeenGuide(context, true);
    }

    private static boolean haveShownGuide(Context context) {
        return MainSettings.getHaveSeenGuide(context);
    }
}
