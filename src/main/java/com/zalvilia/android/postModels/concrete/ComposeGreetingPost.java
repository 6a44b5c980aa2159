/*
 * Compose config for greeting posts: the image area is hidden, no images are used and no image is
 * asked for. The title is the first name of the profile set through setChild, else the name from
 * setFalloverDisplayName, else "NA". Both handleData and handleSetup hide the tags, calendar and
 * face containers, show the profile image view and fill it from the current user's cached profile
 * once MainCache delivers it.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.viewHandlers.ProfileFacesList;

public class ComposeGreetingPost extends AbsComposeConfig {

    @Override
    public void handleImages(Context context, ViewGroup imageContainer) {
        imageContainer.setVisibility(View.GONE);
    }

    @Override
    public void handleTextArea(Context context, EditText messageTextfield) {
        // do nothing
    }

    @Override
    public String getStringType() {
        return "FHGreeting";
    }

    @Override
    public String getTitle(Context context) {
        if (profile != null) {
            return profile.getFirstName();
        } else if (falloverName != null) {
            return falloverName;
        } else {
            return "NA";
        }
    }

    @Override
    public void handleData(FullNewsPost newsPost, SimpleActivity activity) {
        // The post's contents are not used; loading a greeting only repeats the screen setup.
        handleSetup(activity);
    }

    @Override
    public void handleSetup(final SimpleActivity activity) {

        activity.findViewById(R.id.compose_post_view_tags_container).setVisibility(View.GONE);
        activity.findViewById(R.id.compose_post_view_calendar_container).setVisibility(View.GONE);
        activity.findViewById(R.id.compose_post_view_face_container).setVisibility(View.GONE);
        // Declared final so that the anonymous callbacks below can use it.
        final ImageView iv = activity.getViewById(R.id.compose_post_view_profile_image);
        iv.setVisibility(View.VISIBLE);

        MainCache.getMyProfile(activity, new OnSuccess<Me>() {
            @Override
            public void onSuccess(Me value) {
                // Sets the default drawable before handing the same view to renderSingleProfile
                // with the user's image URL.
                iv.setImageResource(R.drawable.default_profile_image);
                ProfileFacesList.renderSingleProfile(value.getUserImageUrl(), iv, activity, 150);
            }
        }, new OnError() {
            @Override
            public void onError(ErrorMessage errorText) {
                // errors are ignored
            }
        });
    }

    @Override
    public boolean AskImageAtStart() {
        return false;
    }

    @Override
    public boolean usesImages() {
        return false;
    }

}
