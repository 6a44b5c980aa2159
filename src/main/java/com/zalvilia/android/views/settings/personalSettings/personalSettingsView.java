/*
 * Shows and edits the signed-in user's personal profile: name, birth date, gender, language,
 * password and profile image, with email and phone edited on separate screens. The profile is
 * loaded from the cache into the shared callback, which fills the fields, stores the profile in
 * localMe and then fetches the language list for the spinner. Saving builds a new profile from
 * localMe plus the edited fields and sends it to the server, then sets the password only if one
 * was typed. Results from the email and phone screens can force a server reload, and any other
 * activity result is treated as image picking, cropping and upload.
 */
package com.zalvilia.android.views.settings.personalSettings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.StringAdapterWithFont;
import com.zalvilia.android.constants.DefaultErrorHandler;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.imageHandling.ImagesSourceHandler;
import com.zalvilia.android.server.Request.ApiResultString;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.userSettings.CoreSettings;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.zalvilia.android.viewHandlers.SexInformationHandler;
import com.zalvilia.android.views.dialogs.DateTimeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose onSave, spinner and save logic depend on localMe being filled by the profile
 * callback before the user acts.
 */
public class personalSettingsView extends ZalviliaBaseActivity {

    @Override
    public void createAndSetView (Bundle savedInstanceState){
        // A null bundle means a fresh start rather than a recreation, so the screen view is
        // reported only once.
        if (savedInstanceState == null)
            reportScreen("Personal settings");
        setContentView(R.layout.personal_settings_view);
        serverHandler = new ServerApi(this);
        imageHandler = new ImagesSourceHandler(this,CAMERA_REQUEST_CODE,GALLERY_REQUEST_CODE,REQUEST_CROP_IMAGE);
        showLoading();
        Spinner lngSpinner = getViewById(R.id.personal_settings_view_language_spinner);
        // Kept disabled until the language list arrives and updateLngSpinner fills and enables it.
        lngSpinner.setEnabled(false);

        // loadData runs before setupUI, so the birth date picker gets a start date only if the
        // cache delivers the profile before setupUI runs; otherwise it starts without one.
        loadData();
        setupUI();
        setText("user_settings_label_first_name",R.id.personal_settings_view_first_name_text);
        setText("user_settings_label_last_name",R.id.personal_settings_view_last_name_text);
        setText("user_settings_label_dateofbirth",R.id.personal_settings_view_birth_date_text);

        setText("user_settings_label_password",R.id.personal_settings_view_password_text);
        setText("user_settings_label_language",R.id.personal_settings_view_language_text);
        setText("user_settings_button_male",R.id.personal_settings_male);
        setText("user_settings_button_female",R.id.personal_settings_female);
        setText("user_settings_label_header_password",R.id.personal_settings_view_change_text);
        setText("user_settings_button_edit_image",R.id.personal_settings_view_image_edit);

        setText("user_settings_label_password_conditions",R.id.personal_settings_view_password_help_text);
        EditText passField = getViewById(R.id.personal_settings_view_password);

        FontHandler.setDefaultToTextView(passField);
        passField.setHint(lng.lookup("user_settings_label_password"));

        findViewById(R.id.personal_settings_email_container).setOnClickListener(onEmailClick);
        setText("user_settings_label_email",R.id.personal_settings_view_email_text).setOnClickListener(onEmailClick);
        findViewById(R.id.personal_settings_view_email).setOnClickListener(onEmailClick);

        findViewById(R.id.personal_settings_phone_container).setOnClickListener(onPhoneClick);
        findViewById(R.id.personal_settings_phone).setOnClickListener(onPhoneClick);
        setText("user_settings_label_phone",R.id.personal_settings_phone_text).setOnClickListener(onPhoneClick);

        setText("user_settings_button_done",R.id.personal_settings_view_save).setOnClickListener(onSaveClicked);
        hideSoftkeyboard();
    }

