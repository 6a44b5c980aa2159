/*
 * Shows a single header row for one optional child profile inside a list. getCount reports one row
 * when a profile is set and none otherwise, and getView fills that row with the cover image, name,
 * age and a row of filter buttons. Each filter button sends its filter type to the
 * FilterSortCallback and marks itself selected through unSelectAll. The tap also records the
 * choice in lastSelecedIndex, so a freshly inflated row can restore the highlight. The follower,
 * settings and greeting controls appear only when the profile's matching permission flag is true,
 * and each starts an activity for this profile.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.utils.DateDisplayer;
import com.zalvilia.android.views.children.addFollower;
import com.zalvilia.android.views.children.childrenSettings;
import com.zalvilia.android.views.composePost.composePost;
import com.zalvilia.android.views.feedviews.filter.FilterSortCallback;
import com.zalvilia.android.views.feedviews.filter.FilterTypes;
import com.zalvilia.android.widgets.ImageViewButton;
import com.squareup.picasso.Picasso;

/**
 * Should be used inside list view
 */
public class ChildInfoAdapter extends ArrayAdapter<Profile> {

    /**
     * Index of the last tapped filter button among its parent's children. It starts at 0, so the
     * first inflation highlights the first child.
     */
    private int lastSelecedIndex = 0;
    /**
     * May be null; then getCount is 0 and getView returns a bare empty View.
     */
    private Profile childProfile;
    /**
     * May be null; filter taps then only change the highlight.
     */
    private FilterSortCallback filterSortCallback;

