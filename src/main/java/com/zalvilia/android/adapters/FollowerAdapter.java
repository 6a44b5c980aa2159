/*
 * Renders one row per Follower. The row is inflated from follower_item when no view is recycled
 * and shows the follower's name, a line joining the looked-up relation and role, and the profile
 * image.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.server.models.Follower;
import com.zalvilia.android.viewHandlers.NewsPostRenders;
import com.zalvilia.android.viewHandlers.ProfileFacesList;

public class FollowerAdapter extends ArrayAdapter<Follower> {

    public FollowerAdapter(Context context) {
        super(context, R.layout.follower_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup toret = (ViewGroup) convertView;

        if (toret == null) {
            // Inflated with a null root, so layout params on the XML root are not resolved against
            // the list's parent.
            toret = (ViewGroup) View.inflate(getContext(), R.layout.follower_item, null);
        }

        ImageView profileLogo = (ImageView)toret.findViewById(R.id.follower_item_image);
        TextView name = (TextView)toret.findViewById(R.id.follower_item_name);
        TextView relation = (TextView)toret.findViewById(R.id.follower_item_relation);

        Follower follower = getItem(position);

        name.setText(follower.getName());
        String relationStr = NewsPostRenders.lookupRelation(follower.getRelation(), getContext());
        String role = NewsPostRenders.lookupRole(follower.getRole(), getContext());

        // Joined as relation, then " - ", then role, both already turned into display text by
        // NewsPostRenders.
        relation.setText(relationStr + " - " + role);
        ProfileFacesList.renderSingleProfile(follower.getImageUrl(), profileLogo, getContext(), 150);

        return toret;
    }
}
