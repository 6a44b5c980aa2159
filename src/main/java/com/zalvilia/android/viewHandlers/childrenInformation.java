/*
 * Drives the add/edit child form. setDataToLayout wires the gender buttons, date and time pickers
 * and name text watchers through setHandlers, then either fills every field from an existing
 * profile or prepares a blank form with a placeholder relation entry. Name edits call back into
 * after, which re-runs validateFields so the add button is enabled only when first name, last
 * name, birth date and relation are all present. getDataFromLayout reads the fields, pickers,
 * gender choice and relation key into a childrenInformationModel. setHandlers must run first,
 * directly or through setDataToLayout, because it creates the handlers these methods read.
 */
package com.zalvilia.android.viewHandlers;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.adapters.StringAdapterWithFont;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.server.models.FullProfile;
import com.zalvilia.android.server.models.Gender;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.utils.DateDisplayer;
import com.zalvilia.android.utils.ValidationUtil;
import com.zalvilia.android.viewHandlers.models.childrenInformationModel;
import com.zalvilia.android.views.dialogs.DateTimeHandler;
import com.zalvilia.android.views.dialogs.TimeHandler;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * All the children information, a listener should be attached
 * in order to further check the validation of the information.
 *
 * At this stage:
 * first-name, last-name, date-of-birth and relation
 */
public class childrenInformation implements OnTextEdited {
    /**
     * Kept by setHandlers so that after(), which gets no activity argument, can still validate; it
     * stays null until setHandlers runs.
     */
    private SimpleActivity internalAct;
    private DateTimeHandler birthHandler = null;
    private TimeHandler birthTimeHandler = null;
    private SexInformationHandler genderHandler = null;

    /**
     * Relation entries in map order; a spinner position maps to a key through getKeyByIndex,
     * shifted by one when the placeholder entry is present.
     */
    private SimpleLinkedHashMap<String, PreDefVal> relations;
    /**
     * True for an existing profile, which already has a relation; a new child's form must have
     * one chosen in the spinner.
     */
    private boolean hasRelationAlready = false;

    public void setDataToLayout(final SimpleActivity activity, FullProfile existing, Runnable dHandler, Runnable tHandler) {

        setHandlers(activity, dHandler, tHandler);
        // Drives whether validateFields checks the relation spinner at all when after() fires.
        hasRelationAlready = existing != null;

        relations = MainSettings.getUserSettings(activity).getRelationTypes();

        // Display values in the map's order, so that a list position lines up with the map's index
        // for the same relation.
        ArrayList<String> rels = new ArrayList<>(PreDefVal.getListAsValues(relations.values()));


        // An existing profile gets the bare relation list with no placeholder, so a spinner
        // position equals the relation's index in the map.
        if(existing != null) {
            activity.setListOfStringsToSpinner(rels, R.id.create_child_relation_spinner, new StringAdapterWithFont(activity));
            String relation = relations.get(existing.getRelation()).getValue();
            int pos = rels.indexOf(relation);
            activity.setSpinnerIndex(pos, R.id.create_child_relation_spinner);

            genderHandler.setGender(existing.getGender());
            setText(activity, existing.getFirstName(), R.id.create_child_first_name);
            setText(activity, existing.getPlaceOfBirth(), R.id.create_child_birth_place);
            setText(activity, existing.getLastName(), R.id.create_child_last_name);
            setText(activity, existing.getLength(), R.id.create_child_length);
            setText(activity, existing.getWeight(), R.id.create_child_weight);
            setText(activity, DateDisplayer.getDisplayOfDate(existing.getDateOfBirth()), R.id.create_child_birth_date);
            setText(activity, DateDisplayer.getDisplayOfTime(existing.getTimeOfBirth()), R.id.create_child_birth_time);
            activity.setNetworkImage(existing.getCoverImageUrl(), R.id.add_child_view_cover);
            ImageView imageView = activity.getViewById(R.id.add_child_view_user_image);
            ProfileFacesList.renderSingleProfile(existing.getProfileImageUrl(), imageView, activity);
            // Selects the spinner by the relation's map index, which matches the list position
            // because this branch has no placeholder.
            int currentRel = relations.getIndexByKey(existing.getRelation());
            activity.setSpinnerIndex(currentRel, R.id.create_child_relation_spinner);
            // The stored birth date and time are handed to the pickers in the offset-zero zone,
            // keeping the same instant.
            birthHandler.set(existing.getDateOfBirth().withZone(DateTimeZone.forOffsetMillis(0)));
            if (existing.getTimeOfBirth() != null)
                birthTimeHandler.set(existing.getTimeOfBirth().withZone(DateTimeZone.forOffsetMillis(0)));
            // Runs validation at once with the relation counted as present, so the add button
            // reflects the loaded values before any edit.
            validateFields(activity, true);
        }else {
            // Inserting the placeholder at index 0 shifts every relation down one place;
            // getDataFromLayout undoes that shift when notSeletected is true.
            rels.add(0, LangHandler.getInstance(activity).lookup("role_select"));
            genderHandler.setGender(Gender.Unknown.toString());
            activity.setListOfStringsToSpinner(rels, R.id.create_child_relation_spinner, new StringAdapterWithFont(activity));
        }
    }

