/*
 * Shared helpers that the concrete post renderers combine to fill a PostModelViewHolder from a
 * NewsPost. They show or hide the primary image, the title and the info container, and they set
 * text in the default font. Each subclass implements renderToView as its own sequence of these
 * calls. Images load through Picasso into the holder's image views.
 */
package com.zalvilia.android.postModelRenders;

import android.content.Context;
import android.view.View;

import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.utils.DateDisplayer;
import com.zalvilia.android.utils.StringUtils;
import com.zalvilia.android.utils.ViewUtils;
import com.zalvilia.android.viewHandlers.NewsPostRenders;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.squareup.picasso.Picasso;

public abstract class AbsModelRender {
    /**
     * Any URL beginning with "http" passes, https included; a null URL or any other scheme leads
     * to the image being hidden.
     */
    protected boolean isImageUrlValid(String url) {
        return url != null && url.startsWith("http");
    }

    protected void hidePrimaryImage(PostModelViewHolder holder) {
        holder.newsPostItemImage.setVisibility(View.GONE);
    }

    /**
     * The width and upscale parameters are joined with '&', so the URL must already carry a query
     * string; a width of 600 gives url&width=600&upscale=true.
     */
    protected void setPrimaryImage(PostModelViewHolder holder, String url, Context context) {
        int width = ViewUtils.getImageMaxWidthPreview(context);
        Picasso.with(context).load(url + "&width=" + width + "&upscale=true").noFade()
                .into(holder.newsPostItemImage);
    }

    protected void setPrimaryText(PostModelViewHolder holder, String primaryText) {
        holder.newsPostItemText.setText(primaryText);
        FontHandler.setDefaultToTextView(holder.newsPostItemText);
    }

    /**
     * The label is the relation text, a space, then the time elapsed since the post was last
     * modified.
     */
    protected void setRelationText(PostModelViewHolder holder, NewsPost model) {
        String relation = NewsPostRenders.getRealRelation(model.getCreatedByRelation(),model.getCreatorName(), holder.newsPostItemRelationTime.getContext());
        String timeLabel = relation + " " + DateDisplayer
                .getTimeDisplayFromNow(model.getLastModified(), holder.newsPostItemRelationTime
                        .getContext());
        holder.newsPostItemRelationTime.setText(timeLabel);
        FontHandler.setDefaultToTextView(holder.newsPostItemRelationTime);
    }

    protected void setUsersName(PostModelViewHolder holder, String name) {
        holder.newsPostItemUserName.setText(name);
        FontHandler.setDefaultToTextView(holder.newsPostItemUserName);
    }

    protected void hideRegularInfo(PostModelViewHolder holder) {
        holder.newsPostTextInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Names are joined with ", ". Only the first default profile image is drawn, at size 75, so
     * that list needs at least one entry.
     */
    protected void setDefaultName(PostModelViewHolder holder, NewsPost model) {
        setUsersName(holder, StringUtils.join(model.getDefaultProfileTexts(), ", "));
        ProfileFacesList.renderSingleProfile(model.getDefaultProfileImageUrls().get(0), holder
                .newsPostItemUserImage, holder.newsPostItemUserImage.getContext(), 75);
    }

    protected void setDefaultPrimaryImage(PostModelViewHolder holder, NewsPost model, Context
            context) {
        if (!isImageUrlValid(model.getPrimaryImageUrl())) {
            hidePrimaryImage(holder);
        } else {
            setPrimaryImage(holder, model.getPrimaryImageUrl(), context);
        }
    }

    protected void hideTitle(PostModelViewHolder holder) {
        holder.newsPostItemTitle.setVisibility(View.GONE);
    }

    public abstract void renderToView(PostModelViewHolder holder, NewsPost model);
}
