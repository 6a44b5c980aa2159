/*
 * Lists SideData entries, each rendering its own row view, and attaches a click listener to rows
 * that were added together with one.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalvilia.android.sidebar.SideData;

import java.util.HashMap;

public class DrawerAdapter extends ArrayAdapter<SideData> {
    
    /**
     * Keyed by the SideData item, so two equal items share whichever listener was stored last.
     */
    private HashMap<SideData, View.OnClickListener> handlers = new HashMap<>();

    public DrawerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is rendered on every call; convertView is never reused.
        View v = getItem(position).renderToView(LayoutInflater.from(getContext()), parent);
        if (handlers.containsKey(getItem(position))) {
            v.setOnClickListener(handlers.get(getItem(position)));
        }
        return v;
    }
    
    public void add(SideData value, View.OnClickListener listener) {
        add(value);
        this.handlers.put(value, listener);
    }
}
