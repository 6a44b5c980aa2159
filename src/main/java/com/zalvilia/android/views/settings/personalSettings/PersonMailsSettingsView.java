/*
 * Edits the user's list of email addresses: it fetches the contact info from the server, fills an
 * EmailEditAdapter with the primary address moved to the front, and lets the user add blank rows.
 * Save sends the list back with primary index 0 and closes with a reload result code for the
 * calling screen. Back asks for confirmation before discarding edits.
 */
package com.zalvilia.android.views.settings.personalSettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.EmailEditAdapter;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.utils.ValidationUtil;

public class PersonMailsSettingsView extends ZalviliaBaseActivity {


    /**
     * Created in createAndSetView before the fetch starts; the ListView is only attached once the
     * server answers.
     */
    private EmailEditAdapter adapter;

    /**
     * Handed to the adapter, which presumably fires it from its own add control; it appends an
     * empty row for a new address.
     */
    private View.OnClickListener onAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            adapter.add("");
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void createAndSetView(Bundle savedInstance) {

        setActionbarBackDisplay(lng.lookup("user_settings_label_emails_title"));
        reportScreen("Add multiple emails");

        adapter = new EmailEditAdapter(this);
        adapter.setOnAdd(onAdd);
        setContentView(R.layout.personal_settings_list_view);
        ServerApi.getInstance(this).getContactInfo(new OnSuccess<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse value) {
                // With no stored emails, one blank row is shown so the user has something to type
                // into.
                if (value.getEmails().size() == 0) {
                    adapter.add("");
                } else {
                    // Moves the primary address to row 0 so the save below can send 0 as the
                    // primary index; e.g. [a, b, c] with primary index 2 becomes [c, a, b] with
                    // index 0.
                    if (value.getPrimaryEmailIndex() != 0) {
                        String first = value.getEmails().remove(value.getPrimaryEmailIndex());
                        value.getEmails().add(0, first);
                        value.setPrimaryEmailIndex(0);
                    }
                    adapter.addAll(value.getEmails());
                }
                ListView lw = getViewById(R.id.personal_settings_list_list);
                lw.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }, getDefaultErrorHandler());
        setText("user_settings_label_list_save", R.id.personal_settings_list_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save goes ahead only when the first row, the primary one, holds a valid email;
                // otherwise the click does nothing and shows no message.
                if (adapter.getCount() > 0 && adapter.getItem(0) != null && ValidationUtil.validateEmail(adapter.getItem(0))) {
                    showLoading();
                    // The 0 marks the first row as primary, matching the reordering done when
                    // loading.
                    ServerApi.getInstance(PersonMailsSettingsView.this).updateMails(adapter.getResult(), 0, new OnSuccess<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            stopLoading();
                            showToast(lng.lookup("general_success"));
                            // Tells the caller that user settings changed and need reloading.
                            setResult(personalSettingsView.RELOAD_USER_SETTINGS_RESULT);
                            finish();
                        }
                    }, getDefaultErrorHandler());
                }
            }
        });

    }


    /**
     * Asks before leaving; "no" has a null listener so it only closes the dialog, and "yes" runs
     * the normal back handling.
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
                PersonMailsSettingsView.super.onBackPressed();
            }
        });
        d.create().show();
    }
}
