/*
 * Shows one intro page: an image, a title, body text and an optional button that closes the host
 * activity and opens CreateChild. onCreateView copies the page data out of the argument Bundle,
 * using the keys text, title, image and createbtn, and inflates the layout into thisView. It then
 * returns getView(), which is overridden to fill, style and return that same layout. Because
 * getView works on thisView, it needs onCreateView to have inflated the layout first.
 */
package com.zalvilia.android.views.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.views.children.CreateChild;

public class introFragment extends Fragment {

    private String text;
    private String title;
    private int imageResource;
    /**
     * Stays false unless the arguments set createbtn, so pages hide the button by default.
     */
    private boolean showCreateBtn = false;
    private FontHandler fontHandler;
    /**
     * Root of the inflated layout, shared between onCreateView and getView.
     */
    private ViewGroup thisView;

    /**
     * This constructor leaves text, title and image unset, unless the framework recreating the page
     * hands it the arguments that the Bundle constructor set.
     */
    public introFragment(){}

    /**
     * Keeps the Bundle as the fragment's arguments, so the framework can hand it back when it
     * recreates the page through the empty constructor.
     */
    public introFragment(Bundle b) {
        setArguments(b);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle b = getArguments();
        // With no arguments the fields keep their defaults: null texts, image resource 0 and a
        // hidden button.
        if (b != null) {
            text = b.getString("text");
            title = b.getString("title");
            imageResource = b.getInt("image");
            showCreateBtn = b.getBoolean("createbtn");
        }
        thisView = (ViewGroup) inflater.inflate(R.layout.intro_fragment_view, container, false);
        fontHandler = FontHandler.getInstance(getActivity());
        // Returns the layout through getView, so the page is filled before the view is handed to
        // the framework.
        return getView();
    }

    @Nullable
    @Override
    public View getView() {
        ImageView mainImage = (ImageView) thisView.findViewById(R.id.intro_fragment_view_image);
        TextView mainText = (TextView) thisView.findViewById(R.id.intro_fragment_view_text);
        TextView titleText = (TextView) thisView.findViewById(R.id.intro_fragment_view_title);

        mainImage.setImageResource(imageResource);
        mainText.setText(text);
        FontHandler.setDefaultToTextView(mainText);
        FontHandler.setDefaultToTextView(titleText);
        titleText.setText(title);
        Button createBtn = (Button) thisView.findViewById(R.id.intro_fragment_view_create);
        // The button label is looked up and styled even on pages where the button ends up hidden.
        createBtn.setText(LangHandler.getInstance(getActivity()).lookup("getting_started_button_step5"));
        FontHandler.setDefaultToTextView(createBtn);

        // Only a page built with createbtn true shows the button; every other page uses GONE, so
        // the button also takes no space in the layout.
        if (showCreateBtn) {
            createBtn.setVisibility(View.VISIBLE);
            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainApplication.reportButtonEvent(getActivity(), "Add first child");
                    getActivity().finish();
                    getActivity().startActivity(new Intent(getActivity(), CreateChild.class));
                }
            });
        } else
            createBtn.setVisibility(View.GONE);

        return thisView;
    }
}
