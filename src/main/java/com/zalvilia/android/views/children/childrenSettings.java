/*
 * Shows a settings screen for the profile passed in the launching intent under "profile", swapping
 * one content container between a followers list and an edit form for that profile. The two tab
 * buttons switch layouts through setContent and track the visible tab in isSettingsSelect. The
 * followers tab loads followers from the server and opens addFollower to add or edit one,
 * reloading the list when that screen returns. The profile tab fills a form from the full profile
 * data, sends updates, and lets the user pick, crop and upload a cover or profile image.
 * onActivityResult tells follower results from image results by request code and reads
 * isCoverImage, which the image buttons set before opening the picker.
 */
package com.zalvilia.android.views.children;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.FollowerAdapter;
import com.zalvilia.android.imageHandling.ImagesSourceHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.CreateProfileResponse;
import com.zalvilia.android.server.models.Follower;
import com.zalvilia.android.server.models.FullProfile;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.userSettings.CoreSettings;
import com.zalvilia.android.utils.AppDataUtils;
import com.zalvilia.android.viewHandlers.childrenInformation;
import com.zalvilia.android.viewHandlers.models.childrenInformationModel;

import java.util.List;

public class childrenSettings extends ZalviliaBaseActivity {
	
	private ImagesSourceHandler imagesSourceHandler;
	/**
	 * Request code for addFollower launches; onActivityResult uses it to separate follower results
	 * from the image picker's camera, gallery and crop results.
	 */
	private final int request_follower_edit = 1112;
    /**
     * Set by the cover and profile image buttons just before the picker opens, so the result
     * handler knows which size and upload call to use.
     */
    private boolean isCoverImage = false;
    private String profileId;
    /**
     * False while the followers tab is shown, true while the profile form is shown; the tab clicks
     * check it so tapping the current tab does not rebuild it.
     */
    private boolean isSettingsSelect = false;
    private Profile profile;

