/*
 * Compose config for quotation posts. Like a note it hides the image container and uses no images,
 * but it sets the message field in italic; loading post data does nothing.
 */
package com.zalvilia.android.postModels.concrete;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.postModels.AbsComposeConfig;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class ComposeQuotePost extends AbsComposeConfig {

    @Override
    public void handleImages(Context context, ViewGroup imageContainer) {
        // Matches usesImages returning false: the image area is hidden as well.
        imageContainer.setVisibility(View.GONE);
    }

    @Override
    public void handleTextArea(Context context, EditText messageTextfield) {
        // The field's own typeface is passed, so this keeps the font family and changes only the
        // style.
        messageTextfield.setTypeface(messageTextfield.getTypeface(), Typeface.ITALIC);
    }

    @Override
    public String getStringType() {
        return "FHQuotation";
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