    public DateTimeHandler getBirthHandler() {
        return birthHandler;
    }

    /**
     * Presets the date picker with the current moment; the other overload takes the preset from
     * the caller and otherwise does the same wiring.
     */
    public void setHandlers(SimpleActivity activity, Runnable dateHandler, Runnable timeHandler){
        genderHandler = new SexInformationHandler();
        // The gender control always offers the unknown option here and starts with Unknown
        // selected.
        genderHandler.setDataToLayout(activity, Gender.Unknown.toString(), true, R.id.add_child_man_btn, R.id.add_child_girl_btn, R.id.add_child_unknown_btn);
        EditText timer = activity.getViewById(R.id.create_child_birth_time);
        birthTimeHandler = new TimeHandler(timer, activity, timeHandler);
        // Only first and last name get watchers, so only edits to those two fields trigger after()
        // and revalidation.
        activity.setTextWatcherForEditField(R.id.create_child_first_name, this);
        activity.setTextWatcherForEditField(R.id.create_child_last_name, this);

        EditText birth = activity.getViewById(R.id.create_child_birth_date);
        birthHandler = new DateTimeHandler(birth, activity, new DateTime(), dateHandler);
        internalAct = activity;
    }

    public void setHandlers(SimpleActivity activity, Runnable dateHandler, DateTime datePresets, Runnable timeHandler) {
        genderHandler = new SexInformationHandler();
        genderHandler.setDataToLayout(activity, Gender.Unknown.toString(), true, R.id.add_child_man_btn, R.id.add_child_girl_btn, R.id.add_child_unknown_btn);
        EditText timer = activity.getViewById(R.id.create_child_birth_time);
        birthTimeHandler = new TimeHandler(timer, activity, timeHandler);
        activity.setTextWatcherForEditField(R.id.create_child_first_name, this);
        activity.setTextWatcherForEditField(R.id.create_child_last_name, this);

        EditText birth = activity.getViewById(R.id.create_child_birth_date);
        birthHandler = new DateTimeHandler(birth, activity, datePresets, dateHandler);
        internalAct = activity;
    }

    /**
     * Treats null, empty and the literal text "null" alike and clears the view for them, so a
     * missing value never shows as the word null.
     */
    private void setText(SimpleActivity activity, String value, int viewId){
        TextView vtw = activity.getViewById(viewId);
        if (value != null && value.length() > 0 && !value.equals("null"))
            vtw.setText(value);
        else
            vtw.setText("");
        FontHandler.setDefaultToTextView(vtw);
    }