	@Override
	public void createAndSetView(Bundle savedInstance) {
		stopRestartingOnReload();
		imagesSourceHandler = new ImagesSourceHandler(this, CAMERA_REQUEST_CODE, GALLERY_REQUEST_CODE, REQUEST_CROP_IMAGE);
		// The profile extra must be present, since its id is read at once and a missing extra
		// would fail here.
		profile = getIntent().getParcelableExtra("profile");
		profileId = profile.getProfileId();
		setContentView(R.layout.children_settings_view);
		getSupportActionBar().setTitle(lng.lookup("profile_settings_navigation_title"));
		setActionbarBackDisplay();

		setText("profile_settings_followers_button_title", R.id.children_settings_view_followers);
		setText("profile_settings_profile_button_title", R.id.children_settings_view_profile);
		
		findViewById(R.id.children_settings_view_followers).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.children_settings_view_followers).setSelected(true);
				// Only a switch from the profile tab rebuilds the followers view; the selected
				// state above is set on every tap.
				if (isSettingsSelect) {
                    MainApplication.reportButtonEvent(childrenSettings.this, "Followers");
					setFollowersView();
					isSettingsSelect = false;
				}
				
			}
		});
		
		findViewById(R.id.children_settings_view_profile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isSettingsSelect) {
                    MainApplication.reportButtonEvent(childrenSettings.this, "Profile");
					setEditProfileView();
					isSettingsSelect = true;
				}
			}
		});
		
		// A fresh start and a recreated activity both begin on the followers tab, matching
		// isSettingsSelect.
		setFollowersView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any follower result, OK or cancelled, reloads the list, but only while the followers tab
		// is still the one inflated.
		if (requestCode == request_follower_edit) {
			if (!isSettingsSelect) {
				setFollowersView();
			}
		} else if (resultCode == RESULT_OK) {
			// The picker result is handed to the image handler before cropping, so it has a source
			// image to crop.
			imagesSourceHandler.onActivityResultHandle(requestCode, resultCode, data);
			// Width and height stay 0 when no user settings are stored, and the crop is then asked
			// for 0 by 0.
			int width = 0, height = 0;
			// One copy of the flag drives both the size lookup and the choice of upload call, so
			// they always agree.
			final boolean wasCover = isCoverImage;
			if (MainSettings.getUserSettings(this) != null) {
				CoreSettings settings = MainSettings.getUserSettings(this).getSettings();
				if (wasCover) {
					width = settings.getCoverImageWidth();
					height = settings.getCoverImageHeight();
				} else {
					width = settings.getProfileImageWidth();
					height = settings.getProfileImageHeight();
				}
			}
			imagesSourceHandler.cropImage(width, height);
			// A crop that did not complete skips the upload and the preview update.
			if (imagesSourceHandler.isCropped()) {
				Uri location = imagesSourceHandler.getCroppedImage();
				if (wasCover) {
					ServerApi.getInstance(this).setCoverImageForProfile(profileId, location, this, new OnSuccess<String>() {

						@Override
						public void onSuccess(String value) {
							showToast(value);
							afterImageChanged();
						}
						
					} , getDefaultErrorHandler());
					// The preview is set right away, before the server confirms the upload.
					ImageView imageView = getViewById(R.id.add_child_view_cover);
					imageView.setImageBitmap(imagesSourceHandler.getImage(height, width));
				} else {
					ServerApi.getInstance(this).setProfileImageForProfile(profileId, location, this, new OnSuccess<String>() {
						
						@Override
						public void onSuccess(String value) {
							showToast(value);
							afterImageChanged();
						}
					}, getDefaultErrorHandler());
					ImageView imageView = getViewById(R.id.add_child_view_user_image);
					imageView.setImageBitmap(imagesSourceHandler.getImage(height, width));
				}
			}
		}
	}
	
	/**
	 * After an upload succeeds, reloads cached profiles, clears the server cache and broadcasts an
	 * update so other screens pick up the new image.
	 */
	private void afterImageChanged() {
		MainCache.reloadProfiles(this);
		ServerApi.getInstance(this).clearCache();
		AppDataUtils.broadcastUpdated(this);
	}

	private void setEditProfileView() {
		findViewById(R.id.children_settings_view_followers).setSelected(false);
		findViewById(R.id.children_settings_view_profile).setSelected(true);
		// The loading indicator stays up until the full profile arrives; the success callback
		// stops it.
		showLoading();
		reportScreen("Profile settings screen");
		// The form is inflated before the request so its views exist when the callback fills them.
		setContent(R.layout.add_child_view);
		final childrenInformation infoHandler = new childrenInformation();
		infoHandler.setTranslations(this);
		new ServerApi(this).getFullProfileData(profileId, new OnSuccess<FullProfile>() {

			@Override
			public void onSuccess(FullProfile value) {
				stopLoading();
				// Passes setDataToLayout a Runnable that calls validateFields on the form with
				// true; the last argument is null.
				infoHandler.setDataToLayout(childrenSettings.this, value, new Runnable() {
					
					@Override
					public void run() {
						infoHandler.validateFields(childrenSettings.this, true);
					}
				}, null);
			}
		}, getDefaultErrorHandler());
		
		
		Button btn = getViewById(R.id.add_child_add_btn);
		setText("profile_form_button_cover_image_edit", R.id.add_child_set_cover_image);
		setText("profile_form_button_profile_image_edit", R.id.add_child_view_set_profile_image);
		
		findViewById(R.id.add_child_set_cover_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MainApplication.reportButtonEvent(childrenSettings.this, "Add / Edit child cover image");
				isCoverImage = true;
				imagesSourceHandler.showDialog();
			}
		});
		
		setText("edit_profile_text", btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null result from the form sends no update.
				childrenInformationModel data = infoHandler.getDataFromLayout(childrenSettings.this, false);
				if (data != null) {
					ServerApi.getInstance(childrenSettings.this).updateChild(profileId, data.getGender().toString(), data.getRelation(), 
							data.getFirstName(), data.getLastName(), data.getDateOfBirth(), 
							data.getTimeOfBirth(), data.getPlace(), data.getLenght(), 
							data.getWeight(), new OnSuccess<CreateProfileResponse>() {
								@Override
								public void onSuccess(CreateProfileResponse value) {
									onEditDone();
									showToast(lng.lookup("general_success"));
								}

					}, getDefaultErrorHandler());
				}
			}
		});
		
		findViewById(R.id.add_child_view_set_profile_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MainApplication.reportButtonEvent(childrenSettings.this, "Add / Edit child profile image");
				isCoverImage = false;
				imagesSourceHandler.showDialog();
			}
		});
		
		setText("profile_form_label_units_grams", R.id.create_child_weight_unit);
		setText("profile_form_label_units_centimeters", R.id.create_child_length_unit);
	}
	
	/**
	 * Refetches all profiles after an edit, saves them in settings and broadcasts so other screens
	 * show the changed data.
	 */
	private void onEditDone() {
		stopLoading();
		ServerApi.getInstance(this).getProfiles(new OnSuccess<List<Profile>>() {

			@Override
			public void onSuccess(List<Profile> value) {
				MainSettings.saveProfiles(value, childrenSettings.this);
				AppDataUtils.broadcastUpdated(childrenSettings.this);
			}
		}, getDefaultErrorHandler());
	}

	private void setFollowersView() {
		findViewById(R.id.children_settings_view_followers).setSelected(true);
		findViewById(R.id.children_settings_view_profile).setSelected(false);
		reportScreen("Followers for profile screen");
		setContent(R.layout.children_followers_view);
		// Final so the server callback below can attach the adapter to this list.
		final ListView lw = getViewById(R.id.children_followers_view_list);
		// The empty view shows until the callback sets an adapter, and again if the server returns
		// no followers.
		lw.setEmptyView(findViewById(R.id.empty_view_text_container));
		setText("no_follower_text", R.id.empty_view_text);
		
		ServerApi.getInstance(this).getFollowers(profileId, new OnSuccess<List<Follower>>() {

			@Override
			public void onSuccess(List<Follower> value) {
				// A fresh adapter on each load replaces the list instead of appending to the old
				// one.
				FollowerAdapter adapter = new FollowerAdapter(childrenSettings.this);
				adapter.addAll(value);
				lw.setAdapter(adapter);
			}
		}, getDefaultErrorHandler());
		
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Editing passes both the profile and the tapped follower; the add button below
                // passes only the profile.
                Follower followingPerson = (Follower) parent.getItemAtPosition(position);
                Intent intent = new Intent(childrenSettings.this, addFollower.class);
                intent.putExtra("profile", profile);
                intent.putExtra("follower", followingPerson);
                startActivityForResult(intent, request_follower_edit);
            }
            
        });
		TextView addBtn = getViewById(R.id.children_followers_view_add);
		addBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
          Intent intent = new Intent(childrenSettings.this, addFollower.class);
          intent.putExtra("profile", profile);
          startActivityForResult(intent, request_follower_edit);
      }
  });
		setText("add_follower_text", addBtn);
	}

	/**
	 * Removing the old views first keeps exactly one tab's layout inside the container, so view
	 * lookups find only the current tab's widgets.
	 */
	private void setContent(int layoutId) {
		ViewGroup content = getViewById(R.id.children_settings_view_content);
		content.removeAllViewsInLayout();
		getLayoutInflater().inflate(layoutId, content, true);
	}

}
