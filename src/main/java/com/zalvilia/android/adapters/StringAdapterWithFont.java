/*
 * String adapter built on simple_spinner_item that restyles each closed-spinner row with the
 * default font, a text size of 14 and, if requested, bold. Dropdown rows are not restyled because
 * only getView is overridden.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilia.android.fonts.FontHandler;

import java.util.List;

public class StringAdapterWithFont extends ArrayAdapter<String>
{
    private boolean bold = false;
    public StringAdapterWithFont(Context context) {
        super(context, android.R.layout.simple_spinner_item);
    }
    public StringAdapterWithFont(Context context,List<String> objects) {
        // The given list becomes the adapter's storage, so add and remove change that list too.
        super(context, android.R.layout.simple_spinner_item,objects);
    }
    public StringAdapterWithFont(Context context,boolean bold) {
        super(context, android.R.layout.simple_spinner_item);
        this.bold = bold;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = (TextView)v;
        if(bold && tv != null) {
            // The bold face is built from whatever typeface the recycled or new row has at this
            // point.
            tv.setTypeface(Typeface.create(tv.getTypeface(),Typeface.BOLD));
        }
        if(tv != null) {
            FontHandler.setDefaultToTextView(tv);
            // setTextSize with a single number uses scaled pixels.
            tv.setTextSize(14);
        }

        return v;
    }

    public void removeAt(int i) {
        // Removes by value, so duplicates are matched from the front. With ["a","b","a"],
        // removeAt(2) removes the "a" at index 0.
        remove(getItem(i));
    }
}
