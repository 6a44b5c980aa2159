/*
 * Plain holder for the views of one news post row, handed to a renderer's renderToView, which sets
 * or hides these views according to the post type.
 */
package com.zalvilia.android.postModelRenders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PostModelViewHolder {
    public TextView commentCounter;

    public ImageView newsPostItemImage;

    public TextView newsPostItemText;

    public TextView newsPostItemTitle;

    public TextView newsPostItemRelationTime;

    public TextView newsPostItemUserName;

    public ImageView newsPostItemUserImage;

    public TextView likeCounter;

    public LinearLayout newsPostTextInfoContainer;
}
