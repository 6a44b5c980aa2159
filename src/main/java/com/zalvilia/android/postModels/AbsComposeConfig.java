/*
 * Base for the per-type settings that shape the post compose screen. A subclass hides or changes
 * the image area, text area and title field, loads an existing post into the views, says whether
 * images are used and whether to ask for one at start, and names its server post type. The shared
 * code here fills text views with the default font and builds a title from the user's predefined
 * post-type values, keyed by getStringType. setChild and setFalloverDisplayName store state that
 * subclasses may read when they build their own title.
 */
package com.zalvilia.android.postModels;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.server.models.userSettings.UserSettings;

public abstract class AbsComposeConfig {

    /**
     * Set through setChild and null until it is called; the shared code here never reads it.
     */
    protected Profile profile;
    protected String falloverName;

    public abstract void handleImages(Context context, ViewGroup imageContainer);
    public abstract void handleTextArea(Context context, EditText messageTextfield);
    public abstract String getStringType();
    public abstract void handleData(FullNewsPost newsPost, SimpleActivity activity);

    public abstract boolean AskImageAtStart();
    public abstract boolean usesImages();


    /**
     * By default the title field is hidden; a subclass that needs a title overrides this.
     */
    public void handleTitleContainer(Context context, View titleContainer) {
        titleContainer.setVisibility(View.GONE);
    }

    public void setText(Activity activity, int id, String value) {
        TextView tv = activity.findViewById(id);
        setText(tv, value);
    }

    /**
     * Both overloads end here, so every text set through them also gets the default font from
     * FontHandler.
     */
    public void setText(TextView tv, String value) {
        tv.setText(value);
        FontHandler.setDefaultToTextView(tv);
    }

    /**
     * Returns an empty string when there are no user settings, no predefined values or no
     * post-types entry. When the entry exists, the value stored under getStringType is used, so
     * "FHNote" gives its display text. A type missing from the entry yields the raw type string
     * itself.
     */
    public String getTitle(Context context) {
        String title = "";

        UserSettings currentSettings = MainSettings.getUserSettings(context);
        if(currentSettings != null  && currentSettings.getPredefinedValues() != null) {
            if (currentSettings.getPredefinedValues().containsKey("System Codes\\Post Types")) {
                SimpleLinkedHashMap<String, PreDefVal> postTypes = currentSettings.getPredefinedValues().get("System Codes\\Post Types");
                if (postTypes != null && postTypes.containsKey(getStringType())) {
                    title = postTypes.get(getStringType()).getValue();
                } else {
                    title = getStringType();
                }
            }
        }

        return title;
    }

    public void handleSetup(SimpleActivity activity) {
        // do nothing in base class
    }
    public void setChild(Profile child) {
        this.profile = child;
    }
    public void setFalloverDisplayName(String name) { this.falloverName = name; }
}
