/*
 * Compose config for wish-list posts. Unlike the base default, it shows the title field, enables
 * it and gives it a localized hint. Images are hidden and unused, the text area is left as it is,
 * and loading data does nothing.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class ComposeWishListPost extends AbsComposeConfig {

    @Override
    public void handleTitleContainer(Context context, View titleContainer) {
        titleContainer.setVisibility(View.VISIBLE);
        titleContainer.setEnabled(true);
        // The title container must be a TextView, since the cast is unchecked and any other view
        // throws ClassCastException here.
        TextView tv = (TextView) titleContainer;
        // The hint comes from the language lookup key, not from a fixed string.
        tv.setHint(LangHandler.getInstance(context).lookup("create_post_placeholder_title_wishlist"));
        FontHandler.setDefaultToTextView((TextView) titleContainer);
    }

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
        return "FHWishlist";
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
