/*
 * Renders quotation posts as text only, with no image area. The constructor is private, so
 * getInstance is the only way to obtain the single instance.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class FullQuoteModelRender extends AbsFullPostRender {

    private static FullQuoteModelRender instance;

    private FullQuoteModelRender() {
    }

    public static AbsFullPostRender getInstance() {
        if (instance == null) {
            instance = new FullQuoteModelRender();
        }
        return instance;
    }

    @Override
    public void renderToActivity(SimpleActivity activity, FullNewsPost post) {
        setPersonInfo(activity, post);
        hideImage(activity);
        // The primary text, already written by setPersonInfo, is written again through the
        // activity's own helper.
        activity.setTextToView(post.getPrimaryText(), R.id.post_details_view_primary_text);
    }
}
