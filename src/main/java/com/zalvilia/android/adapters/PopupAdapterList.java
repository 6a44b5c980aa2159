/*
 * Lists plain strings for a popup, one white line of text per string, using the app's default
 * font.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilia.android.fonts.FontHandler;

import java.util.List;

public class PopupAdapterList extends ArrayAdapter<String>
{
    public PopupAdapterList(Context context,List<String> data) {
        super(context, 0);
        // Copies the given strings into the adapter's own list, so later changes to data are not
        // shown.
        addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // This layout's root is itself a TextView, which is why convertView can be cast
            // directly below.
            convertView = View.inflate(getContext(),android.R.layout.simple_list_item_1,null);
        }
        final TextView tv = (TextView)convertView;
        tv.setTextColor(getContext().getResources().getColor(android.R.color.white));
        FontHandler.setDefaultToTextView(tv);
        tv.setText(getItem(position));
        return convertView;
    }
}
