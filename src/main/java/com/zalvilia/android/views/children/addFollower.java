/*
 * An activity screen that either invites a follower by email to one or more selected child
 * profiles or, when a "follower" extra is passed, edits or deletes that follower. Relation choices
 * come from the user settings into a spinner, and the role comes back as a result from the
 * roleSelection activity. Child profiles load asynchronously from MainCache and are drawn as
 * selectable faces; selected face positions are mapped back to profile ids through the profiles
 * list. Text edits, spinner changes and activity results each call validate, which enables the
 * send button, but edit mode switches that check off.
 */
package com.zalvilia.android.views.children;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.StringAdapterWithFont;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.server.models.Follower;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.viewHandlers.NewsPostRenders;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.zalvilia.android.widgets.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode is chosen once in createAndSetView: setEditClick or setAddClick wires the send button, and
 * the other mode's wiring is never installed.
 */
public class addFollower extends ZalviliaBaseActivity {
    /**
     * Both maps are read by position through getElementByIndex as well as by key, so a position is
     * only meaningful against the order the values were listed in.
     */
    private SimpleLinkedHashMap<String, PreDefVal> relations;
    private SimpleLinkedHashMap<String, PreDefVal> roles;
    private AbsComposeConfig configuration;
    private Follower followingPerson;
    private StringAdapterWithFont relationAdapter;
    /**
     * Stays null until a role comes back from roleSelection or, in edit mode, is read from the
     * follower; validate treats null as not valid.
     */
    private PreDefVal selectedRole = null;
    private Profile profile;
    /**
     * Filled from the "profile" extra; the add path overwrites it with the single selected profile
     * id, and the edit and delete calls send it.
     */
    private String profileId;
    /**
     * Set to true only by setEditClick, after which validate leaves the send button untouched.
     */
    private boolean isvalidationDisabled;
    /**
     * Null until the cache callback runs; index i here is the same index as the i-th face view in
     * the face container.
     */
    private ArrayList<Profile> profiles;
    /**
     * Matched in onActivityResult to recognise the result of the role picker.
     */
    private static final int ROLE_SELECTION_REQUEST_CODE = 1632;

    /**
     * Empty maps keep the fields non-null when no user settings exist.
     */
    public addFollower(){
        relations = new SimpleLinkedHashMap<String, PreDefVal>();
        roles = new SimpleLinkedHashMap<String, PreDefVal>();
        isvalidationDisabled = false;
    }

