/*
 * Shows a dialog with a localized title, a text and three buttons, and decides when that dialog
 * may appear. handleDisplay is the entry point: it checks the stored date of the last showing and
 * the stored opt-out, then calls showBox and records a new date and a shown flag in MainSettings.
 * showBox fills every text through setLngText, which looks up a language key and applies the
 * default font. Its buttons dismiss the dialog, open personal settings, or store the opt-out.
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
import com.zalvilia.android.views.settings.personalSettings.personalSettingsView;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AdditionalInfoPopup {

    /**
     * Lives only as long as the process, so it starts false after each restart, and the first
     * handleDisplay call of a process can show the box whatever the stored date says.
     */
    private static boolean haveShown = false;

    public static void showBox(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View popupView = View.inflate(context, R.layout.additional_popupbox, null);

        setLngText("popup_nophonenumbers_header", popupView.findViewById(R.id.popupbox_title), context);
        setLngText("popup_nophonenumber_text", popupView.findViewById(R.id.popup_text), context);

        builder.setView(popupView);
        final AlertDialog dialog = builder.create();

        // Wiring buttons.
        setLngText("popup_btn_later", popupView.findViewById(R.id.buttonDismiss), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        setLngText("profile_settings_navigation_title", popupView.findViewById(R.id.buttonSettings), context).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, personalSettingsView.class);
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

    /**
     * Returns the TextView so callers can chain setOnClickListener; every view passed in must be a
     * TextView or subclass, or the cast in setText throws.
     */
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
        // getStandardDays counts whole 24-hour days, so six days and 23 hours gives 6 and keeps
        // the flag, while seven full days clears it.
        if (duration.getStandardDays() >= 7){
            haveShown = false;
        }

        if (!haveShown && !MainSettings.hasDontShowAdditionalPopupAgain(context)) {
            showBox(context);
            // Stored right after showing, so the seven-day window counts from the latest showing.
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
