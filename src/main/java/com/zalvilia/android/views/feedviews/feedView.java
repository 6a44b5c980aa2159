/*
 * Shows a paged news feed: page 0 is the all-kids feed and each later page is one child profile,
 * with a row of head icons above the pager that mirrors the pages. Profiles arrive asynchronously
 * from MainCache; onProfiles then rebuilds the fragments and the head row in the same order, so a
 * head's index always equals its page index. Pager swipes, head taps and drawer clicks all end in
 * updateSelectedChildHead and updateProfileHeadScroll to keep the row in sync. Follower counts are
 * requested once, after both the profiles and the user id (possibly fetched by InsureUserId) are
 * known.
 */
package com.zalvilia.android.views.feedviews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseDrawerActivity;
import com.zalvilia.android.adapters.ChildrenPagerAdapter;
import com.zalvilia.android.animations.SimpleAnimations;
import com.zalvilia.android.constants.AnimationConstants;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.utils.SimpleVPPageChanger;
import com.zalvilia.android.viewHandlers.AdditionalInfoPopup;
import com.zalvilia.android.viewHandlers.FollowersInfoPopup;
import com.zalvilia.android.viewHandlers.GuideInfoHelper;
import com.zalvilia.android.viewHandlers.ProfileFacesList;
import com.zalvilia.android.views.notifications.notificationsView;
import com.zalvilia.android.widgets.CheckableImageView;
import com.parse.ParseInstallation;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class feedView extends ZalviliaBaseDrawerActivity {

    /**
     * Passed to setSelectedChild, where adding one turns it into page 0, the all-kids feed.
     */
    private static final int ALL_KIDS_INDEX_FOR_SELECT = -1;
    /**
     * Offscreen page limit: the pager keeps one page on each side of the current one alive.
     */
    private static final int NUM_OF_PRELOADED_FEEDS = 1;


    private ChildrenPagerAdapter<NewsFragment> pagerAdapter;
    private ViewPager viewPager;
    private fadePopupHandler popupFadebox;
    /**
     * Null until MainCache delivers; askFollowerCounts and onProfiles depend on it.
     */
    private List<Profile> profiles;
    /**
     * Set before the profiles request, so onProfiles passes its check even if the callback runs
     * during the getProfiles call.
     */
    private boolean thisCreated = false;
    /**
     * Set once a follower-count request is sent, so the two callers (profiles callback and getMe
     * callback) cause at most one request.
     */
    private boolean askedFollowerCounts = false;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {

        super.createAndSetView(savedInstanceState);
        // Only counts a fresh start, not a recreation from saved state.
        if(savedInstanceState == null) {
            reportScreen("News stream screen");
        }

        InsureUserId();

        // The adapter starts empty; onProfiles fills it when the profiles arrive.
        pagerAdapter = new ChildrenPagerAdapter<NewsFragment>(getSupportFragmentManager());

        viewPager = getViewById(R.id.main_content_pager);
        viewPager.setAdapter(pagerAdapter);
        popupFadebox = new fadePopupHandler(this);
        viewPager.setOffscreenPageLimit(NUM_OF_PRELOADED_FEEDS);

        thisCreated = true;

        MainCache.getProfiles(this, new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> profiles) {
                // Exceptions from rebuilding the pages are logged here and not passed on.
                try {
                    feedView.this.profiles = profiles;
                    onProfiles();
                    askFollowerCounts();
                } catch (Exception e) {
                    Logger.getLogger("").log(Level.SEVERE, "", e);
                }
            }
        }, getDefaultErrorHandler());

        setNotificationTopbar(R.drawable.icon_logo, R.drawable.icon_topbarnotification, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApplication.reportButtonEvent(feedView.this, "Notifications");
                startActivity(new Intent(feedView.this, notificationsView.class));
            }
        });

        findViewById(R.id.feed_view_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored while the overlay is still fading.
                if (!popupFadebox.isFading()) {
                    MainApplication.reportButtonEvent(feedView.this, "Create posts menu");
                    reportScreen("Create post menu");
                    RelativeLayout relativeLayout = getViewById(R.id.feed_view_content_relative_layout);
                    View v = popupFadebox.getOverLay();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The overlay is removed first because adding a view that already has a parent
                    // throws; re-adding at getChildCount puts it last, drawn above the feed.
                    relativeLayout.removeView(v);

                    relativeLayout.addView(v, relativeLayout.getChildCount(), params);
                    // Starts fully transparent and fades to opaque over FADE_TIME_MS.
                    v.setAlpha(0);
                    v.animate().alpha(1).setDuration(AnimationConstants.FADE_TIME_MS);
                }
            }
        });


        viewPager.setOnPageChangeListener(new SimpleVPPageChanger() {
            @Override
            public void onPageSelected(int i) {
                // The page index is used directly as the head index, since heads and pages are
                // built in the same order.
                updateSelectedChildHead(i);
                updateProfileHeadScroll(i);
            }
        });
    }

    /**
     * Asks once, when both the user id and the profiles are known: after a sign-in the id comes
     * with InsureUserId's getMe, and the popup below needs the profiles.
     */
    private void askFollowerCounts() {
        if (askedFollowerCounts || profiles == null || MainSettings.getMyUserId(this) == null) {
            return;
        }
        // Marked before the request is sent, so a second caller during the request does not send
        // another.
        askedFollowerCounts = true;
        ServerApi.getInstance(this).getFollowerCounts(MainSettings.getMyUserId(this), new OnSuccess<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    // followerSum is a running total: while it is still zero, hasFollowers is set
                    // false; once it becomes non-zero, hasFollowers is set true and sawFollowers
                    // keeps it true. For {a:0, b:3, c:0} the stored value goes false, true, true.
                    // An empty object sets nothing, so the stored value is left unchanged.
                    int followerSum = 0;
                    boolean sawFollowers = false;
                    final Iterator<String> keys = json.keys();
                    while(keys.hasNext()) {
                        final String k = keys.next();

                        int v = json.getInt(k);
                        followerSum+=v;
                        if(followerSum == 0 && !sawFollowers) {
                            MainSettings.setHasFollowers(false);
                            continue;
                        }
                        sawFollowers = true;
                        MainSettings.setHasFollowers(true);
                    }
                    // The no-followers popup is shown only when there is at least one child
                    // profile.
                    if(profiles != null && profiles.size()>0) {
                        if(!MainSettings.isHasFollowers()) {
                            Log.d("FILIDEBUG","User has no followers for children");
                            FollowersInfoPopup.handleDisplay(feedView.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getDefaultErrorHandler());
    }

    private void updateProfileHeadScroll(int i) {
        HorizontalScrollView headGroup = getViewById(R.id.main_feed_children_top_hscroll);
        if(headGroup != null) {
            // On the last page the row scrolls fully right; otherwise it scrolls to 50dp per
            // index, so page 3 scrolls to the pixel width of 150dp.
            if(i >= pagerAdapter.getCount()-1) {
                headGroup.fullScroll(View.FOCUS_RIGHT);
            }
            else {
                headGroup.smoothScrollTo((int)(i*dipToPixels(50)),0);
            }
        }

    }

    @Override
    protected View.OnClickListener getOnProfileClickInDrawer(Profile currentProfile, final int profileIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(feedView.this, "Specific profile sidebar");
                // The drawer gives an index into profiles, so the head and page are one higher,
                // past the all-kids page.
                setSelectedChild(profileIndex);
                updateSelectedChildHead(profileIndex + 1);
                updateProfileHeadScroll(profileIndex + 1);
                closeDrawer();
            }
        };
    }

    @Override
    protected void onAllProfilesClick() {
        MainApplication.reportButtonEvent(feedView.this, "Specific profile sidebar");
        // Only the page changes here; the heads are updated by the pager's page-change listener
        // when the page actually moves.
        setSelectedChild(ALL_KIDS_INDEX_FOR_SELECT);
    }

    // Page 0 is the all-kids feed, so profile pages are offset by one.
    private void setSelectedChild(final int profileIndex) {
        // No call is made if the page is already shown, so a smooth scroll is not restarted.
        if (viewPager.getCurrentItem() != profileIndex + 1) {
            viewPager.setCurrentItem(profileIndex + 1, true);
        }
    }

    private void hideAllChildrenTexts(ViewGroup headGroup, int ignore) {
        // Background 0 removes the highlight; the ignored head keeps its text and background as
        // they are.
        for (int i = 0; i < headGroup.getChildCount(); i++) {
            if(ignore != i) {
                headGroup.getChildAt(i).findViewById(R.id.topbar_feed_item_text).setVisibility(View.GONE);
                headGroup.getChildAt(i).setBackgroundResource(0);
            }
        }
    }

    private void updateSelectedChildHead(int indexInViewPager) {

        ViewGroup headGroup = getViewById(R.id.main_feed_children_top_container);
        hideAllChildrenTexts(headGroup, indexInViewPager);

        // The index must be below the head count, or getChildAt returns null. The expand animation
        // only runs if the text is hidden, so reselecting the current head does not replay it.
        TextView text = (TextView) headGroup.getChildAt(indexInViewPager).findViewById(R.id.topbar_feed_item_text);
        if (text.getVisibility() != View.VISIBLE) {
            headGroup.getChildAt(indexInViewPager).setBackgroundResource(R.drawable.grey_back_round);
            SimpleAnimations.expandWidth(text);
        }
    }

    private void addTopItem(ImageView imgContent, String textOnSelected, ViewGroup container) {
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.topbar_feed_item, container,false);
        TextView tv = (TextView) vg.findViewById(R.id.topbar_feed_item_text);
        // The label is set now but stays hidden until the head is selected.
        setTextNoLook(textOnSelected, tv);
        tv.setVisibility(View.GONE);
        vg.addView(imgContent, 0);

        // Read before addView, so it equals the position the new head gets and thus its page
        // index; the all-kids head gets 0.
        final int index = container.getChildCount();
        vg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(feedView.this, "Specific profile topbar");
                viewPager.setCurrentItem(index, true);
                updateSelectedChildHead(index);
            }
        });

        // Wrap width lets the head grow when its label expands.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container.addView(vg, params);
    }

    private void onProfiles() {
        if(isThisCreated()) {

            // Pages and heads are cleared first, so a repeated profiles delivery rebuilds instead
            // of duplicating.
            pagerAdapter.clear();

            NewsFragment mainView = new NewsFragment();
            // A null profile id marks the all-kids feed.
            mainView.setProfileId(null);
            // Fragments are added without notifying; a single notifyDataSetChanged follows once
            // all pages are in.
            pagerAdapter.addFragmentNoNotifiy(mainView);


            ViewGroup headGroup = getViewById(R.id.main_feed_children_top_container);
            headGroup.removeAllViewsInLayout();

            ImageView allChildren = new ImageView(this);
            allChildren.setImageResource(R.drawable.icon_zalvilia_face);
            allChildren.setAdjustViewBounds(true);
            allChildren.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            addTopItem(allChildren, lng.lookup("news_stream_button_all_kids"), headGroup);

            // One head per profile, in the same order as the fragments added in the next loop.
            for (Profile profile : profiles) {
                CheckableImageView childImg = new CheckableImageView(this);
                childImg.setAdjustViewBounds(true);
                childImg.canSelect(false);
                childImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ProfileFacesList.renderSingleProfile(profile.getProfileImageUrl(), childImg, this);
                addTopItem(childImg, profile.getFirstName(), headGroup);
            }

            for (Profile profile: profiles) {
                NewsFragment childView = new NewsFragment();
                childView.setProfile(profile);
                childView.setProfileId(profile.getProfileId());
                pagerAdapter.addFragmentNoNotifiy(childView);
            }
            pagerAdapter.notifyDataSetChanged();
            // The all-kids head starts selected to match page 0.
            updateSelectedChildHead(0);

            // The extra is a profile index (page minus one). It is removed afterwards, so a later
            // rebuild does not jump back to that page.
            if (getIntent().hasExtra("index")) {
                setSelectedChild(getIntent().getIntExtra("index", 0));
                getIntent().removeExtra("index");
            }
        }
    }

    private void InsureUserId() {
        // Runs only until registration has succeeded; the flag is set last, so an exception leaves
        // it false and the next creation tries again.
        if (!MainSettings.haveRegisteredForParse(this)) {
            ServerApi.getInstance(this).getMe(new OnSuccess<Me>() {
                @Override
                public void onSuccess(Me me) {
                    // The user id is stored before the install update, so the follower-count
                    // request can go ahead even if registration fails.
                    MainSettings.setMyUserId(feedView.this, me.getUserId());
                    askFollowerCounts();
                    try {
                        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                        installation.put("zalviliaUserId", MainSettings.getMyUserId(feedView.this));
                        installation.put("zalviliaUserEmail", MainSettings.getUserEmail(feedView.this));
                        // Saving is asynchronous; the flag below is set without waiting for the
                        // result.
                        installation.saveInBackground();
                        MainSettings.setHaveRegisteredForParse(true, feedView.this);
                    } catch (Exception e) {
                        Logger.getLogger("").log(Level.SEVERE, "", e);
                    }
                }
            }, getDefaultErrorHandler());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the guide and the phone-number popup are checked each time the
        // screen returns.
        GuideInfoHelper.handleDisplay(this);
        if(MainSettings.hasMissingPhoneNumber(this)) {
            AdditionalInfoPopup.handleDisplay(this);
        }
    }

    @Override
    public boolean canStartSettingsFromMenu() {
        return true;
    }

    @Override
    public boolean canStartFeedFromMenu() {
        // The feed entry is disabled in the menu because this screen is already the feed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay, and only leaves the screen when none is showing.
        if (popupFadebox.isVisable()) {
            popupFadebox.fadeOut();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets onProfiles check that the pager and adapter exist before rebuilding.
     */
    public boolean isThisCreated() {
        return thisCreated;
    }
}
