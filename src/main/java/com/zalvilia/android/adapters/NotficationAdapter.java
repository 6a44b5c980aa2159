/*
 * Renders one notification per row. The row shows the notification text, its creation date
 * formatted with the pattern "d MMMM yyyy", and an image chosen by whether the notification has
 * been read.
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
import com.zalvilia.android.server.models.Notification;

public class NotficationAdapter extends ArrayAdapter<Notification> {
    public NotficationAdapter(Context context) {
        super(context, R.layout.notification_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup toRet = (ViewGroup)convertView;
        LayoutInflater inflater = LayoutInflater.from(getContext());


        // A reused convertView is cast as is, so the list must only hand back rows inflated here.
        if (convertView == null) {
            toRet = (ViewGroup)inflater.inflate(R.layout.notification_item, parent, false);
        }

        Notification item = getItem(position);


        TextView mainText = (TextView)toRet.findViewById(R.id.notification_item_main_text);
        mainText.setText(item.getText());


        TextView timeSince = (TextView)toRet.findViewById(R.id.notification_item_time_since);
        timeSince.setText(item.getCreationDate().toString("d MMMM yyyy"));

        ImageView readImage = (ImageView)toRet.findViewById(R.id.notification_item_image);

        // Read notifications get the side menu drawable and unread ones the green drawable. Both
        // branches set an image, so a reused row never keeps the previous row's state.
        if (item.getIsRead()) {
            readImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.profile_image_all_kids_sidemenu));
        } else {
            readImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.profile_image_all_kids_green));
        }

        return toRet;
    }
}
