/*
 * Renderer returned for unrecognised post types; its renderToActivity leaves the screen untouched.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class FullNullModelRender extends AbsFullPostRender {

    private static FullNullModelRender instance;
    public static FullNullModelRender getInstance(){
        if(instance == null){
            instance = new FullNullModelRender();
        }
        return  instance;
    }

    /**
     * Leaves every view as it was, so views filled by an earlier render on the same screen stay as
     * they are.
     */
    @Override
    public void renderToActivity(SimpleActivity activity, FullNewsPost post) {

    }
}