    public ChildInfoAdapter(Context context, @Nullable Profile childProfile, FilterSortCallback filterSortCallback) {
        super(context, 0);
        this.childProfile = childProfile;
        this.filterSortCallback = filterSortCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View toret;
        if (childProfile != null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());

            ViewGroup vg;
            // A null or non-ViewGroup convertView cannot be reused, because every lookup below
            // goes through vg.findViewById.
            if (convertView == null || !(convertView instanceof ViewGroup)) {
                vg = (ViewGroup) inflater.inflate(R.layout.child_overview, parent, false);
            } else {
                vg = (ViewGroup) convertView;
            }
            toret = vg;

            ImageView coverView = (ImageView)vg.
                    findViewById(R.id.child_overview_coverview);
            // The same default cover drawable is shown while loading and when loading fails, so
            // the cover never stays empty.
            Picasso.with(getContext()).load(childProfile.getCoverImageUrl()).
                    placeholder(R.drawable.cover_default).error(R.drawable.cover_default).into(coverView);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            TextView nameView = (TextView)vg.findViewById(R.id.child_overview_name);
            nameView.setText(childProfile.getName());

            TextView ageView = (TextView)vg.findViewById(R.id.child_overview_age);
            ageView.setText(DateDisplayer.getPersonAge(childProfile.getDateOfBirth(), getContext()));

            ViewGroup imgBtnContainer = (ViewGroup) vg.findViewById(R.id.child_overview_btn_container);

            // Each button gets its own listener carrying a fixed filter type. The button's index
            // is found at tap time, not here.
            setClickWithFilter(FilterTypes.overview, vg.findViewById(R.id.child_btn_overview));
            setClickWithFilter(FilterTypes.foto, vg.findViewById(R.id.child_btn_foto));
            setClickWithFilter(FilterTypes.qoute, vg.findViewById(R.id.child_btn_quote));
            setClickWithFilter(FilterTypes.drawing, vg.findViewById(R.id.child_btn_drawing));
            setClickWithFilter(FilterTypes.note, vg.findViewById(R.id.child_btn_note));

            setClickWithFilter(FilterTypes.wishList, vg.findViewById(R.id.child_btn_wishlist));
            setClickWithFilter(FilterTypes.reverseTimeline, vg.findViewById(R.id.child_btn_timeline));

            // A hidden button is made INVISIBLE rather than GONE, so it keeps its place in the
            // layout.
            if (childProfile.getCanEditFollowers()) {
                vg.findViewById(R.id.child_btn_follower).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent followerIntent = new Intent(getContext(), addFollower.class);
                        followerIntent.putExtra("profile", childProfile);
                        getContext().startActivity(followerIntent);
                    }
                });
            } else {
                vg.findViewById(R.id.child_btn_follower).setVisibility(View.INVISIBLE);
            }

            if (childProfile.getCanEditProfile()) {
                vg.findViewById(R.id.child_btn_settings).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent settingsIntent = new Intent(getContext(), childrenSettings.class);
                        settingsIntent.putExtra("profile", childProfile);
                        getContext().startActivity(settingsIntent);
                    }
                });
            } else {
                vg.findViewById(R.id.child_btn_settings).setVisibility(View.INVISIBLE);
            }


            // One listener is shared by the container, its text and its icon. A tap on any of them
            // opens the composer with the greeting post type and this profile's id.
            if (childProfile.getCanEditContent()) {
                View.OnClickListener onListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startCompose = new Intent(getContext(), composePost.class);
                        startCompose.putExtra("data", ComposePostFactoryTypes.GREETING_POST);
                        startCompose.putExtra("profileid", childProfile.getProfileId());
                        getContext().startActivity(startCompose);
                    }
                };
                View container = vg.findViewById(R.id.child_overview_compose_greeting_container);
                // Set VISIBLE explicitly because a reused row may have had this container set to
                // GONE by the else branch.
                container.setVisibility(View.VISIBLE);
                container.setOnClickListener(onListener);
                TextView greetin = (TextView)container.
                        findViewById(R.id.child_overview_compose_greeting);
                greetin.setVisibility(View.VISIBLE);
                greetin.setOnClickListener(onListener);
                FontHandler.setDefaultToTextView(greetin);
                greetin.setText(LangHandler.getInstance(getContext()).lookup("profile_header_button_greeting"));
                View icon = container.
                        findViewById(R.id.child_overview_compose_greeting_icon);
                icon.setOnClickListener(onListener);

            } else {
                // GONE removes the greeting area from the layout entirely, unlike the INVISIBLE
                // used for the two buttons above.
                vg.findViewById(R.id.child_overview_compose_greeting_container).setVisibility(View.GONE);
            }

            // The highlight is restored only on rows built from a null convertView; a reused row
            // keeps whatever selection its buttons already show.
            if (convertView == null) {
                unSelectAll(imgBtnContainer, lastSelecedIndex);
            }


        } else {
            toret = new View(getContext());
        }
        return toret;
    }

    private void setClickWithFilter(final FilterTypes filterType, View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // The saved index is the button's position among all of its parent's children,
                // counting views of every type, which is the same numbering unSelectAll uses.
                int index = parent.indexOfChild(view);
                lastSelecedIndex = index;
                unSelectAll(parent, index);
                if (filterSortCallback != null) {
                    filterSortCallback.performFilter(filterType);
                }

            }
        });
    }

    /**
     * Selects the ImageViewButton whose child index equals toSelect and clears every other
     * ImageViewButton. Other views are skipped but still advance the index. For example, with
     * children [button, label, button] and toSelect 2, the third child gets back_selected and the
     * first loses its background. An index with no matching child leaves all buttons cleared.
     */
    private void unSelectAll(ViewGroup parent, int toSelect) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ImageViewButton) {
                if (i != toSelect) {
                    child.setSelected(false);
                    // Resource id 0 removes the background drawable.
                    child.setBackgroundResource(0);
                    child.invalidate();
                } else {
                    child.setSelected(true);
                    child.setBackgroundResource(R.drawable.back_selected);
                    child.invalidate();
                }
            }

        }
    }

    @Override
    public int getCount() {
        // At most one row, since the adapter renders only childProfile and never its own item
        // list.
        return childProfile == null ? 0 : 1;
    }
}
