/*
 * Base class for the renderers that show one FullNewsPost on the post detail screen, writing into
 * the activity's views by id. Subclasses implement renderToActivity by combining shared helpers:
 * setPersonInfo fills the author and text fields, setImageFromPost fills the image pager or hides
 * it, and hideImage collapses the image area. Tapping a page opens a full-screen overlay pager
 * that fades in over the root layout, and its close button fades it out and removes it. Instances
 * keep no fields, and all state lives in the activity's views, so one renderer object can serve
 * any number of renders.
 */
package com.zalvilia.android.FullPostRenders;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.adapters.GenericFragmentStateAdapter;
import com.zalvilia.android.animations.SimpleAnimationLisetner;
import com.zalvilia.android.constants.AnimationConstants;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.posts.Items;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.server.models.userSettings.UserSettings;
import com.zalvilia.android.utils.DateDisplayer;
import com.zalvilia.android.viewHandlers.NewsPostRenders;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.zalvilia.android.views.feedviews.image.ImageFragment;
import com.zalvilia.android.widgets.PagerIndicator;

public abstract class AbsFullPostRender {

    /**
     * Fills the text fields and the author image, then hides the title. A subclass that shows a
     * title must make it visible after this call, or the INVISIBLE set here wins.
     */
    public void setPersonInfo(final SimpleActivity activity, FullNewsPost post) {
        setText(activity, post.getPrimaryText(), R.id.post_details_view_primary_text);
        setText(activity, post.getEditorName(), R.id.post_details_view_person_name);
        setText(activity, DateDisplayer.getDisplayOfDate(post.getPublishDate()), R.id.post_details_view_date);
        String relation = NewsPostRenders.getRealRelation(post.getCreatedByRelation(), post.getCreatorName(), activity);
        // The relation text and the relative modification time are joined with a single space into
        // one view.
        setText(activity, relation + " " + DateDisplayer.getTimeDisplayFromNow(post.getLastModified(), activity), R.id.post_details_view_who_time);
        ImageView imageView = activity.getViewById(R.id.post_details_view_person_image);
        // Only the first profile image URL is used, so the list must hold at least one entry.
        ProfileFacesList.renderSingleProfile(post.getDefaultProfileImageUrls().get(0), imageView, activity, 150);
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        activity.findViewById(R.id.post_details_view_title).setVisibility(View.INVISIBLE);

    }

    /**
     * Null and empty text both become "", so a reused view never keeps text from an earlier post.
     * The default font is applied in either case.
     */
    private void setText(Activity act, String text, int viewId) {
        TextView tv = (TextView) act.findViewById(viewId);
        if (text != null && text.length() > 0) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        FontHandler.setDefaultToTextView(tv);
    }

    /**
     * Shows the image area, builds a pager adapter whose pages can open the overlay, and links the
     * indicator to the pager and adapter before the pager receives the adapter.
     */
    public void setImageFromPost(final SimpleActivity activity, final FullNewsPost post) {
        final PagerIndicator indicator = activity.getViewById(R.id.post_details_view_image_indicator);
        final ViewPager pager = activity.getViewById(R.id.post_details_view_image_container);
        pager.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.post_details_view_img_parent_container).setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        final GenericFragmentStateAdapter<ImageFragment> adapter = getImageAdapter(activity, post, true);
        indicator.setSize(20);
        indicator.setResources(R.drawable.selected_circle, R.drawable.circle);
        indicator.setPagerAndAdapter(pager, null, adapter);

