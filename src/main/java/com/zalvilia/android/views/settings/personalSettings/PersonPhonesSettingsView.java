/*
 * Edits the user's phone numbers the same way as the email screen: fetch contact info, show the
 * primary phone first in a PhoneEditAdapter, let the user add rows and save. New rows start with a
 * country code from PhoneUtils and an empty number. Save sends the adapter's result with primary
 * index 0 and returns a reload result code, and back asks for confirmation before discarding
 * edits.
 */
package com.zalvilia.android.views.settings.personalSettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.PhoneEditAdapter;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.server.models.PhoneItem;
import com.zalvilia.android.utils.PhoneUtils;

import java.util.List;

public class PersonPhonesSettingsView extends ZalviliaBaseActivity {


    /**
     * Built before the fetch so onAdd and the save click can use it, though rows only appear once
     * the server answers.
     */
    private PhoneEditAdapter adapter;

    /**
     * Passed to the adapter; each click adds a blank number prefilled with the device-derived
     * country code.
     */
    private View.OnClickListener onAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            adapter.add(new PhoneItem(PhoneUtils.getCountryCodeForPhone(PersonPhonesSettingsView.this), ""));
            adapter.notifyDataSetChanged();

        }
    };


    @Override
    public void createAndSetView(Bundle savedInstance) {
        setActionbarBackDisplay(lng.lookup("user_settings_label_phones_title"));
        reportScreen("Add multiple mobile no");
        adapter = new PhoneEditAdapter(this);
        adapter.setOnAdd(onAdd);
        setContentView(R.layout.personal_settings_list_view);
        ServerApi.getInstance(this).getContactInfo(new OnSuccess<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse value) {


                // An empty phone list still gets one blank row with a country code so there is
                // something to edit.
                if (value.getPhones().size() == 0) {
                    adapter.add(new PhoneItem(PhoneUtils.getCountryCodeForPhone(PersonPhonesSettingsView.this), ""));
                } else {
                    // Brings the primary phone to row 0; e.g. [p, q, r] with primary index 1
                    // becomes [q, p, r] with index 0, matching the 0 sent on save.
                    if (value.getPrimaryPhoneIndex() != 0) {
                        PhoneItem first = value.getPhones().remove(value.getPrimaryPhoneIndex());
                        value.getPhones().add(0, first);
                        value.setPrimaryPhoneIndex(0);
                    }
                    adapter.addAll(value.getPhones());
                }

                ListView lw = getViewById(R.id.personal_settings_list_list);
                lw.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        }, getDefaultErrorHandler());

        setText("user_settings_label_list_save", R.id.personal_settings_list_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the anonymous callback below is declared inside this method.
                final List<PhoneItem> phones = adapter.getResult();


                // Only a null or empty result blocks saving; no per-number validation is done
                // here, and a blocked save gives no feedback.
                if (phones != null && phones.size() > 0) {
                    showLoading();
                    ServerApi.getInstance(PersonPhonesSettingsView.this).updatePhones(phones, 0, new OnSuccess<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            stopLoading();
                            // Signals the caller to reload user settings before this screen
                            // closes.
                            setResult(personalSettingsView.RELOAD_USER_SETTINGS_RESULT);
                            showToast(lng.lookup("general_success"));
                            finish();
                        }
                    }, getDefaultErrorHandler());
                }

            }
        });

    }


    /**
     * Shows a yes/no dialog; only "yes" calls the normal back handling and closes the screen.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(lng.lookup("are_you_sure"));
        d.setMessage(lng.lookup("loose_unsaved_progress"));
        d.setNegativeButton(lng.lookup("popupbox_no"), null);
        d.setPositiveButton(lng.lookup("popupbox_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PersonPhonesSettingsView.super.onBackPressed();
            }
        });
        d.create().show();
    }
}
