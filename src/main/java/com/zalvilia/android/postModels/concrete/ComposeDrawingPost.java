/*
 * Compose config for drawing posts. It leaves the image and text areas as they are and reports
 * that images are used. handleData copies an existing post's date, tags and text into the compose
 * views and hides the image container, and from then on AskImageAtStart returns false.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.viewHandlers.TagsDisplayer;

public class ComposeDrawingPost extends AbsComposeConfig {

    /**
     * Starts true, so a fresh config asks for an image; only handleData clears it.
     */
    private boolean mayAsk = true;

    @Override
    public void handleImages(Context context, ViewGroup imageContainer) {
        // do nothing;
    }

    @Override
    public void handleTextArea(Context context, EditText messageTextfield) {
        // do nothing
    }

    @Override
    public String getStringType() {
        return "FHDrawing";
    }

    @Override
    public void handleData(FullNewsPost newsPost, SimpleActivity activity) {
        mayAsk = false;
        // getPublishDate must return a non-null value here, since toString is called on it.
        setText(activity, R.id.compose_post_view_calendar_text, newsPost.getPublishDate().toString());
        setText(activity, R.id.compose_post_view_tags_field, TagsDisplayer.getDisplayString(newsPost.getTags()));
        setText(activity, R.id.compose_post_view_message_area, newsPost.getPrimaryText());
        activity.findViewById(R.id.compose_post_view_imagecontainer).setVisibility(View.GONE);

    }

    @Override
    public boolean AskImageAtStart() {
        return mayAsk;
    }

    @Override
    public boolean usesImages() {
        return true;
    }


}
