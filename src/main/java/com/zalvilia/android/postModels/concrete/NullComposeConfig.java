/*
 * Do-nothing compose config that createConfigBy falls back to. Every hook is empty, the type is an
 * empty string, the title is the fixed "none", and no images are used or asked for.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class NullComposeConfig extends AbsComposeConfig {

    private static NullComposeConfig instance;

    private NullComposeConfig() {
        // empty private constructor;
    }

    /**
     * Created on the first call, and the same object is returned on every later call; the private
     * constructor allows no other instances.
     */
    public static NullComposeConfig getInstance() {
        if (instance == null) {
            instance = new NullComposeConfig();
        }
        return instance;
    }

    @Override
    public void handleImages(Context context, ViewGroup imageContainer) {
        // do nothing
    }

    @Override
    public void handleTextArea(Context context, EditText messageTextfield) {
        // do nothing
    }

    @Override
    public String getStringType() {
        return "";
    }

    @Override
    public String getTitle(Context context) {
        return "none";
    }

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
