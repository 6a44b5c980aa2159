/*
 * Side-menu screen whose createAndSetView installs the drawer layout and fills a DrawerAdapter
 * with a profiles title, the all-kids entry and a "more" section, then asks MainCache for the
 * profiles. When the profiles arrive, it rebuilds the list with one entry per profile between the
 * two sections. An ActionBarDrawerToggle links the drawer to the action bar home button and
 * records whether the drawer has settled open, which onBackPressed uses to close the drawer
 * instead of leaving the screen. Subclasses decide through the abstract methods whether the feed
 * and settings entries leave this screen and what a profile click does.
 */
package com.zalvilia.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.adapters.DrawerAdapter;
import com.zalvilia.android.server.cache.MainCache;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.sidebar.ActionSideData;
import com.zalvilia.android.sidebar.ChildSideData;
import com.zalvilia.android.sidebar.TitleSideData;
import com.zalvilia.android.views.children.CreateChild;
import com.zalvilia.android.views.children.addFollower;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.views.settings.settingsView;

import java.util.List;

/**
 * ZalviliaBaseDrawerActivity - base activity with a side menu drawer
 * listing the profiles and the more actions.
 */
public abstract class ZalviliaBaseDrawerActivity extends  ZalviliaBaseActivity {

    private ListView mLeftDrawer;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter leftAdapter;
    /**
     * Set only in the toggle's closed and opened callbacks, so it changes once the drawer has
     * settled, not while it slides.
     */
    private boolean drawerIsOpen = false;

    /**
     * createAndSetView - this function is called in the oncreate function and when recreating
     * the ui when the language is changed.
     *
     * @param savedInstanceState
     */
    @Override
    public void createAndSetView(Bundle savedInstanceState)
    {
        // Runs again on each reload broadcast, so the layout, adapter and toggle are all recreated
        // with strings from the reloaded language.
        setContentView(R.layout.main_drawer_layout);
        leftAdapter = new DrawerAdapter(this, R.layout.drawer_item);

        // The static entries are added at once so the menu works before profiles load: profiles
        // title, all kids, more title, add profile, add follower, settings.
        setAdapterDataBefore();
        setAdapterDataAfter();

        MainCache.getProfiles(this, new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> ret) {
                // Clearing and re-adding the static entries puts the profiles between the two
                // sections; with two profiles the list becomes profiles title, all kids, profile
                // 0, profile 1, more title and its three actions.
                leftAdapter.clear();
                setAdapterDataBefore();

                // count is the profile's position in ret, so the third profile is passed index 2.
                int count = 0;
                for (Profile p : ret) {
                    leftAdapter.add(new ChildSideData(p.getUserRelation(),p.getProfileImageUrl(), p.getFirstName()), getOnProfileClickInDrawer(p, count));
                    count++;
                }

                setAdapterDataAfter();
            }
        }, getDefaultErrorHandler());

        // Looked up only after setContentView above, since these ids belong to main_drawer_layout.
        mDrawerLayout = getViewById(R.id.drawer_layout);
        mLeftDrawer = getViewById(R.id.left_drawer);

        mLeftDrawer.setAdapter(leftAdapter);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.open,
                R.string.close
        ) {
            /** Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerIsOpen = false;
            }

            /** Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerIsOpen = true;
                reportScreen("Menu screen");
            }
        };

        // The toggle gets the drawer's open and close events through this listener, which keeps
        // drawerIsOpen and the home icon in step with the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Shows the home button whose clicks the toggle handles in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    /**
     * onKeyDown - when menu is clicked bring up the side bar menu.
     *
     * @param keycode - type of key clicked (back, menu etc.)
     * @param e - the key click event
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The menu key opens the drawer and never closes it; any other key goes to the superclass.
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                MainApplication.reportButtonEvent(this, "Slide in / out sidebar");
                mDrawerLayout.openDrawer(mLeftDrawer);
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Appends the "more" section, a title and three actions; of these, only the settings entry
     * checks a subclass hook before leaving this screen.
     */
    private void setAdapterDataAfter()
    {
        leftAdapter.add(new TitleSideData(lng.lookup("menu_section_header_more")));

        leftAdapter.add(new ActionSideData(
                R.drawable.icon_add_child,
                lng.lookup("menu_more_item_add_profile")), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(ZalviliaBaseDrawerActivity.this, "Add child sidebar");
                Intent i = new Intent(ZalviliaBaseDrawerActivity.this, CreateChild.class);
                startActivity(i);
            }
        });

        leftAdapter.add(new ActionSideData(R.drawable.icon_add_follower, lng.lookup("add_follower_text")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(ZalviliaBaseDrawerActivity.this, "Add follower sidebar");
                Intent followerIntent = new Intent(ZalviliaBaseDrawerActivity.this, addFollower.class);
                startActivity(followerIntent);
            }
        });

        leftAdapter.add(new ActionSideData(R.drawable.sidebar_settings, lng.lookup("menu_more_item_settings")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When allowed, settings opens with no transition animation and this activity
                // finishes, so it is replaced rather than left underneath; otherwise the click
                // only closes the drawer.
                if(canStartSettingsFromMenu()) {
                    MainApplication.reportButtonEvent(ZalviliaBaseDrawerActivity.this, "Settings");
                    startActivity(new Intent(ZalviliaBaseDrawerActivity.this, settingsView.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
                else {
                    mDrawerLayout.closeDrawer(mLeftDrawer);    // Do nothing, just close the drawer.
                }

            }
        });
    }

    /**
     * Appends the profiles title and the all-kids entry; when canStartFeedFromMenu is false, the
     * subclass handles the click in onAllProfilesClick and the drawer closes.
     */
    private void setAdapterDataBefore()
    {
        leftAdapter.add(new TitleSideData(lng.lookup("menu_section_header_profiles")));
        leftAdapter.add(new ActionSideData(
                R.drawable.profile_image_all_kids_sidemenu,
                lng.lookup("news_stream_button_all_kids")), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(canStartFeedFromMenu()) {
                    startActivity(new Intent(ZalviliaBaseDrawerActivity.this, feedView.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
                else {
                    onAllProfilesClick();
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                }

            }
        });
    }

    /**
     * Closes every drawer in the layout, not only the left one.
     */
    public void closeDrawer()
    {
        mDrawerLayout.closeDrawers();
    }

    /**
     * syncState runs after state restore so the home icon matches the drawer; the toggle exists
     * because onCreate already called createAndSetView.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Only items the toggle handles (the home button) are consumed and reported; every other item
     * returns false without reaching the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ( mDrawerToggle.onOptionsItemSelected(item)) {
            MainApplication.reportButtonEvent(ZalviliaBaseDrawerActivity.this, "Slide in / out sidebar");
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * When the drawer is fully open, back closes it; the next press goes to the superclass.
     */
    @Override
    public void onBackPressed()
    {
        if(drawerIsOpen)
            mDrawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }


    /**
     * True makes the all-kids entry start the feed and finish this screen; false keeps the screen
     * and calls onAllProfilesClick.
     */
    public abstract boolean canStartFeedFromMenu();

    /**
     * True makes the settings entry start settings and finish this screen; false only closes the
     * drawer.
     */
    public abstract boolean canStartSettingsFromMenu();

    /**
     * profileIndex is the profile's zero-based position in the loaded profile list.
     */
    protected abstract View.OnClickListener getOnProfileClickInDrawer(Profile p, int profileIndex);

    /**
     * onAllProfilesClick - Clicked "All Profiles" button. Used when the activity should navigate somewhere else
     * if the Feed is pressed.
     */
    protected abstract void onAllProfilesClick();
}
