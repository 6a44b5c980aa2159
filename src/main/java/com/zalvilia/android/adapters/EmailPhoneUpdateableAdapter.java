package com.zalvilia.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class EmailPhoneUpdateableAdapter<T> extends SimpleUpdateableAdapter<T> {

    public EmailPhoneUpdateableAdapter(Context context, int resource) {
        super(context, resource);
    }


    /**
     * The last row always gets the add image with onAdd, even when it is the primary row. A
     * non-last primary row shows no image and takes no taps. Every other row gets a delete button.
     */
    public void handleContentImage(ImageView iv, int addImageRes, int removeImageRes,
                                      final int position, int primaryIndex, View.OnClickListener onAdd) {
        if (!isItemLast(position)) {
            if (position != primaryIndex) {
            iv.setImageResource(removeImageRes);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time. notifyDataSetChanged rebinds all rows,
                    // so later deletes use current positions.
                    removeIndex(position);
                    notifyDataSetChanged();
                }
            });
            } else {
                iv.setImageBitmap(null);
                // A recycled row may still carry a delete listener for another position.
                iv.setOnClickListener(null);
            }
        } else {
            iv.setImageResource(addImageRes);
            iv.setOnClickListener(onAdd);
        }
    }
}
