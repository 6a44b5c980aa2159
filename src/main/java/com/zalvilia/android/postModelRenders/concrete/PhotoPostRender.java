/*
 * Renders a photo post with the default profile names and first profile image, the primary image
 * when its URL starts with http, the primary text, and the relation and time text; the title is
 * hidden. The shared instance keeps the context from its first creation for loading the image.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class PhotoPostRender extends AbsModelRender {

    private final Context context;
    private static PhotoPostRender instance;

    private PhotoPostRender(Context context) {
        this.context = context;
    }

    public static PhotoPostRender getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoPostRender(context);
        }
        return instance;
    }

    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {
        setDefaultName(holder, model);
        hideTitle(holder);
        setDefaultPrimaryImage(holder, model, this.context);
        setPrimaryText(holder, model.getPrimaryText());
        setRelationText(holder, model);
    }
}
