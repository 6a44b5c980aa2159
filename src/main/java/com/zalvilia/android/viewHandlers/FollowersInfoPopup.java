/*
 * Shows a dialog about followers, with a later button, a button that opens the add-follower screen
 * and a do-not-show-again button, and decides when to show it. handleDisplay reads the last-shown
 * date and the opt-out from MainSettings, calls showBox, then stores a new date and the shown
 * flag. These are the same MainSettings calls AdditionalInfoPopup uses, so a showing or an opt-out
 * through either class affects both.
 */
package com.zalvilia.android.viewHandlers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.views.children.addFollower;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class FollowersInfoPopup {

    /**
     * Separate from AdditionalInfoPopup's flag; it is cleared only by a process restart or by the
     * seven-day check in handleDisplay.
     */
    private static boolean haveShown = false;

    public static void showBox(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View popupView = View.inflate(context, R.layout.followers_popupbox, null);

        setLngText("popup_nofollowers_header", popupView.findViewById(R.id.popupbox_title), context);
        builder.setView(popupView);

        setLngText("popup_nofollowers_text", popupView.findViewById(R.id.popup_text), context);

        // Created after setView so the dialog holds the inflated view; the click listeners below
        // close over this instance to dismiss it.
        final AlertDialog dialog = builder.create();

        // Wiring buttons.
        setLngText("popup_btn_later", popupView.findViewById(R.id.buttonDismiss), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        setLngText("popup_nofollowers_btn", popupView.findViewById(R.id.buttonSettings), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, addFollower.class);
                context.startActivity(intent);
            }
        });

        setLngText("popup_btn_donotshowagain", popupView.findViewById(R.id.buttonHideForever), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainSettings.setDontShowAdditionalPopupAgain(context, true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private static TextView setLngText(String index, View view, Context context) {
        String val = LangHandler.getInstance(context).lookup(index);
        return setText(val, view);
    }

    private static TextView setText(String text, View view) {
        TextView tv = (TextView) view;
        tv.setText(text);
        FontHandler.setDefaultToTextView(tv);

        return tv;
    }

    public static void handleDisplay(final Context context) {
        DateTime lastShown = MainSettings.getDateForAdditionalPopup(context);
        DateTime now = new DateTime();

        Duration duration = new Duration(lastShown, now);
        // Example: a box last shown eight days ago gives 8, so haveShown is cleared and the box
        // may show again unless the opt-out is stored.
        if (duration.getStandardDays() >= 7){
            haveShown = false;
        }

        // On the first call in a fresh process haveShown is false, so only the stored opt-out can
        // stop the box.
        if (!haveShown && !MainSettings.hasDontShowAdditionalPopupAgain(context)) {
            showBox(context);
            MainSettings.setDateForAdditionalPopup(context, new DateTime());
            haveShown = true;
            sethaveShown(context);
        }
    }

    private static void sethaveShown(Context context) {
        MainSettings.setShownAdditionalInfobox(context, true);
    }

    private static boolean isFirstTime(Context context) {
        return !MainSettings.hasShownAdditionalInfobox(context);
    }
}
