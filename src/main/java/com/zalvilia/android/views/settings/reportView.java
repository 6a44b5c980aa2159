/*
 * Runs the feedback form: the user picks a report type, may set an incident date and writes a
 * description, and Send posts it through sendRapport. On success the screen shows a success toast
 * and finishes. Report types come from the user settings' "Suppport Types" predefined values.
 * Their display values fill the spinner behind a prompt entry, and their keys are what is sent.
 * Leaving with a non-empty description asks for confirmation first.
 */
package com.zalvilia.android.views.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.StringAdapterWithFont;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.ga.GaACategoryEnums;
import com.zalvilia.android.ga.GaEventEnums;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.views.dialogs.DateTimeHandler;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class reportView extends ZalviliaBaseActivity {
    private DateTimeHandler dateOfIncident;
    /**
     * The order of this map matters: a spinner position is turned back into a key by index.
     */
    private SimpleLinkedHashMap<String, PreDefVal> reportTypes;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {
        setContentView(R.layout.report_view);
        if (savedInstanceState == null) {
            reportScreen("Report form");
        }
        setActionbarBackDisplay(lng.lookup("report_title"));
        reportTypes = MainSettings.getUserSettings(this).getPredefinedValues().get("Suppport Types");
        EditText editText = getViewById(R.id.report_view_date);
        // No callback is passed, since the date does not affect whether Send is allowed.
        dateOfIncident = new DateTimeHandler(editText, this, new DateTime(), null);
        ArrayList<String> types = new ArrayList<>(PreDefVal.getListAsValues(reportTypes.values()));
        // The prompt takes index 0, shifting every type by one, so spinner index i maps to
        // reportTypes index i - 1; for example, spinner index 2 sends the key at index 1.
        types.add(0, lng.lookup("type_select"));
        setListOfStringsToSpinner(types, R.id.report_view_type, new StringAdapterWithFont(this));
        findViewById(R.id.report_view_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the prompt is still selected, nothing is sent; the spinner gets a
                // translucent red background (alpha 100 of 255) instead.
                if (getSelectedIndexFromSpinner(R.id.report_view_type) == 0) {
                    findViewById(R.id.report_view_type).setBackgroundColor(Color.argb(100, 255, 0, 0));
                } else {
                    MainApplication.reportEvent(reportView.this, GaEventEnums.UI_EVENT, GaACategoryEnums.BUTTON, "Send feedback");
                    String desc = getTextFromView(R.id.report_view_description);
                    String type = reportTypes.getKeyByIndex(getSelectedIndexFromSpinner(R.id.report_view_type) - 1);
                    // The incident date is optional and stays null unless the user picked one.
                    DateTime dateTime = null;
                    if (dateOfIncident.isSet()) {
                        dateTime = dateOfIncident.getResult();
                    }
                    ServerApi.getInstance(reportView.this).sendRapport(desc, type, dateTime, new OnSuccess<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            showToast(lng.lookup("general_success"));
                            finish();
                        }
                    }, getDefaultErrorHandler());
                }
            }
        });
        setText("report_send", R.id.report_view_send);
        setText("report_date", R.id.report_view_date_text);
        setText("report_view_type_text", R.id.report_view_type_text);
        EditText mainEdit = getViewById(R.id.report_view_description);
        mainEdit.setHint(lng.lookup("support_Description"));
        FontHandler.setDefaultToTextView(mainEdit);
        hideSoftkeyboard();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when there is description text to lose; the negative button
        // has no listener, so it just closes the dialog.
        if (getTextFromView(R.id.report_view_description).length() > 0) {
            new AlertDialog.Builder(this).setPositiveButton(lng.lookup("report_close_yes"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainApplication.reportEvent(reportView.this, GaEventEnums.UI_EVENT, GaACategoryEnums.BUTTON, "Cancel feedback");
                    // Calls the superclass back handling directly, skipping this override so the
                    // dialog is not shown again.
                    reportView.super.onBackPressed();
                }
            }).setNegativeButton(lng.lookup("report_close_no"), null).setMessage(lng.lookup("report_close_message")).create().show();
        } else {
            super.onBackPressed();
        }
    }
}
