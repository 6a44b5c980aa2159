/*
 * Shows each predefined value as a row with its value as the title and its description underneath.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.server.models.userSettings.PreDefVal;

public class RoleAdapter extends ArrayAdapter<PreDefVal>
{

    public RoleAdapter(Context context) {
        // Resource 0 is passed because getView inflates role_list_item itself.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A reused row keeps its layout, and only the two texts are replaced for the new item.
            convertView = View.inflate(getContext(), R.layout.role_list_item,null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.role_list_item_title);
        TextView desc = (TextView) convertView.findViewById(R.id.role_list_item_desc);
        PreDefVal val = getItem(position);
        title.setText(val.getValue());
        desc.setText(val.getDescription());
        return convertView;
    }
}
