/*
 * Compose config for note posts. It hides the image container, uses no images, never asks for one
 * at start, and leaves the text area and any loaded post data untouched.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class ComposeNotePost extends AbsComposeConfig {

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
        return "FHNote";
    }

    /**
     * Loading an existing note changes nothing on screen.
     */
    @Override
    public void handleData(FullNewsPost newsPost, SimpleActivity activity) {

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
