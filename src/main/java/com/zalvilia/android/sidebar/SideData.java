package com.zalvilia.android.sidebar;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of the sidebar. Equality is by identity, so items with the same text stay apart.
 */
public abstract class SideData {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public abstract View renderToView(LayoutInflater inflater, View convertView);
}
