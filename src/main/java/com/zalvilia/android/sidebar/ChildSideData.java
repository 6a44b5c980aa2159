/*
 * Sidebar entry for a child profile that stores a relation value, a profile image URL and a name,
 * and renders them into the sidebar_child layout. The relation is stored raw and only turned into
 * display text when the entry is drawn.
 */
package com.zalvilia.android.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.viewHandlers.NewsPostRenders;
import com.zalvilia.android.viewHandlers.ProfileFacesList;

public class ChildSideData extends SideData {

    private String relation;
    private String profileImageUrl;

    public ChildSideData(String relation, String profileImageUrl, String name){
        this.relation = relation;
        this.profileImageUrl = profileImageUrl;
        this.setText(name);
    }

    @Override
    public View renderToView(LayoutInflater inflater, View convertView) {
        // A fresh view is inflated on every call; convertView is not reused.
        View toUse = inflater.inflate(R.layout.sidebar_child, null, false);
        TextView nameView = (TextView) toUse.findViewById(R.id.sidebar_child_name);
        nameView.setText(this.getText());
        FontHandler.setDefaultToTextView(nameView);

        TextView relationView = (TextView) toUse.findViewById(R.id.sidebar_child_relation);
        // The stored relation value is translated with the inflater's context at render time, so
        // the text follows whatever that lookup returns for the current context.
        String realRelation = NewsPostRenders.lookupRelation(this.relation, inflater.getContext());
        relationView.setText(realRelation);
        FontHandler.setDefaultToTextView(relationView);

        ImageView childImage = (ImageView) toUse.findViewById(R.id.sidebar_child_image);
        // Image loading is delegated to ProfileFacesList, which receives the URL, the target view
        // and the context.
        ProfileFacesList.renderSingleProfile(profileImageUrl, childImage, inflater.getContext(), 75);
        return toUse;
    }
}
