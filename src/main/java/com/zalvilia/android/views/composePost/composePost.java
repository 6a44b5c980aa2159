/*
 * An Android screen for writing a new post or editing an existing one, chosen by whether the
 * intent carries a "post" extra. createAndSetView builds the form from a configuration picked by
 * the "data" extra and then loads profiles asynchronously. The profiles become selectable faces
 * whose child index matches their position in the profiles list. Images come back from camera or
 * gallery through onActivityResult, are scaled and uploaded one by one, and each finished upload
 * lands in imagesToSend while uploadingImages counts the requests still in flight. The send button
 * checks the faces and uploads, then handleEditOrCreate calls ServerApi to create or edit the
 * post.
 */
package com.zalvilia.android.views.composePost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.imageHandling.ImageScaleDecoding;
import com.zalvilia.android.imageHandling.ImagesSourceHandler;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.postModels.ComposePostFactory;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.posts.RequestUserProfiles;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.zalvilia.android.views.dialogs.DateTimeHandler;
import com.zalvilia.android.widgets.CheckableImageView;
import com.zalvilia.android.widgets.UploadAbleImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class composePost extends ZalviliaBaseActivity {

    /**
     * Built from config, it supplies the title, sets up the text, title and image views, and
     * decides whether images are required and whether the picker opens at start.
     */
    private AbsComposeConfig configuration;
    private ImagesSourceHandler imageHandler;
    private DateTimeHandler selectedDateHandler;
    /**
     * Holds the name returned by the latest successful upload, and handleEditOrCreate uses it as
     * the primary image only when imagesToSend is empty.
     */
    private String lastFileName = null;
    /**
     * Index of the image slot that the next picked image fills, and onEdit treats a value above 1
     * as a multi-image send when reporting.
     */
    private int currentChosenPhoto = 0;
    /**
     * Non-null means edit mode, and handleGA sets it from the "post" extra.
     */
    private FullNewsPost editingPost = null;
    /**
     * Gets one entry per finished upload in completion order, so the first upload to finish
     * becomes the primary image.
     */
    private ArrayList<ItemToSend> imagesToSend = new ArrayList<>();
    private ComposePostFactoryTypes config;
    /**
     * Send button. It requires at least one checked child. When the configuration uses images, it
     * also requires one finished upload, unless an existing post is being edited, and no upload
     * still running.
     */
    private View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateChildren()) {
                if (configuration.usesImages() && imagesToSend.size() == 0 && editingPost == null) {
                    showToast(lng.lookup("create_post_error_no_image"));
                } else if (uploadingImages > 0) {
                    // The post would go without the images still uploading.
                    showToast(lng.lookup("working_message"));
                } else {
                    handleEditOrCreate();
                }
            } else {
                showToast(lng.lookup("create_post_error_no_child_picked"));
            }
        }
    };
    /**
     * Stays null until MainCache answers, and position i matches child i of the face list
     * container, which getSelectedProfiles and findChildInProfiles rely on.
     */
    private ArrayList<Profile> profiles;
    /**
     * Count of uploads in flight. It rises before each upload request, and the success or error
     * callback lowers it.
     */
    private volatile int uploadingImages = 0;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {

        setContentView(R.layout.compose_post_view);
        imageHandler = new ImagesSourceHandler(this, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE, REQUEST_CROP_IMAGE);
        // The "data" extra picks the compose type and the factory turns it into the configuration,
        // so this must run before createAndSetTopbar, handleConfiguration and handleSetup read it.
        config = (ComposePostFactoryTypes)getIntent().getSerializableExtra("data");
        configuration = ComposePostFactory.createConfigBy(config);
        // The profiles can arrive after the rest of this method has run, so all work that needs
        // face views happens inside this callback.
        MainCache.getProfiles(this, new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> value) {
                profiles = new ArrayList<>(value);
                showChildren();
                // Rebuilding the faces drops an edited post's selections, and a post opened
                // before the profiles came could not make them.
                if (editingPost != null) handleOnEdit();
                // A child preselected by the caller is checked in the face list and handed to the
                // configuration.
                if (getIntent().hasExtra("profileid")){
                    String profileId = getIntent().getStringExtra("profileid");
                    findAndCheckChild(profileId);
                    Profile prof = profiles.get(getChildById(profileId));
                    configuration.setChild(prof);
                }
            }
        }, this.getDefaultErrorHandler());

        setActionbarBackDisplay();
        EditText editText = getViewById(R.id.compose_post_view_calendar_text);
        // Starts at the current time, handleOnEdit overwrites it with the post's publish date, and
        // a new post only sends a date when isSet reports true.
        selectedDateHandler = new DateTimeHandler(editText, this, new DateTime(), null);
        createAndSetTopbar();
        handleConfiguration();
        handleStart();


        TextView message = getViewById(R.id.compose_post_view_message_area);
        message.setHint(lng.lookup("create_post_placeholder_text"));
        TextView chooseChildrenHint = getViewById(R.id.choose_children_hint);
        chooseChildrenHint.setText(lng.lookup("choose_children_hint"));
        TextView tags = getViewById(R.id.compose_post_view_tags_field);
        tags.setHint(lng.lookup("create_post_placeholder_tags"));

        FontHandler.setDefaultToTextView(tags);
        FontHandler.setDefaultToTextView(message);
        validateMessage();
        hideSoftkeyboard();
        configuration.handleSetup(this);
        // Appends a comma separator when the space key goes down. Returning false lets the space
        // itself still be typed, and handleEditOrCreate later splits this field on commas.
        final EditText tagsField = getViewById(R.id.compose_post_view_tags_field);
        if (tagsField != null) {
            tagsField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
                    if (keycode == KeyEvent.KEYCODE_SPACE && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        tagsField.append(", ");
                    }
                    return false;
                }
            });
        }

        handleGA(savedInstanceState);
        // Some configurations open the image picker at once instead of waiting for a tap on the
        // first slot.
        if (configuration.AskImageAtStart()){
            imageHandler.showDialog();
        }
    }

    /**
     * Assumes showChildren has already rendered the faces from profiles, so it is only called from
     * the profiles callback.
     */
    private void findAndCheckChild(String profileId) {
        int index = getChildById(profileId);
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        CheckableImageView newView = (CheckableImageView)container.getChildAt(index);
        newView.setChecked(true);
    }
    /**
     * Linear search that returns the position of the first profile with this id, so ids [a, b, c]
     * searched for "b" give 1.
     */
    private int getChildById(String profileId) {
        int index = 0;
        for (Profile prof: profiles){
            if (prof.getProfileId().equals(profileId)){
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Chooses edit or create mode from the "post" extra and reports the matching analytics screen
     * only when savedInstanceState is null, so a recreated activity does not report it twice.
     */
    private void handleGA(Bundle savedInstanceState) {
        if (getIntent().hasExtra("post")) { // we are at editing post.
            editingPost = getIntent().getParcelableExtra("post");
            // Exactly one related profile supplies the fallback display name, and with zero or
            // several no name is set.
            if (editingPost != null && editingPost.getRelatedProfiles() != null && editingPost.getRelatedProfiles().size() == 1) {
                if (editingPost.getRelatedProfiles().get(0) != null) {
                    configuration.setFalloverDisplayName(editingPost.getRelatedProfiles().get(0).getFirstName());
                }
            }
            configuration.handleData(editingPost, this);
            if (savedInstanceState == null) {
                reportScreen("Edit post form");
            }
            // Fills the form at once, and if profiles have not loaded yet the face selections are
            // skipped here and applied again by the profiles callback.
            handleOnEdit();
        } else {
            if (savedInstanceState == null) {
                if (config == ComposePostFactoryTypes.GREETING_POST) {
                    reportScreen("Write greeting screen");
                } else {
                    reportScreen("Create post form");
                }
            }
        }
    }

    /**
     * Replaces the action bar content with a custom view that shows the configuration's title and
     * a send button wired to onSendClick.
     */
    private void createAndSetTopbar() {
        ViewGroup topbar = (ViewGroup)getLayoutInflater().inflate(R.layout.compose_actionbar_layout, null);
        TextView tv = (TextView)topbar.findViewById(R.id.compose_actionbart_title);
        tv.setText(configuration.getTitle(this));
        FontHandler.setDefaultToTextView(tv);

        TextView postView = (TextView)topbar.findViewById(R.id.compose_send_btn);
        setText("create_post_button_done", postView);
        postView.setOnClickListener(onSendClick);
        getSupportActionBar().setCustomView(topbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void handleEditOrCreate() {

        String title = getTextFromView(R.id.compose_post_view_title);
        String text = getTextFromView(R.id.compose_post_view_message_area);
        // Splits on commas without trimming, so "a, b" gives ["a", " b"].
        List<String> tags = Arrays.asList(getTextFromView(R.id.compose_post_view_tags_field).split(","));
        List<String> profileIds = getSelectedProfiles();
        String primaryImageUrl = lastFileName;
        // The first finished upload takes precedence over lastFileName as the primary image.
        if (imagesToSend != null && imagesToSend.size() > 0) {
            primaryImageUrl = imagesToSend.get(0).getImageUrl();
        }
        DateTime selectedDate = null;
        if (selectedDateHandler.isSet()) {
            selectedDate = selectedDateHandler.getResult();
        }
        // Only the create path sends the primary image, the uploaded list and the date. The edit
        // path sends the date handler's current result whether or not it was set.
        if (editingPost == null) {
            onCreateNewPost(title, text, tags, profileIds, primaryImageUrl, selectedDate);
        } else {
            onEdit(title, text, tags, profileIds);
        }
    }

    /**
     * Finishes the activity right after the request starts, without waiting for it. The success
     * callback later shows a toast if the app is visible or a notification otherwise, and then
     * removes the cached news feeds.
     */
    private void onCreateNewPost(String title, String text, List<String> tags, List<String> profileIds, String primaryImageUrl, DateTime selectedDate) {
        ServerApi.getInstance(this).createPost(configuration, selectedDate, title, text, primaryImageUrl, profileIds, tags, imagesToSend, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                handleAfterSuccess(lng.lookup("post_created_successfully") + " " + lng.lookup("post_created_successfully_action"), lng.lookup("post_created_successfully"));
            }
        }, getDefaultErrorHandler());
        finish();
    }

    private void onEdit(String title, String text, List<String> tags, List<String> profileIds) {
        // A value of currentChosenPhoto above 1 is reported as a multi-image send, and otherwise
        // greeting posts and plain posts each get their own event name.
        if (currentChosenPhoto > 1) {
            MainApplication.reportButtonEvent(this, "Send post multiple images");
        } else {
            if (config == ComposePostFactoryTypes.GREETING_POST) {
                MainApplication.reportButtonEvent(this, "post  greeting sent");
            } else {
                MainApplication.reportButtonEvent(this, "Post sent");
            }
        }
        // The loading dialog stays up until the activity closes, which happens on success and also
        // on error after the default handler has reported it.
        showLoading(lng.lookup("working_title"), lng.lookup("working_message"));
        ServerApi.getInstance(this).editPost(editingPost.getPostId(), title, text, selectedDateHandler.getResult(), editingPost.getPostType(), profileIds, tags, new OnSuccess<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                finish();
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                composePost.this.getDefaultErrorHandler().onError(errorText);
                finish();
            }
        });
    }

    private void handleAfterSuccess(String toDisplayToast, String toDisplay) {
        if (isApplicationVisible()) {
            showToast(toDisplayToast);
        } else {
            showNotification(toDisplay);
        }
        forceRefresh();
    }

    private void forceRefresh() {
        MainCache.removeNewsFeeds(this);
    }

    /**
     * Clears and rebuilds the face list from profiles, and with exactly one profile that face
     * starts checked so the send check passes without a tap.
     */
    private void showChildren() {
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        container.removeAllViewsInLayout();
        ProfileFacesList.renderToContainerSelectableContentEditable(container, profiles, this);
        if(profiles.size() == 1) {  // single user.
            CheckableImageView onlyChild = (CheckableImageView)container.getChildAt(0);
            onlyChild.setChecked(true);
        }
    }

    /**
     * Maps the selected view indexes back to profile ids through the shared index order, so
     * indexes [0, 2] over profiles [a, b, c] give [a, c].
     */
    private List<String> getSelectedProfiles() {
        List<String> result = new ArrayList<>();
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        for (int val : ProfileFacesList.getSelectedIndexes(container)) {
            result.add(profiles.get(val).getProfileId());
        }
        return result;
    }

    /**
     * Loads the edited post into the form: the date, the face selections, locked faces, the text,
     * the tags joined with commas, and the title. It can run twice, before and after the profiles
     * arrive, and the second run applies the face selections again.
     */
    private void handleOnEdit() {
        selectedDateHandler.set(editingPost.getPublishDate());
        if (editingPost.getRequestUserProfiles() != null && editingPost.getRequestUserProfiles().size() > 0) {
            for (RequestUserProfiles userProfiles : editingPost.getRequestUserProfiles()) {
                if (userProfiles.getIsSelected()) {
                    selectProfileById(userProfiles.getProfileId());
                }
                // A profile the user may not edit keeps its face visible but disabled.
                if (!userProfiles.getCanEdit()) {
                    disableUser(userProfiles.getProfileId());
                }
            }
        }
        String tagsText = TextUtils.join(",", editingPost.getTags());
        setTextNoLook(editingPost.getPrimaryText(), R.id.compose_post_view_message_area);
        setTextNoLook(tagsText, R.id.compose_post_view_tags_field);
        setTextNoLook(editingPost.getTitle(), R.id.compose_post_view_title);
    }

    private void disableUser(String id) {
        CheckableImageView view = findChildInProfiles(id);
        if (view != null) {
            view.setEnabled(false);
        }
    }

    private void selectProfileById(String id) {

        CheckableImageView view = findChildInProfiles(id);
        if (view != null) {
            view.setChecked(true);
        }
    }

    /**
     * Returns null for an unknown id or a missing face view, so selectProfileById and disableUser
     * then do nothing.
     */
    private CheckableImageView findChildInProfiles(String id) {
        // Until the profiles come there are no faces to find.
        if (profiles == null) return null;
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getProfileId().equals(id)) {
                return getProfileViewByIndex(i);
            }
        }
        return null;
    }

    /**
     * Returns null when the container has fewer children than index + 1 or when the child is not a
     * CheckableImageView.
     */
    private CheckableImageView getProfileViewByIndex(int index) {
        ViewGroup container = getViewById(R.id.compose_post_face_list);
        if (container != null && container.getChildCount() > index) {
            View v = container.getChildAt(index);
            if (v instanceof CheckableImageView) {
                return (CheckableImageView)v;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageHandler.onActivityResultHandle(requestCode, resultCode, data);
        if (imageHandler.isEitherGalleryOrCameraOK()) {
            addNewImage();
            Point maxSize = MainSettings.getUserSettings(this).getMaxSizePostImages();
            // The larger dimension bounds both sides, so a 1280x720 limit gives a 1280x1280 box.
            int max = Math.max(maxSize.x, maxSize.y);
            final Uri toUpload = ImageScaleDecoding.scaleImageToFit(imageHandler.getLocation(), new Point(max, max), this);
            final UploadAbleImageButton current = setPicture(currentChosenPhoto, imageHandler.getImage(200, 200));
            current.setUploading();
            // The count goes up before the request, so onSendClick refuses to send until a
            // callback brings it back down.
            uploadingImages++;
            ServerApi.getInstance(this).postNewImageBeforePost(toUpload, composePost.this, new OnSuccess<String>() {
                @Override
                public void onSuccess(String value) {
                    lastFileName = value;
                    imagesToSend.add(new ItemToSend(lastFileName));
                    uploadingImages--;
                    // A finished slot is disabled so its uploaded image cannot be picked again.
                    current.setDone();
                    current.setEnabled(false);
                }
            }, new OnError() {
                @Override
                public void onError(ErrorMessage errorText) {
                    // On error the count drops but nothing is added to imagesToSend.
                    uploadingImages--;
                    getDefaultErrorHandler().onError(errorText);
                }
            });
        }
    }

    /**
     * Adds an empty slot after each picked image until the container holds maxImages children. The
     * limit is 1 when user settings are absent and never below 1. For example, with a limit of 3
     * and 2 slots a third slot is added, and with 3 slots none is.
     */
    private void addNewImage() {
        int maxImages = 1;
        UserSettings set = MainSettings.getUserSettings(this);
        if(set != null && set.getSettings() != null) {
            maxImages = Math.max(1, set.getSettings().getMaxImagesPerPost());
        }
        final ViewGroup viewGroup = getViewById(R.id.compose_post_view_imagecontainer);
        if (viewGroup.getChildCount() < maxImages) {
            final UploadAbleImageButton ib = new UploadAbleImageButton(this);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target becomes the last child in the container at the moment of the
                    // click.
                    currentChosenPhoto = viewGroup.getChildCount() - 1;
                    imageHandler.showDialog();
                }
            });
            viewGroup.addView(ib, 200, 200);
        }
    }

    /**
     * Expects a slot at that index and returns it so the caller can track its upload state.
     */
    private UploadAbleImageButton setPicture(int currentChoosenPhoto, final Bitmap toShow) {
        ViewGroup viewGroup = getViewById(R.id.compose_post_view_imagecontainer);
        final UploadAbleImageButton imageButton = (UploadAbleImageButton)viewGroup.getChildAt(currentChoosenPhoto);
        setBitmapToImageSafe(toShow, imageButton);
        return imageButton;
    }

    /**
     * Wires the first slot, which must already exist in the layout, to open the picker for index
     * 0.
     */
    private void handleStart() {
        ViewGroup viewGroup = getViewById(R.id.compose_post_view_imagecontainer);
        viewGroup.getChildAt(currentChosenPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentChosenPhoto = 0;
                imageHandler.showDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (config == ComposePostFactoryTypes.GREETING_POST) {
            MainApplication.reportButtonEvent(this, "cancel greeting");
        } else {
            MainApplication.reportButtonEvent(this, "Cancel post creation");
        }
        super.onBackPressed();
    }

    /**
     * Lets the configuration set up the message area, the title field and the image container.
     */
    private void handleConfiguration() {
        ViewGroup imgContainer = getViewById(R.id.compose_post_view_imagecontainer);
        EditText mainTextArea = getViewById(R.id.compose_post_view_message_area);
        EditText titleView = getViewById(R.id.compose_post_view_title);
        configuration.handleTextArea(this, mainTextArea);
        configuration.handleTitleContainer(this, titleView);
        configuration.handleImages(this, imgContainer);
    }

    /**
     * True only when the message holds at least one non-whitespace character.
     */
    private boolean validateMessage() {
        String text = getTextFromView(R.id.compose_post_view_message_area);
        return text != null && text.trim().length() > 0;
    }

    /**
     * Sending needs at least one checked face.
     */
    private boolean validateChildren() {
        List<String> profiles = getSelectedProfiles();
        return profiles != null && profiles.size() > 0;
    }
}
