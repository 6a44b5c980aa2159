/*
 * Shows editable phone rows, each with a country-code field and a number field, and copies edits
 * straight back into the PhoneItem at that row. Row 0 gets the "phone_primary" title and every
 * later row gets "phone_alternative". The listener given to setOnAdd is passed, with the row
 * position, to the inherited handleContentImage for the row's image button.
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
import com.zalvilia.android.server.models.PhoneItem;
import com.zalvilia.android.utils.SimpleTextWatcher;

public class PhoneEditAdapter extends EmailPhoneUpdateableAdapter<PhoneItem>
{
    /**
     * Read each time a row is drawn, so rows drawn before setOnAdd is called receive null.
     */
    private View.OnClickListener onAdd;
    /**
     * The only position titled as primary; every other position is titled as an alternative
     * number.
     */
    private final int primaryIndex = 0;

    public PhoneEditAdapter(Context context) {
        // getView inflates phone_list_item itself rather than relying on this resource id.
        super(context, 0);
    }

    public void setOnAdd(View.OnClickListener onAdd) {
        this.onAdd = onAdd;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.phone_list_item,null);
        }
        final PhoneItem value = getItem(position);
        final TextView phoneCode = (TextView)convertView.findViewById(R.id.phone_list_item_country);
        final TextView phoneNumber = (TextView)convertView.findViewById(R.id.phone_list_item_phone);
        // Each watcher copies the field's text into the item at this row's position, so the item
        // always holds what is currently on screen. A recycled row first drops the watchers of the
        // position it showed before, kept in the fields' tags.
        phoneCode.removeTextChangedListener((TextWatcher) phoneCode.getTag());
        phoneNumber.removeTextChangedListener((TextWatcher) phoneNumber.getTag());
        phoneCode.setTag(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Looks the item up again on every change instead of using value, so it writes
                // into whatever item sits at this position at that moment.
                getItem(position).setCountryCode(s.toString());
            }
        });
        phoneCode.addTextChangedListener((TextWatcher) phoneCode.getTag());

        phoneNumber.setTag(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getItem(position).setValue(s.toString());
            }
        });
        phoneNumber.addTextChangedListener((TextWatcher) phoneNumber.getTag());
        TextView title = (TextView)convertView.findViewById(R.id.phone_list_item_title);

        if(position == primaryIndex) {
            title.setText(LangHandler.getInstance(getContext()).lookup("phone_primary"));
        }
        else {
            title.setText(LangHandler.getInstance(getContext()).lookup("phone_alternative"));
        }

        FontHandler.setDefaultToTextView(title);
        FontHandler.setDefaultToTextView(phoneCode);
        FontHandler.setDefaultToTextView(phoneNumber);
        ImageView iv = (ImageView)convertView.findViewById(R.id.phone_list_item_btn);
        handleContentImage(iv, R.drawable.icon_add_content,R.drawable.delete_image,position,primaryIndex, onAdd);
        // These calls come after the watcher swap, so they fire this row's watchers, which write
        // the same values back into the item. Placed before the swap, they would fire the previous
        // position's watchers and write this row's text into that other item.
        phoneCode.setText(value.getCountryCode());
        phoneNumber.setText(value.getValue());
        return convertView;
    }
}
