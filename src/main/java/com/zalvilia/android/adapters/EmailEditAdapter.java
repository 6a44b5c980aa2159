/*
 * Shows an editable list of email addresses. Each row binds a text field whose edits are written
 * back through updateItem, and a title that marks the row at primaryIndex as primary and the rest
 * as alternatives. Each row also has an image button whose add or delete role comes from
 * handleContentImage.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.utils.SimpleTextWatcher;

public class EmailEditAdapter extends EmailPhoneUpdateableAdapter<String> {
    private View.OnClickListener onAdd;
    /**
     * Fixed at 0, so the first row is titled primary and is never offered a delete button.
     */
    private final int primaryIndex;

    public EmailEditAdapter(Context context) {
        super(context, 0);
        primaryIndex = 0;
    }

    public void setOnAdd(View.OnClickListener onAdd) {
        this.onAdd = onAdd;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View toRet = convertView;
        if (convertView == null) {
            toRet = View.inflate(getContext(), R.layout.email_list_item, null);

        }
        final String value = getItem(position);

        TextView emailView = (TextView)toRet.findViewById(R.id.email_list_item_email);
        // a recycled row still carries the watcher of its previous position
        Object oldWatcher = emailView.getTag();
        if (oldWatcher instanceof TextWatcher) {
            emailView.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The watcher captures this call's position, which is why the previous watcher must be
        // dropped first. The tag keeps the new watcher so the next reuse can find and remove it.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateItem(position, editable.toString());
            }
        };
        emailView.addTextChangedListener(watcher);
        emailView.setTag(watcher);

        FontHandler.setDefaultToTextView(emailView);

        TextView titleView = (TextView)toRet.findViewById(R.id.email_list_item_title);
        if (position == primaryIndex) {
            titleView.setText(LangHandler.getInstance(getContext()).lookup("email_primary"));
        } else {
            titleView.setText(LangHandler.getInstance(getContext()).lookup("email_alternative"));
        }

        FontHandler.setDefaultToTextView(titleView);

        ImageView iv = (ImageView)toRet.findViewById(R.id.email_list_item_btn);
        handleContentImage(iv, R.drawable.icon_add_content, R.drawable.delete_image, position, primaryIndex, onAdd);

        // The text is set after the new watcher is attached, so this setText itself calls
        // updateItem with the item's current value.
        emailView.setText(value);

        return toRet;
    }
}
