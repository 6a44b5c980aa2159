/*
 * Shows one image as a whole-page ImageView, loaded with Picasso from the "url" argument, and
 * sends clicks on it to a listener registered beforehand. setArguments caches the URL as soon as
 * arguments are given, and onCreateView falls back to the arguments when that cache is still null.
 */
package com.zalvilia.android.views.feedviews.image;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment {

    private View.OnClickListener delegate;
    private String imgUrl;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        imgUrl = args.getString("url");
    }

    /**
     * Register the delegate before onCreateView, because only that call hands it to the ImageView;
     * a later call never reaches the view already built.
     */
    public void registerDelegate(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView fillImage = new ImageView(getActivity());
        // A page that the framework recreated got its arguments without setArguments.
        if (imgUrl == null) imgUrl = getArguments().getString("url");
        Picasso.with(getActivity()).load(imgUrl).into(fillImage);
        fillImage.setOnClickListener(delegate);
        return fillImage;
    }
}
