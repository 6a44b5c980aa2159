/*
 * Lets the user create a child profile from a validated form and optional cover and profile
 * images. Every field edit and spinner choice reruns validation. The image buttons mark which slot
 * is being filled, and onActivityResult crops the picked image to the configured size for that
 * slot. Saving runs as a chain: the profile is created, then the cover is uploaded, then the
 * profile image, and onDone reloads the profiles and restarts the feed. An image upload failure
 * does not stop the chain; it reports success together with the image error.
 */
package com.zalvilia.android.views.children;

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
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.imageHandling.ImagesSourceHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.interfaces.OnTextEdited;
import com.zalvilia.android.server.models.CreateProfileResponse;
import com.zalvilia.android.server.models.Gender;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.userSettings.CoreSettings;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.viewHandlers.GuideInfoHelper;
import com.zalvilia.android.viewHandlers.childrenInformation;
import com.zalvilia.android.viewHandlers.models.childrenInformationModel;

import java.util.ArrayList;
import java.util.List;

public class CreateChild extends ZalviliaBaseActivity{

    /**
     * Relation types from the user settings. Their values fill the spinner after a prompt entry.
     */
    private SimpleLinkedHashMap<String,PreDefVal> relations = new SimpleLinkedHashMap<>();
    /**
     * Set by the image button that was pressed last. It decides which size onActivityResult crops
     * to and which slot receives the result.
     */
    private boolean isCoverImage = false;
    private ImagesSourceHandler imagesSourceHandler;
    private childrenInformation info = new childrenInformation();
    /**
     * Each stays null until an image is cropped for that slot, and null means that upload is
     * skipped.
     */
    private Uri coverImage,profileImage;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {
        // Analytics and the guide run only on a fresh start, not when the activity is recreated.
        if(savedInstanceState == null)
        {
            reportScreen("Add profile");
            GuideInfoHelper.handleDisplay(this);
        }
        setContentView(R.layout.add_child_view);
        setActionbarBackDisplay(lng.lookup("create_profile_navigation_title"));

        info.setTranslations(this);
        // validateRun is passed so that changes made through the info handlers also rerun
        // validation.
        info.setHandlers(this,validateRun,null,validateRun);


        setText("profile_form_button_add",R.id.add_child_add_btn);
        EditText dateField = getViewById(R.id.create_child_birth_date);
        dateField.setHint(lng.lookup("profile_form_button_dateofbirth_novalue"));

        setText("profile_form_label_units_grams", R.id.create_child_weight_unit);
        setText("profile_form_label_units_centimeters",R.id.create_child_length_unit);
        // Each watcher reruns validation after every edit.
        setTextWatcherForEditField(R.id.create_child_weight, afterTextCallback);
        setTextWatcherForEditField(R.id.create_child_length,afterTextCallback);
        setTextWatcherForEditField(R.id.create_child_first_name,afterTextCallback);
        setTextWatcherForEditField(R.id.create_child_last_name,afterTextCallback);
        setTextWatcherForEditField(R.id.create_child_birth_place,afterTextCallback);

        // The handler owns the camera, gallery and crop request codes, and onActivityResult passes
        // each result on to it.
        imagesSourceHandler =new ImagesSourceHandler(this,CAMERA_REQUEST_CODE,GALLERY_REQUEST_CODE,REQUEST_CROP_IMAGE);
        ((ImageView)getViewById(R.id.add_child_view_cover)).setBackgroundResource(R.drawable.cover_default);
        ((ImageView)getViewById(R.id.add_child_view_user_image)).setBackgroundResource(R.drawable.default_profile_image);
        relations = MainSettings.getUserSettings(this).getRelationTypes();
        // The prompt goes in at index 0, which shifts each relation down one place. With two
        // relation types, for example, the spinner holds three entries and the relations sit at
        // positions 1 and 2.
        ArrayList <String> lst = new ArrayList<>(PreDefVal.getListAsValues(relations.values()));
        lst.add(0,lng.lookup("relation_select"));
        Spinner spin = setListOfStringsToSpinner(lst,R.id.create_child_relation_spinner,new StringAdapterWithFont(this));
        // Every selection, including the prompt, reruns validation.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               validateRun.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                validateRun.run();
            }
        });
        findViewById(R.id.add_child_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFlow();
            }
        });


        setText("profile_form_button_cover_image_add",R.id.add_child_set_cover_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(CreateChild.this,"Add / Edit child cover image");
                isCoverImage = true;
                imagesSourceHandler.showDialog();
            }
        });

        setText("profile_form_button_profile_image_add",R.id.add_child_view_set_profile_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(CreateChild.this,"Add / Edit child profile image");
                isCoverImage = false;
                imagesSourceHandler.showDialog();
            }
        });

        validateRun.run(); // validate the initial form state

        hideSoftkeyboard();
    }

    /**
     * Sends nothing when getDataFromLayout returns null. Otherwise it shows the loading dialog and
     * creates the profile. Server errors go to the default error handler.
     */
    private void createFlow(){
        childrenInformationModel dataFromLayout = info.getDataFromLayout(this,true);
        if(dataFromLayout != null) {
            String firstName = dataFromLayout.getFirstName();
            String lastName = dataFromLayout.getLastName();
            String length = dataFromLayout.getLenght();
            String relation = dataFromLayout.getRelation();
            String weight = dataFromLayout.getWeight();
            String timeOfBirth = dataFromLayout.getTimeOfBirth();
            String dateOfBirth = dataFromLayout.getDateOfBirth();
            String place = dataFromLayout.getPlace();
            Gender gender = dataFromLayout.getGender();

            /// save here.
            showLoading(lng.lookup("working_title"), lng.lookup("working_message"));
            MainCache.removeProfilesTime();
            ServerApi.getInstance(this).createChild(
                    gender.toString(), relation, firstName, lastName, dateOfBirth, timeOfBirth,
                    place, length, weight,
                    new OnSuccess<CreateProfileResponse>() {

                        @Override
                        public void onSuccess(final CreateProfileResponse value) {
                            // The cache reload and broadcast run as soon as the profile exists,
                            // before any image upload, so the new profile is kept even if the
                            // uploads fail.
                            MainCache.reloadProfiles(CreateChild.this);
                            AppDataUtils.broadcastUpdated(CreateChild.this);
                            // The cover goes first. If it fails, the error path calls onDone
                            // directly, so a chosen profile image is not uploaded.
                            if(coverImage != null) {
                                ServerApi.getInstance(CreateChild.this).
                                        setCoverImageForProfile(value.getProfileId(), coverImage, CreateChild.this, new OnSuccess<String>() {
                                            @Override
                                            public void onSuccess(String res) {

                                                uploadProfileImageThenDone(value.getProfileId());
                                            }
                                                },
                                        new OnError() {
                                            @Override
                                            public void onError(ErrorMessage errorText) {
                                                showToast(lng.lookup("general_success") + ", " + lng.lookup("create_profile_error_cover_image"));
                                                onDone();
                                            }
                                        });
                            }
                            else
                            {
                                uploadProfileImageThenDone(value.getProfileId());
                            }
                        }
                    }, getDefaultErrorHandler());

        }

    }

    /**
     * The last step of the chain, after the cover or without one: the profile image, if one was
     * chosen, then onDone.
     */
    private void uploadProfileImageThenDone(String profileId) {
        // If the profile image upload fails, the toast still reports success, adds the image
        // error, and then finishes through onDone.
        if(profileImage != null)
        {
            ServerApi.getInstance(this).setProfileImageForProfile(profileId, profileImage, this, new OnSuccess<String>() {
                @Override
                public void onSuccess(String value) {
                    showToast(lng.lookup("general_success"));
                    onDone();
                }
            }, new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {
                    showToast(lng.lookup("general_success") + ", " + lng.lookup("create_profile_error_profile_image"));
                    onDone();
                }
            });
        }
        else
        {
            showToast(lng.lookup("general_success"));
            onDone();
        }
    }

    /**
     * The loading dialog closes before the profile list is fetched. On success the list is saved,
     * the feed restarts and this screen closes. On error only a toast appears and the screen stays
     * open, even though the profile was already created.
     */
    private void onDone() {
        stopLoading();
        ServerApi.getInstance(this).getProfiles(new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> value) {
                MainSettings.saveProfiles(value,CreateChild.this);
                AppDataUtils.restartFeedView(CreateChild.this);
                finish();
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                if(errorText != null && errorText.getErrorReason() != null)
                    showToast(errorText.getErrorReason());
                else
                    showUnknownError();
            }
        });

    }

    /**
     * Shared by the text watchers, the spinner and the info handlers, so that every change
     * rechecks the form.
     */
    private final Runnable validateRun = new Runnable() {
        @Override
        public void run() {
            info.validateFields(CreateChild.this,false);
        }
    };

    /**
     * Forwards each finished edit to validateRun.
     */
    private final OnTextEdited afterTextCallback = new OnTextEdited() {
        @Override
        public void after(String value) {
            validateRun.run();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result goes to the handler first. The sizes stay 0 when no user settings are
        // stored, and otherwise come from the settings for the marked slot, cover or profile.
        imagesSourceHandler.onActivityResultHandle(requestCode,resultCode,data);

        int width=0,height=0;
        if(MainSettings.getUserSettings(this) != null)
        {
            CoreSettings settings = MainSettings.getUserSettings(this).getSettings();
            if (isCoverImage)
            {
                width = settings.getCoverImageWidth();
                height = settings.getCoverImageHeight();
            }
            else
            {
                width = settings.getProfileImageWidth();
                height = settings.getProfileImageHeight();
            }


        }
        imagesSourceHandler.cropImage(width,height);

        // A new crop replaces any earlier image for the same slot. The placeholder background is
        // cleared so that it does not show behind the new image.
        if(imagesSourceHandler.isCropped()) {
            Uri location = imagesSourceHandler.getCroppedImage();
            if(isCoverImage)
            {
                coverImage = location;
                ImageView coverImageView = getViewById(R.id.add_child_view_cover);
                setUriImageSafe(location, coverImageView);
                coverImageView.setBackgroundResource(0);
            }
            else
            {
                profileImage = location;
                ImageView imageView = getViewById(R.id.add_child_view_user_image);
                imageView.setBackgroundResource(0);
                setUriImageSafe(location, imageView);
            }

        }


    }


    @Override
    public void onBackPressed() {
        // The cancel event is reported before the default back handling closes the screen.
        MainApplication.reportButtonEvent(this,"Cancel add profile");
        super.onBackPressed();
    }
}
