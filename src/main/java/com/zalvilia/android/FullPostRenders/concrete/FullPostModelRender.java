/*
 * Renders picture posts: it fills the author and text fields, then the image pager. If no item has
 * a usable URL, the image area is hidden. FullDrawingModelRender inherits this behaviour.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class FullPostModelRender extends AbsFullPostRender{

    private static FullPostModelRender instance;
    public static AbsFullPostRender getInstance() {
        if (instance == null){
            instance = new FullPostModelRender();
        }
        return instance;
    }

    @Override
    public void renderToActivity(SimpleActivity activity, FullNewsPost post) {
        setPersonInfo(activity, post);
        // setImageFromPost makes the image area visible again, even if an earlier render on the
        // same screen had hidden it.
        setImageFromPost(activity, post);
    }

}
