/*
 * Renders text-only posts: it collapses the image area and then fills the author and text fields.
 * One shared instance is created on first use.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class FullNoteModelRender extends AbsFullPostRender {

    private static FullNoteModelRender instance;

    public static AbsFullPostRender getInstance() {
        if(instance == null) {
            instance = new FullNoteModelRender();
        }
        return instance;
    }

    @Override
    public void renderToActivity(SimpleActivity activity, FullNewsPost post) {
        // hideImage and setPersonInfo touch different views, so the order here does not change the
        // result.
        hideImage(activity);
        setPersonInfo(activity, post);
    }
}
