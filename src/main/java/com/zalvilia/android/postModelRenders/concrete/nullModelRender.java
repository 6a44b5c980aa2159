/*
 * Fallback renderer for post types the factory does not recognise. renderToView leaves the holder
 * untouched, so its views keep whatever they showed before. It needs no context and exists as one
 * shared instance.
 */
package com.zalvilia.android.postModelRenders.concrete;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class nullModelRender extends AbsModelRender {

    private static nullModelRender instance;

    private nullModelRender() {
    }

    public static nullModelRender getInstance() {
        if (instance == null) {
            instance = new nullModelRender();
        }
        return instance;
    }


    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {

    }
}