    /**
     * notSeletected says the spinner carries the placeholder at index 0. With it, index 0 returns
     * null, and index 2 reads the relation key at map index 1. Without it, the spinner index is
     * used directly.
     */
    public childrenInformationModel getDataFromLayout(SimpleActivity act, boolean notSeletected) {

        // Loads the relations here when setDataToLayout has not run, so the key lookup below has a
        // map to read.
        if (relations == null) relations = MainSettings.getUserSettings(act).getRelationTypes();
        String fname, lname, len, rel, dob, tob, pob, wei;
        Gender g;
        int plus = 0; // to skip the "select" placeholder entry
        int cur = act.getSelectedIndexFromSpinner(R.id.create_child_relation_spinner);
        if (notSeletected && cur == 0) return null;
        if (notSeletected) plus = 1;
        fname = act.getTextFromView(R.id.create_child_first_name);
        lname = act.getTextFromView(R.id.create_child_last_name);
        len = act.getTextFromView(R.id.create_child_length);
        rel = relations.getKeyByIndex(cur - plus);
        wei = act.getTextFromView(R.id.create_child_weight);
        tob = birthTimeHandler.getResult();
        // The birth date is sent as text in the pattern year-month-day, a literal T, then hours,
        // minutes and seconds.
        dob = birthHandler.getResult().toString("yyyy-MM-dd'T'HH:mm:ss");
        pob = act.getTextFromView(R.id.create_child_birth_place);

        g = genderHandler.getDataFromLayout(act);

        return new childrenInformationModel(fname, lname, g, len, wei, tob, dob, pob, rel);

    }

    /**
     * The birth date counts as given when the picker reports either isSet or haveValue. The
     * relation counts as given when hasRelationAlready is true or the spinner is off index 0, the
     * placeholder position of a new form.
     */
    public void validateFields(SimpleActivity act, boolean hasRelationAlready) {
        boolean fname, lname, dob, relation;

        fname = ValidationUtil.validateFirstName(act.getTextFromView(R.id.create_child_first_name));
        lname = ValidationUtil.validateLastName(act.getTextFromView(R.id.create_child_last_name));
        dob = getBirthHandler().isSet() || getBirthHandler().haveValue();
        relation = hasRelationAlready;
        if (!relation) relation = (act.getSelectedIndexFromSpinner(R.id.create_child_relation_spinner) != 0);

        act.getViewById(R.id.add_child_add_btn).setEnabled(fname && lname && dob && relation);
    }

    /**
     * Each call pairs a translation key with the view whose text it sets, covering the gender
     * buttons, field labels and section headers.
     */
    public void setTranslations(ZalviliaBaseActivity act) {
        act.setText("profile_form_gender_male", R.id.add_child_man_btn);
        act.setText("profile_form_gender_female", R.id.add_child_girl_btn);
        act.setText("profile_form_gender_unborn", R.id.add_child_unknown_btn);
        act.setText("profile_form_label_first_name", R.id.create_child_first_name_text);
        act.setText("profile_form_label_last_name", R.id.create_child_last_name_text);
        act.setText("profile_form_header_birth_info", R.id.create_child_birth_section);
        act.setText("profile_form_label_date_of_birth", R.id.create_child_birth_date_text);
        act.setText("profile_form_label_time_of_birth", R.id.create_child_birth_time_text);
        act.setText("profile_form_label_place_of_birth", R.id.create_child_birth_place_text);
        act.setText("profile_form_label_length", R.id.create_child_length_text);
        act.setText("profile_form_label_weight", R.id.create_child_weight_text);
        act.setText("profile_form_header_relation", R.id.create_child_relationship_section);
        act.setText("profile_form_label_relation", R.id.create_child_relation_text);
    }


    /**
     * Invoked by the name-field watchers registered in setHandlers after each edit.
     */
    @Override
    public void after(String data) {
        // Only a new child's form consults the relation spinner.
        validateFields(internalAct, hasRelationAlready);
    }
}
