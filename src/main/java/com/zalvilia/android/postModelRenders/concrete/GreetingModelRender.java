/*
 * Renders a greeting post as text only. The primary image and title are hidden, while the primary
 * text, the relation and time label, the default profile names and the first profile image are
 * set. One instance is created, by the first getInstance call, and shared afterwards.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class GreetingModelRender extends AbsModelRender {
    private static GreetingModelRender instance;
    private Context context;

    private GreetingModelRender(Context context) {
        this.context = context;
    }

    public static GreetingModelRender getInstance(Context context) {
        if (instance == null) {
            instance = new GreetingModelRender(context);
        }
        return instance;
    }


    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {
        hidePrimaryImage(holder);
        setPrimaryText(holder, model.getPrimaryText());
        setRelationText(holder, model);
        hideTitle(holder);
        setDefaultName(holder, model);
    }
}
