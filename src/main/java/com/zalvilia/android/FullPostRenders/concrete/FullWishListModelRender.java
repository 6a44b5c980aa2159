/*
 * Renders wish-list posts: it shows author info, collapses the image area, shows the post title
 * and writes the primary text as a bulleted list with one bullet per line.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.posts.FullNewsPost;

public class FullWishListModelRender extends AbsFullPostRender {


    private static FullWishListModelRender instance;
    public static AbsFullPostRender getInstance() {
        if( instance == null){
            instance = new FullWishListModelRender();
        }
        return  instance;
    }

    @Override
    public void renderToActivity(SimpleActivity activity, FullNewsPost post) {
        setPersonInfo(activity, post);
        hideImage(activity);
        // This must come after setPersonInfo, which makes the title INVISIBLE.
        TextView title = (TextView) activity.findViewById(R.id.post_details_view_title);
        title.setVisibility(View.VISIBLE);
        title.setText(post.getTitle());
        // A bullet is prefixed to the first line and to the start of each line after a newline.
        // For example, "milk\neggs" becomes "•milk\n•eggs". An empty text gives a single "•".
        activity.setTextToView("•" + post.getPrimaryText().replace("\n", "\n•"), R.id.post_details_view_primary_text);
    }
}
