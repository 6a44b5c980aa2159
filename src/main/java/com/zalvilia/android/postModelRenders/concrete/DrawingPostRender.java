/*
 * Renders a drawing post with the editor's name rather than the default profile names, plus the
 * primary text, the primary image when its URL is valid, and the relation and time text; the title
 * is hidden. The user image is not set. The shared instance keeps the context from its first
 * creation for loading images.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class DrawingPostRender extends AbsModelRender {
    private static DrawingPostRender instance;
    private Context context;

    private DrawingPostRender(Context context) {
        this.context = context;
    }

    public static DrawingPostRender getInstance(Context context) {
        if (instance == null) {
            instance = new DrawingPostRender(context);
        }
        return instance;
    }


    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {
        setUsersName(holder, model.getEditorName());
        setPrimaryText(holder, model.getPrimaryText());
        setDefaultPrimaryImage(holder, model, this.context);
        hideTitle(holder);
        setRelationText(holder, model);
    }
}
