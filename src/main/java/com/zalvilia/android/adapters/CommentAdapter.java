/*
 * Renders one row per Comments item. Each row is inflated once from comment_item and then reused,
 * and it is filled with the author's name followed by the time since the comment was created, the
 * comment text, and the author's profile image drawn through ProfileFacesList.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.server.models.posts.Comments;
import com.zalvilia.android.utils.DateDisplayer;
import com.zalvilia.android.viewHandlers.ProfileFacesList;

public class CommentAdapter extends ArrayAdapter<Comments> {

    public CommentAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup toret;
        // Reuse assumes any convertView handed back was inflated here from comment_item, since the
        // lookups below expect its ids.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            toret = (ViewGroup) inflater.inflate(R.layout.comment_item, parent, false);
        } else {
            toret = (ViewGroup) convertView;
        }

        Comments comment = getItem(position);

        TextView nameView = (TextView)toret.findViewById(R.id.comment_item_name);
        // Name and relative time share one TextView, joined by a single space.
        nameView.setText(comment.getDisplayName() + " " +
                DateDisplayer.getTimeDisplayFromNow(comment.getCreatedDate(), getContext()));
        FontHandler.setDefaultToTextView(nameView);

        TextView commentView = (TextView)toret.findViewById(R.id.comment_item_text);
        commentView.setText(comment.getText());
        FontHandler.setDefaultToTextView(commentView);

        ImageView profileImage = (ImageView)toret.findViewById(R.id.comment_item_profile_image);

        ProfileFacesList.renderSingleProfile(comment.getUserImageUrl(), profileImage, getContext(), 75);

        return toret;
    }
}