        // Overrides the VISIBLE set above (an earlier render may have hidden the area) when every
        // item was filtered out.
        if (adapter.getCount() == 0) {
            hideImage(activity);
        }
        // The adapter is set even when it is empty, so the pager never keeps pages from an earlier
        // post.
        pager.setAdapter(adapter);
    }

    /**
     * The index counts only items that passed the URL filter in getImageAdapter. With items [no
     * URL, valid URL], page 0 is item 1, so the index can differ from a position in
     * post.getItems().
     */
    public int getCurrentImageIndex(SimpleActivity activity ){
        final ViewPager pager = activity.getViewById(R.id.post_details_view_image_container);
        return pager.getCurrentItem();
    }

    /**
     * Builds one ImageFragment per item whose image URL is non-null, non-empty and starts with
     * "http". For example, a URL starting with "https" passes and a relative path is skipped. Item
     * order is kept. With allowPopup false, the pages get no tap delegate; the overlay uses this
     * so a tap inside it cannot open another overlay.
     */
    private GenericFragmentStateAdapter<ImageFragment> getImageAdapter(final SimpleActivity activity, final FullNewsPost post, boolean allowPopup) {
        final GenericFragmentStateAdapter<ImageFragment> adapter = new GenericFragmentStateAdapter<>(activity.getSupportFragmentManager());
        for (int i = 0; i < post.getItems().size(); i++) {
            String url = post.getItems().get(i).getImageUrl();
            if (url != null && url.length() > 0 && url.startsWith("http")) {
                final Bundle args = new Bundle();
                // The fragment reads its image from the "url" argument key.
                args.putString("url", post.getItems().get(i).getImageUrl());
                final ImageFragment fragment = new ImageFragment();
                if (allowPopup) {
                    fragment.registerDelegate(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handlePopup(adapter, post, activity);
                        }
                    });
                }
                fragment.setArguments(args);
                // Not kept across configuration changes: a kept page would hold its tap delegate,
                // and with it the activity that was replaced.
                fragment.setRetainInstance(false);
                adapter.addFragment(fragment);
            }
        }
        return adapter;
    }

    /**
     * Inflates the overlay using the root layout for layout parameters but without attaching it,
     * then adds it explicitly with MATCH_PARENT so it covers the whole screen. The overlay pager
     * gets its own adapter built without popups.
     */
    private void handlePopup(final GenericFragmentStateAdapter<ImageFragment> adapter, final FullNewsPost post, final SimpleActivity activity) {
        final RelativeLayout rl = activity.getViewById(R.id.post_details_root_relative_layout);
        final ViewGroup v = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.image_swipe_container, rl, false);
        final ViewPager inner = (ViewPager) v.findViewById(R.id.image_swipe_container_pager);
        final PagerIndicator indicator = (PagerIndicator) v.findViewById(R.id.image_swipe_container_indicator);
        indicator.setSize(20);
        indicator.setResources(R.drawable.selected_circle, R.drawable.circle);
        indicator.setPagerAndAdapter(inner, null, adapter);
        inner.setAdapter(getImageAdapter(activity, post, false));
        v.findViewById(R.id.image_swipe_container_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The view is removed only when the fade-out ends, so it stays visible while
                // fading. After removal, the detail scroller is reset to the top.
                v.animate().alpha(0f).setDuration(AnimationConstants.FADE_TIME_MS).setListener(new SimpleAnimationLisetner() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rl.removeView(v);
                        (activity.findViewById(R.id.post_details_view_scroller)).scrollTo(0, 0);
                    }
                }).start();
            }
        });
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addView(v, params);
        // Alpha is set to zero before the animation starts, so the view fades in from transparent
        // instead of flashing at full opacity.
        v.setAlpha(0f);
        v.animate().alpha(1f).setDuration(AnimationConstants.FADE_TIME_MS).start();

    }

    /**
     * GONE collapses the pager, its parent container and the indicator, so they take no space in
     * the layout.
     */
    public void hideImage(SimpleActivity activity) {
        activity.findViewById(R.id.post_details_view_image_container).setVisibility(View.GONE);
        activity.findViewById(R.id.post_details_view_img_parent_container).setVisibility(View.GONE);
        activity.findViewById(R.id.post_details_view_image_indicator).setVisibility(View.GONE);
    }


    public abstract void renderToActivity(SimpleActivity activity, FullNewsPost post);

    /**
     * Maps a post type code to its display value from the user's predefined values under the key
     * System Codes\Post Types. If the settings, the predefined map or that key is missing, the
     * result is "". If the type map exists but lacks the code, the code is returned unchanged; for
     * example, an unknown "X" gives "X".
     */
    public String getTitle(Context context, String title) {
        UserSettings s = MainSettings.getUserSettings(context);
        if (s == null || s.getPredefinedValues() == null || !s.getPredefinedValues().containsKey("System Codes\\Post Types")) {
            title = "";
        } else {
            SimpleLinkedHashMap<String, PreDefVal> postTypes = s.getPredefinedValues().get("System Codes\\Post Types");
            if (postTypes != null && postTypes.containsKey(title)) {
                title = postTypes.get(title).getValue();
            }
        }
        return title;
    }
}
