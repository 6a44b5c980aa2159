/*
 * Shows, once per install setting, a dialog listing the user's name, primary email, phone,
 * birthday and gender, with one button to close it and one to open personal settings.
 * handleDisplay checks the stored flag, loads the user's profile through MainCache, and on success
 * calls showBox and stores the flag. showBox fills labels from language keys and values from the
 * profile. Each TextView goes through setText, which also applies the default font.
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
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Gender;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.views.settings.personalSettings.personalSettingsView;

public class InfoBoxPopup {

    /**
     * Covers the gap between a call and its profile callback: without it, two handleDisplay calls
     * made before the stored flag is written could both show the box.
     */
    private static boolean haveShown = false;

    public static void showBox(Me myProfile, final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View popupView = View.inflate(context, R.layout.popupbox, null);

        setLngText("service_box_popup_title", popupView.findViewById(R.id.popupbox_title), context);
        setLngText("full_name", popupView.findViewById(R.id.popupbox_name_text), context);
        setLngText("email_primary", popupView.findViewById(R.id.popupbox_primary_email_text), context);
        setLngText("phone_primary", popupView.findViewById(R.id.popupbox_primary_phone_text), context);
        setLngText("user_settings_label_dateofbirth", popupView.findViewById(R.id.popupbox_birthday_text), context);
        setLngText("user_info_gender", popupView.findViewById(R.id.popupbox_gender_text), context);

        setText(myProfile.getEmail(), popupView.findViewById(R.id.popupbox_primary_mail));
        setText(myProfile.getFirstName() + " " + myProfile.getLastName(), popupView.findViewById(R.id.popupbox_name));

        // The Joda pattern "d MMMM yyyy" gives the day, the full month name and a four-digit year,
        // such as 5 March 2010; a missing date leaves the field empty.
        if (myProfile.getDateOfBirthAsDate() != null)
            setText(myProfile.getDateOfBirthAsDate().toString("d MMMM yyyy"), popupView.findViewById(R.id.popupbox_birthday));
        else
            setText("", popupView.findViewById(R.id.popupbox_birthday));

        // The gender string is mapped to a Gender, whose getLngString is then used as a language
        // key, so the shown word is localized.
        String realGender = Gender.createFromString(myProfile.getGender()).getLngString();
        setLngText(realGender, popupView.findViewById(R.id.popupbox_gender), context);


        // A missing phone gives an empty field.
        if (myProfile == null || myProfile.getPhone() == null) {
            setText("", popupView.findViewById(R.id.popupbox_primary_phone));
        } else {
            setText(myProfile.getPhone().getPhoneAsString(), popupView.findViewById(R.id.popupbox_primary_phone));
        }

        builder.setView(popupView);
        final AlertDialog dialog = builder.create();

        // Wiring buttons.
        setLngText("service_box_popup_positive", popupView.findViewById(R.id.popupbox_positive_btn), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismisses first, then opens personal settings from the same context that built the
        // dialog.
        setLngText("service_box_popup_negative", popupView.findViewById(R.id.popupbox_negative_btn), context).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, personalSettingsView.class);
                context.startActivity(intent);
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
        if (isFirstTime(context)) {
            MainCache.getMyProfile(context, new OnSuccess<Me>() {
                @Override
                public void onSuccess(Me value) {
                    // Set before showing, so a second callback that arrives later finds it true
                    // and returns.
                    if (!haveShown) {
                        haveShown = true;
                        showBox(value, context);
                        sethaveShown(context);
                    }
                }
            }, new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {

                }
            });
        }
    }

    private static void sethaveShown(Context context) {
        MainSettings.setShownInfobox(context, true);
    }

    private static boolean isFirstTime(Context context) {
        return !MainSettings.haveShownInfobox(context);
    }
}
