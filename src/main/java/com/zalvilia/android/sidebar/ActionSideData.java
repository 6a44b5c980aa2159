/*
 * Sidebar entry that shows an icon drawable beside a title, rendered from the side_action layout
 * with the default font applied to the text.
 */
package com.zalvilia.android.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;

public class ActionSideData extends com.zalvilia.android.sidebar.SideData{
    private int imageDrawable;
    public ActionSideData(int imageDrawable, String title){
        this.imageDrawable = imageDrawable;
        this.setText(title);
    }

    @Override
    public View renderToView(LayoutInflater inflater, View convertView) {
        // convertView is ignored: each call inflates a new view with no parent, so nothing is
        // recycled.
        View toUse = inflater.inflate(R.layout.side_action,null,false);
        ImageView actionImage = (ImageView) toUse.findViewById(R.id.side_action_image);
        TextView textView = (TextView)toUse.findViewById(R.id.side_action_text);
        actionImage.setImageResource(imageDrawable);
        textView.setText(this.getText());
        FontHandler.setDefaultToTextView(textView);
        return toUse;
    }
}
