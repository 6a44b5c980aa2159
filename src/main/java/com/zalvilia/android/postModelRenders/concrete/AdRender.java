/*
 * Renders an advertisement post as its primary image alone and hides the title and the user and
 * time info container. One shared instance keeps the context from its first creation and uses it
 * for image loading.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class AdRender extends AbsModelRender {

    private static AdRender instance;
    private Context context;

    private AdRender(Context context) {
        this.context = context;
    }

    public static AdRender getInstance(Context context) {
        if (instance == null) {
            instance = new AdRender(context);
        }
        return instance;
    }

    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {
        setDefaultPrimaryImage(holder, model, this.context);
        hideTitle(holder);
        hideRegularInfo(holder);
    }
}