    /**
     * Result code that the email and phone screens must return for onActivityResult to reload the
     * profile from the server.
     */
    public static final int RELOAD_USER_SETTINGS_RESULT = 123;
    private View.OnClickListener onEmailClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(personalSettingsView.this, PersonMailsSettingsView.class);
            personalSettingsView.this.startActivityForResult(myIntent, EMAIL_PHONE_INTENT);
        }
    };
    private View.OnClickListener onPhoneClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(personalSettingsView.this, PersonPhonesSettingsView.class);
            personalSettingsView.this.startActivityForResult(myIntent,EMAIL_PHONE_INTENT);
        }
    };
    /**
     * Request code shared by the email and phone screens, which lets onActivityResult tell them
     * apart from image results.
     */
    public static final int EMAIL_PHONE_INTENT = 1234;
    /**
     * Shared by cache and server loads; a null profile only stops the loading indicator and leaves
     * the fields and spinner untouched.
     */
    private final OnSuccess<Me> callback = new OnSuccess<Me>() {
        @Override
        public void onSuccess(Me value) {
            stopLoading();
            if(value!=null){
                onMeFound(value);
                MainCache.getLanguages(personalSettingsView.this, new OnSuccess<SimpleLinkedHashMap<String, String>>() {
                    @Override
                    public void onSuccess(SimpleLinkedHashMap<String, String> value) {
                        langLookup = value;
                        updateLngSpinner();
                    }
                }, getDefaultErrorHandler());
                // Gender is applied from the loaded profile so the male and female buttons reflect
                // the stored value.
                genderHandler.setDataToLayout(personalSettingsView.this,value.getGender(),false,R.id.personal_settings_male,R.id.personal_settings_female,0);
            }
        }
    };
    SexInformationHandler genderHandler = new SexInformationHandler();

    private View.OnClickListener onSaveClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainApplication.reportButtonEvent(personalSettingsView.this,"Save user settings");
            final String password = getTextFromView(R.id.personal_settings_view_password);
            // Needs localMe to be set, because getMeFromFields copies every unedited field from
            // it.
            final Me newMe = getMeFromFields();
            newMe.setGender(genderHandler.getDataFromLayout(personalSettingsView.this).toString());
            newMe.setCultureInfo(currentCulture);
            // Compared before the update, because onMeFound overwrites localMe with the server's
            // answer inside the callback.
            final boolean updateLanguage = !localMe.getCultureInfo().equals(newMe.getCultureInfo());

            serverHandler.updateMe(newMe, new OnSuccess<Me>() {
                @Override
                public void onSuccess(Me value) {
                    // The cached profile is dropped so the next cache read fetches the saved
                    // values instead of stale ones.
                    MainCache.removeMyProfile(personalSettingsView.this);
                    onMeFound(value);
                    // When a password was typed, the success toast waits for updatePassword
                    // instead of being shown here, so the user sees it only after both calls
                    // succeed.
                    if(isPasswordChanged(password)){
                        updatePassword(password);
                    }
                    else{
                        showToast(lng.lookup("user_settings_success_saving_settings_body"));
                    }
                    // App-wide user settings are refreshed only when the culture changed, e.g.
                    // "en-US" to "de-DE".
                    if(updateLanguage){
                        AppDataUtils.updateUserSettings(personalSettingsView.this, getDefaultErrorHandler());
                    }
                }
            }, new DefaultErrorHandler(personalSettingsView.this, lng.lookup("unknown_error")));
        }
    };
    private void updatePassword(String password) {
        // The password is passed as both arguments, so no separate confirmation field is read from
        // this screen.
        if(isPasswordChanged(password)){
            serverHandler.setPassword(password,password,new OnSuccess<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    showToast(lng.lookup("user_settings_success_saving_settings_body"));
                }
            },getDefaultErrorHandler());
        }
    }

    /**
     * Empty or whitespace-only input counts as unchanged, e.g. "   " gives false, so leaving the
     * field blank keeps the current password.
     */
    private boolean isPasswordChanged(String password) {
        return !(password==null || password.trim().length()==0);
    }

    /**
     * The server-side fields come from localMe unchanged, and only first name, last name and birth
     * date come from the views; the gender copied here is overwritten by the caller.
     */
    private Me getMeFromFields() {
        String firstname = getTextFromView(R.id.personal_settings_view_first_name);
        // Formatted for the server, e.g. a picked date of 5 March 1990 at midnight gives
        // "1990-03-05T00:00:00".
        String newBirthDate = birthDateHandler.getResult().toString("yyyy-MM-dd'T'HH:mm:ss");
        String gender = localMe.getGender();
        String lastname = getTextFromView(R.id.personal_settings_view_last_name);

        return new Me(localMe.getContentType(),localMe.getNickname(),localMe.getSubscriptionType(),
                gender,localMe.getCultureInfo(),newBirthDate,localMe.getUserId(),firstname,localMe.getMiddleName(),lastname,localMe.getEmail(),localMe.getUserImageId(),localMe.getUserImageUrl(),null);
    }

    /**
     * Called after every load and after each successful save, so the views always show what the
     * server last returned.
     */
    private void onMeFound(Me value) {
        setTextNoLook(value.getEmail(), R.id.personal_settings_view_email);
        setTextNoLook(value.getFirstName(),R.id.personal_settings_view_first_name);
        setTextNoLook(value.getLastName(),R.id.personal_settings_view_last_name);
        // Displayed in a readable form such as "5 March 1990", or blank when the profile has no
        // birth date.
        if(value.getDateOfBirthAsDate()!=null)
            setTextNoLook(value.getDateOfBirthAsDate().toString("d MMMM yyyy"),R.id.personal_settings_view_birth_date);
        else setTextNoLook("",R.id.personal_settings_view_birth_date);
        ImageView personImage = getViewById(R.id.personal_settings_view_person_image);
        ProfileFacesList.renderSingleProfile(value.getUserImageUrl(), personImage, this);
        this.localMe = value;
        // Resets any unsaved spinner choice to the stored culture.
        this.currentCulture = value.getCultureInfo();
        if(value.getPhone()!=null) {
            setTextNoLook(value.getPhone().getPhoneAsString(), R.id.personal_settings_phone);
            // Records whether a phone number is missing, so other screens can react without
            // reloading the profile.
            MainSettings.setMissingPhoneNumber(false, this);
        }
        else MainSettings.setMissingPhoneNumber(true,this);
    }
    /**
     * langLookup maps culture keys to display names, e.g. {"en-US": "English", "de-DE":
     * "Deutsch"}.
     */
    private void updateLngSpinner(){
        Spinner lngSpinner = getViewById(R.id.personal_settings_view_language_spinner);
        lngSpinner.setEnabled(true);
        // the user's current language is listed first
        final String myLocal = langLookup.get(localMe.getCultureInfo());
        final List<String> langs = new ArrayList<String>(langLookup.values());
        // With culture "de-DE" the list becomes ["Deutsch", "English"], so the current language is
        // the default selection.
        langs.remove(myLocal);
        List<String> resultList = new ArrayList<>();
        resultList.add(0,myLocal);
        resultList.addAll(langs);

        setListOfStringsToSpinner(resultList,lngSpinner,new StringAdapterWithFont(this));

        lngSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = getTextFromSpinner(lngSpinner);
                // Maps the shown name back to its culture key through its position in langLookup,
                // e.g. "English" at index 0 gives "en-US".
                currentCulture = langLookup.getKeyByIndex(langLookup.getIndexByValue(value));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Bypasses the cache so that email or phone changes made on the other screens show up here.
     */
    private void forceReloadData(){
        ServerApi.getInstance(this).getMe(callback, getDefaultErrorHandler());
    }
    private void loadData(){
        MainCache.getMyProfile(this,callback,getDefaultErrorHandler());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the agreed reload result triggers a refetch, so backing out of those screens leaves
        // the data as it is.
        if(requestCode==EMAIL_PHONE_INTENT){
            if(resultCode==RELOAD_USER_SETTINGS_RESULT){
                forceReloadData();
            }
        }
        else {
            // Any other request code is handed to the image handler, which reports through
            // isCropped whether a cropped image is ready.
            imageHandler.onActivityResultHandle(requestCode,resultCode,data);
            CoreSettings settings = MainSettings.getUserSettings(this).getSettings();
            // The crop size comes from the server's core settings, not from this screen.
            imageHandler.cropImage(settings.getUserImageWidth(),settings.getUserImageHeight());
            if(imageHandler.isCropped()){
                final Uri filePath = imageHandler.getCroppedImage();
                serverHandler.postUserImage(filePath,this, new OnSuccess<ApiResultString>() {
                    @Override
                    public void onSuccess(ApiResultString value) {
                        showToast(value.getStatus().getMessage());
                        // The cache is cleared only after the upload succeeds, so the next profile
                        // read picks up the new image URL.
                        MainCache.removeMyProfile(personalSettingsView.this);
                    }
                },getDefaultErrorHandler());
                // The preview is shown right away, without waiting for the upload to finish.
                showPersonImage(filePath);
            }
        }
    }

    private void showPersonImage(Uri filePath) {
        ImageView imageView = getViewById(R.id.personal_settings_view_person_image);
        // The preview comes from the image handler, scaled to 200 by 200.
        imageView.setImageBitmap(imageHandler.getImage(200,200));
    }

    private DateTimeHandler birthDateHandler;
    private SimpleLinkedHashMap<String,String> langLookup;
    /**
     * Empty until the first profile load, then holds the culture key that will be saved.
     */
    private String currentCulture = "";
    private void setupUI() {
        findViewById(R.id.personal_settings_view_image_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(personalSettingsView.this,"Add / Edit user  image");
                imageHandler.showDialog();
            }
        });
        final EditText birthDate = getViewById(R.id.personal_settings_view_birth_date);
        // The Runnable runs after a date is picked and shows it in the same "d MMMM yyyy" form
        // that onMeFound uses.
        birthDateHandler = new DateTimeHandler(birthDate,this,localMe == null ? null : localMe.getDateOfBirthAsDate(),new Runnable() {
            @Override
            public void run() {
                birthDate.setText(birthDateHandler.getResult().toString("d MMMM yyyy"));
            }
            });

        setCustomTopbarText(lng.lookup("user_settings_navigation_title"),"",null);
        setActionbarBackDisplay();
    }
    /**
     * Last profile returned by the server; getMeFromFields and the save handler read it, so it
     * must be set before saving.
     */
    private Me localMe;
    @Override
    public void onBackPressed() {
        // The back press is reported for analytics before the default back handling runs.
        MainApplication.reportButtonEvent(this, "Back user settings");
        super.onBackPressed();
    }
    private ServerApi serverHandler;
    private ImagesSourceHandler imageHandler;
}
