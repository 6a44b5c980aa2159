/*
 * Renders a wish-list post as a bulleted list under a visible title. The primary image is hidden,
 * and the relation and time text and the default profile names and image are set. The title is
 * made visible here explicitly because the other renderers hide it.
 */
package com.zalvilia.android.postModelRenders.concrete;

import android.content.Context;
import android.view.View;

import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;

public class WishListModelRender extends AbsModelRender {
    private static WishListModelRender instance;
    private Context context;

    private WishListModelRender(Context context) {
        this.context = context;
    }

    public static WishListModelRender getInstance(Context context) {
        if (instance == null) {
            instance = new WishListModelRender(context);
        }
        return instance;
    }

    @Override
    public void renderToView(PostModelViewHolder holder, NewsPost model) {
        hidePrimaryImage(holder);
        // A bullet is placed before the first line and after each newline, so "a\nb" becomes
        // "•a\n•b". A null primary text throws.
        setPrimaryText(holder, "•" + model.getPrimaryText().replace("\n", "\n•"));
        holder.newsPostItemTitle.setVisibility(View.VISIBLE);
        FontHandler.setDefaultToTextView(holder.newsPostItemTitle);
        holder.newsPostItemTitle.setText(model.getTitle());
        setRelationText(holder, model);
        setDefaultName(holder, model);
    }
}