    @Override
    public void createAndSetView(Bundle savedInstanceState){
        setContentView(R.layout.add_follower_view);
        setActionbarBackDisplay(lng.lookup("follower_invite_navigation_title"));

        setText("first_name", R.id.add_follower_first_text);
        setText("last_name", R.id.add_follower_last_name_text);
        setText("email", R.id.add_follower_email_text);
        setText("relation_text", R.id.add_follower_relation_spinner_text);
        setText("role_text", R.id.add_follower_role_spinner_text);
        setText("role_select", R.id.add_follower_role_spinner);
        // Without user settings the maps stay empty and relationAdapter stays null.
        if(MainSettings.getUserSettings(this) != null){
            roles = MainSettings.getUserSettings(this).getRoles();
            relations = MainSettings.getUserSettings(this).getRelationTypes();
            relationAdapter = new StringAdapterWithFont(this, true);
            // Relation values go in first and the placeholder is inserted at position 0
            // afterwards, so in add mode spinner position p matches relations index p - 1.
            setListOfStringsToSpinner(new ArrayList(PreDefVal.getListAsValues(relations.values())), R.id.add_follower_relation_spinner, relationAdapter);
            relationAdapter.insert(lng.lookup("relation_select"), 0);
        }

        profile = getIntent().getParcelableExtra("profile");
        if(profile != null) {
            profileId = profile.getProfileId();
        }

        // The callback can run after the rest of this method, so faces and any preselection appear
        // later than the form itself.
        MainCache.getProfiles(this, new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> value) {
                profiles = new ArrayList<Profile>(value);
                showChildren();
                // The "profileid" string extra preselects a face separately from the "profile"
                // parcelable extra handled in showChildren.
                if(getIntent().hasExtra("profileid")){
                    String profileId = getIntent().getStringExtra("profileid");
                    findAndCheckChild(profileId);
                    int i = getChildById(profileId);
                    Profile prof = profiles.get(i);
                    // This screen is given no compose configuration.
                    if (configuration != null) configuration.setChild(prof);
                }
            }
        }, getDefaultErrorHandler());

        // The presence of a "follower" extra decides edit mode versus add mode.
        if(getIntent().hasExtra("follower")){
            followingPerson = getIntent().getParcelableExtra("follower");
            setEditClick();
            // A non-null savedInstanceState means the activity is being recreated, so the screen
            // is only reported on first creation.
            if(savedInstanceState == null) {
                reportScreen("Edit follower form");
            }
        }else{
            setAddClick();
            if(savedInstanceState == null) {
                reportScreen("Invite follower by email");
            }
        }

        // The container and the value view share one listener, so tapping either opens the role
        // picker.
        View spinContainer = getViewById(R.id.add_follower_role_container);
        spinContainer.setOnClickListener(onRole);

        View roleValue = getViewById(R.id.add_follower_role_spinner);
        roleValue.setOnClickListener(onRole);

        setTextWatcherForEditField(R.id.add_follower_first, validationCallback);
        setTextWatcherForEditField(R.id.add_follower_last_name, validationCallback);
        setTextWatcherForEditField(R.id.add_follower_email, validationCallback);

        // The listener is attached before the first validate, which sets the initial state of the
        // send button.
        handleSpinnerSelection();
        validate();
        hideSoftkeyboard();
    }

    private void showChildren(){
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        // Clearing the container first keeps faces from being added twice if this runs again.
        container.removeAllViewsInLayout();
        ProfileFacesList.renderToContainerSelectableContentEditable(container, profiles, this);
        // When a profile was passed in, its face is checked.
        if(profile != null) {
            findAndCheckChild(profile.getProfileId());
        }
    }

    private void findAndCheckChild(String profileId){
        int i = getChildById(profileId);
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        ((CheckableImageView) container.getChildAt(i)).setChecked(true);
    }

    /**
     * Walks the list and returns the position of the first profile with an equal id, or
     * profiles.size() when none matches.
     */
    private int getChildById(String profileId){
        int i = 0;
        for(Profile prof: profiles){
            if(prof.getProfileId().equals(profileId)){
                return i;
            }
            i++;
        }
        return i;
    }

    private void handleSpinnerSelection(){
        Spinner spin = getViewById(R.id.add_follower_relation_spinner);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                validate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                validate();
            }
        });
    }

    private void setEditClick(){
        // Removing the placeholder makes spinner positions equal relations indexes here, which is
        // why the edit click uses the index directly while the add click subtracts one.
        relationAdapter.removeAt(0);
        findViewById(R.id.add_follower_email_container).setVisibility(View.GONE);
        findViewById(R.id.add_follower_last_name_container).setVisibility(View.GONE);
        // Edit mode shows one read-only full-name field and hides the email and last-name fields.
        setText("full_name", R.id.add_follower_first_text).setEnabled(false);
        findViewById(R.id.add_follower_first).setEnabled(false);
        isvalidationDisabled = true;
        findViewById(R.id.add_follower_view_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followingPerson != null) {
                    final int spinnerIndex = getSelectedIndexFromSpinner(R.id.add_follower_relation_spinner);
                    MainApplication.reportButtonEvent(addFollower.this, "Save follower edit");
                    // Sends the relation's key, as the add path does.
                    String relation = relations.getElementByIndex(spinnerIndex).getKey();
                    // Name fields are sent empty on edit; only relation and role come from the
                    // form.
                    String firstName = "";
                    String lastName = "";
                    String role = selectedRole.getKey();
                    ServerApi.getInstance(addFollower.this)
                            .editFollower(followingPerson.getUserId(), profileId, relation, role, firstName, lastName, new OnSuccess<String>() {
                                @Override
                                public void onSuccess(String value) {
                                    showToast(lng.lookup("general_success") + ", " + value);
                                }
                            }, getDefaultErrorHandler());
                }
            }
        });

        // The top bar's delete image asks for confirmation first; only the positive button
        // deletes, and the activity closes once the server reports success.
        setTextImageTopbar(lng.lookup("edit_follower_title"),R.drawable.delete_image,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(addFollower.this).setTitle(lng.lookup("edit_follower_delete_title")).setPositiveButton(lng.lookup("edit_follower_delete_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainApplication.reportButtonEvent(addFollower.this, "Delete follower");
                        ServerApi.getInstance(addFollower.this).deleteFollower(followingPerson.getUserId(), profileId,new OnSuccess<Boolean>() {
                            @Override
                            public void onSuccess(Boolean value) {
                                showToast(lng.lookup("deleted_follower"));
                                finish();
                            }
                        }, getDefaultErrorHandler());
                    }
                }).setNegativeButton(lng.lookup("edit_follower_delete_no"), null).show();
            }
        });
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setTextNoLook(followingPerson.getFollowerEmail(), R.id.add_follower_email);
        setTextNoLook(followingPerson.getName(), R.id.add_follower_first);
        setText("edit_follower_edit_text", R.id.add_follower_view_send);
        // The stored relation is turned into its display text by lookupRelation and then matched
        // against the spinner items.
        setIndexForSpinnerForValue(NewsPostRenders.lookupRelation(followingPerson.getRelation(), this),  R.id.add_follower_relation_spinner);
        // The follower's role key selects the matching entry in roles and its value is shown as
        // the current role.
        selectedRole = roles.get(followingPerson.getRole());
        setTextNoLook(selectedRole.getValue(), R.id.add_follower_role_spinner);
    }

    private static final int PICK_CONTACT_REQUEST = 1277;


    /**
     * The profile is handed to roleSelection, and the answer arrives in onActivityResult under
     * ROLE_SELECTION_REQUEST_CODE.
     */
    View.OnClickListener onRole = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(addFollower.this, roleSelection.class);
            i.putExtra("profile", profile);
            startActivityForResult(i, ROLE_SELECTION_REQUEST_CODE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ROLE_SELECTION_REQUEST_CODE && resultCode == RESULT_OK){
            // The picker returns a position; a missing "index" extra falls back to 0, the first
            // role.
            int selectedIndex = data.getIntExtra("index", 0);
            selectedRole = roles.getElementByIndex(selectedIndex);
            setTextNoLook(selectedRole.getValue(), R.id.add_follower_role_spinner);
        }
        // Runs for every result, including cancellations, so the button state is always rechecked
        // on return.
        validate();

    }

    /**
     * Compares each adapter item with equals and selects the first match; with no adapter or no
     * match the selection is left unchanged.
     */
    private void setIndexForSpinnerForValue(String valueToFind, int spinnerViewId){
        Spinner s = getViewById(spinnerViewId);
        SpinnerAdapter adapter = s.getAdapter();
        if(adapter != null) {
            for (int i = 0; i< adapter.getCount(); i++) {
                if (adapter.getItem(i).equals(valueToFind)) {
                    s.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setAddClick(){
        setText("add_follower_text", R.id.add_follower_view_send);
        findViewById(R.id.add_follower_view_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one face must be checked before anything is sent.
                if(!validateChildren()){
                    showToast(lng.lookup("create_post_error_no_child_picked"));
                    return;
                }
                validate();
                showLoading();
                // The email is trimmed when present; a null value is passed on as null.
                String email = getTextFromView(R.id.add_follower_email);
                if(email != null){
                    email = email.trim();
                }
                boolean isPhone = false;
                if(isPhone){
                    MainApplication.reportButtonEvent(addFollower.this, "Add follower by mobile no");
                }else{
                    MainApplication.reportButtonEvent(addFollower.this, "Send invitation by e-mail");
                }
                String firstName = getTextFromView(R.id.add_follower_first);
                String lastName = getTextFromView(R.id.add_follower_last_name);
                // Example: with the placeholder at 0, spinner position 2 maps to relations index
                // 1.
                int index = getSelectedIndexFromSpinner(R.id.add_follower_relation_spinner);
                // spinner position 0 is the "select" placeholder
                final String relation = relations.getElementByIndex(index - 1).getKey();
                final String role = selectedRole.getKey();
                // This local list of ids shadows the profiles field, which holds Profile objects.
                List<String> profiles = getSelectedProfiles();
                // One selected profile uses inviteFollower and is kept in profileId; two or more
                // use multipleInviteFollower with the whole id list; zero cannot reach here
                // because of the check above.
                if(profiles.size() == 1) {
                    profileId = profiles.get(0);
                    ServerApi.getInstance(addFollower.this).inviteFollower(email, "", "", profileId, firstName, lastName, relation, role, new OnSuccess<String>() {
                                @Override
                                public void onSuccess(String value) {
                                    // Loading is stopped only in the success callbacks; failures
                                    // go to the default error handler.
                                    stopLoading();
                                    showToast(lng.lookup("general_success")+ ", " + value);
                                }
                            },
                            getDefaultErrorHandler());
                }else if(profiles.size() > 1){
                    ServerApi.getInstance(addFollower.this).multipleInviteFollower(email, "", "", profiles, firstName, lastName, relation, role, new OnSuccess<String>() {
                                @Override
                                public void onSuccess(String value) {
                                    stopLoading();
                                    showToast(lng.lookup("general_success")+ ", " + value);
                                }
                            },
                            getDefaultErrorHandler());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving with back is reported as a cancelled invitation before the normal back handling.
        MainApplication.reportButtonEvent(this, "Cancel invitation");
        super.onBackPressed();
    }

    /**
     * The button is enabled only when a role is chosen, first and last names are non-empty and the
     * relation spinner is past the placeholder.
     */
    private void validate(){
        if(!isvalidationDisabled){
            boolean isValid = selectedRole != null;

            String name = getTextFromView(R.id.add_follower_first);
            isValid &= name != null && name.length() > 0;

            String last = getTextFromView(R.id.add_follower_last_name);
            isValid &= last != null && last.length() > 0;

            getTextFromView(R.id.add_follower_email);

            Spinner spin = getViewById(R.id.add_follower_relation_spinner);
            // Position 0 is the placeholder, so only a real relation passes.
            isValid &= spin.getSelectedItemPosition() > 0;
            findViewById(R.id.add_follower_view_send).setEnabled(isValid);
        }
    }

    private OnTextEdited validationCallback = new OnTextEdited() {
        @Override
        public void after(String value) {
            validate();
        }
    };

    /**
     * Relies on the faces being drawn in the same order as profiles, so each selected face index
     * maps to the profile id at that index.
     */
    private List<String> getSelectedProfiles(){
        List<String> result = new ArrayList<String>();
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        List<Integer> selected = ProfileFacesList.getSelectedIndexes(container);
        for(int val: selected){
            result.add(profiles.get(val).getProfileId());
        }
        return result;
    }

    /**
     * True when at least one face is selected.
     */
    private boolean validateChildren(){
        List<String> profiles = getSelectedProfiles();
        return profiles != null && profiles.size()> 0;
    }
}
