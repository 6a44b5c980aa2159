/*
 * Sidebar heading entry that shows only a title, inflated fresh from side_title on each render
 * with the default font applied; convertView is not reused.
 */
package com.zalvilia.android.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;

public class TitleSideData extends  SideData{

    public TitleSideData(String title){
        this.setText(title);
    }
    @Override
    public View renderToView(LayoutInflater inflater, View convertView) {
        View toUse = inflater.inflate(R.layout.side_title,null,false);

        TextView tv = (TextView)toUse.findViewById(R.id.side_title_text);
        tv.setText(this.getText());
        FontHandler.setDefaultToTextView(tv);
        return toUse;
    }
}
