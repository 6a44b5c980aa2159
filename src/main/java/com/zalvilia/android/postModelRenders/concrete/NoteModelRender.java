/*
 * Renders a note post as text. It hides the primary image and title and sets the primary text, the
 * relation and time label, and the default profile names with the first profile image. One
 * instance is created by the first getInstance call and is shared afterwards.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;

import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class NoteModelRender extends AbsModelRender {

    private static NoteModelRender instance;
    private Context context;

    private NoteModelRender(Context context) {
        this.context = context;
    }

    public static NoteModelRender getInstance(Context context) {
        if (instance == null) {
            instance = new NoteModelRender(context);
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
