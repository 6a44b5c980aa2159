/*
 * Renders the news feed. Each row is inflated once from news_post_item, and its subviews are
 * looked up a single time into a PostModelViewHolder stored as the row's tag; later reuses take
 * the holder back from the tag. For each post, every view in the row is first made visible. Then a
 * render picked by the post's type fills the holder, and finally the like and comment counters are
 * set.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.postModelRenders.AbsModelRender;
import com.zalvilia.android.postModelRenders.ModelRenderFactory;
import com.zalvilia.android.postModelRenders.PostModelViewHolder;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.utils.ViewAction;
import com.zalvilia.android.utils.ViewUtils;

public class NewsFeedAdapter extends ArrayAdapter<NewsPost> {
    public NewsFeedAdapter(Context context) {
        super(context, 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostModelViewHolder modelViewHolder;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (convertView == null) {
            // The holder is filled only here; the tag set below lets reused rows skip these
            // findViewById lookups.
            modelViewHolder = new PostModelViewHolder();
            convertView = inflater.inflate(R.layout.news_post_item, parent, false);

            modelViewHolder.newsPostItemImage = (ImageView)convertView.
                    findViewById(R.id.news_post_item_image);
            modelViewHolder.newsPostItemUserImage = (ImageView)convertView.
                    findViewById(R.id.news_post_item_user_image);
            modelViewHolder.newsPostItemUserName= (TextView)convertView.
                    findViewById(R.id.news_post_item_user_name);
            modelViewHolder.newsPostItemTitle = (TextView)convertView.
                    findViewById(R.id.news_post_item_title);
            modelViewHolder.newsPostItemText = (TextView)convertView.
                    findViewById(R.id.news_post_item_text);
            modelViewHolder.newsPostItemRelationTime = (TextView)convertView.
                    findViewById(R.id.news_post_item_relation_time);
            modelViewHolder.newsPostTextInfoContainer = (LinearLayout)convertView.
                    findViewById(R.id.news_post_text_info_container);
            modelViewHolder.likeCounter = (TextView)convertView.
                    findViewById(R.id.news_post_item_likes_counter);
            modelViewHolder.commentCounter = (TextView)convertView.
                    findViewById(R.id.news_post_item_comments_counter);

            convertView.setTag(modelViewHolder);
        } else {
            // Assumes every convertView came from this method, so its tag holds a
            // PostModelViewHolder.
            modelViewHolder = (PostModelViewHolder) convertView.getTag();
        }

        final NewsPost post = getItem(position);

        // Resetting visibility first means a reused row starts fully visible, whatever state the
        // previous post left it in.
        ViewUtils.
                PerformActionOnEachView((ViewGroup) convertView, true, new ViewAction() {
                    @Override
                    public void onView(View v) {
                        v.setVisibility(View.VISIBLE);
                    }
                });

        // A render is obtained per row from the post type, so posts of different types in one list
        // are drawn by different renders into the same holder.
        AbsModelRender render = ModelRenderFactory.getRenderFromType(post.getPostType(), getContext());

        render.renderToView(modelViewHolder, post);


        // Prefixing "" makes the count a String; passing the int directly would call the setText
        // overload that takes a resource id.
        modelViewHolder.likeCounter.setText("" + post.getRatingsCount());
        FontHandler.setDefaultToTextView(modelViewHolder.likeCounter);

        modelViewHolder.commentCounter.setText("" + post.getCommentsCount());
        FontHandler.setDefaultToTextView(modelViewHolder.commentCounter);

        return convertView;
    }
}
