/*
 * Runs the getting-started screen: a skip label that finishes the activity, and a ViewPager of
 * five intro pages with a PagerIndicator of dots under it. createAndSetView sets the layout first,
 * because every getViewById lookup after it needs the inflated views. The pages are then added to
 * IntroAdapter, the adapter is set on the pager, and only after that is the indicator linked to
 * both. getFragmentFor packs each page's looked-up body, title, image and button flag into a
 * Bundle for introFragment.
 */
package com.zalvilia.android.views.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.IntroAdapter;
import com.zalvilia.android.fonts.FontHandler;
import com.zalvilia.android.widgets.PagerIndicator;

public class mainIntro extends ZalviliaBaseActivity{

    private ViewPager pager;
    private IntroAdapter pagerAdapter;

    @Override
    public void createAndSetView(Bundle savedInstanceState) {
        // Reports the screen only on a fresh start, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            reportScreen("Getting started screen");
        }
        setContentView(R.layout.main_intro);
        getSupportActionBar().hide();

        //skip button
        TextView skip = getViewById(R.id.main_intro_skip_label);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.reportButtonEvent(mainIntro.this, "skip");
                finish();
            }
        });
        FontHandler.setDefaultToTextView(skip);
        skip.setText(lng.lookup("getting_started_skip_text"));
        //the view pager
        PagerIndicator indicator = getViewById(R.id.main_intro_indicator);
        // The first drawable marks the current page and the second marks every other page.
        indicator.setResources(R.drawable.selected_circle, R.drawable.circle);
        indicator.setSize(25);

        pager = getViewById(R.id.main_intro_pager);
        pagerAdapter = new IntroAdapter(getSupportFragmentManager());
        // Pages are shown in the order they are added, so step1 through step5 appear left to
        // right.
        pagerAdapter.addFragment(getFragmentFor(lng.lookup("getting_started_body_step1"), lng.lookup("getting_started_title_step1"), R.drawable.intro_1, false));
        pagerAdapter.addFragment(getFragmentFor(lng.lookup("getting_started_body_step2"), lng.lookup("getting_started_title_step2"), R.drawable.intro_2, false));
        pagerAdapter.addFragment(getFragmentFor(lng.lookup("getting_started_body_step3"), lng.lookup("getting_started_title_step3"), R.drawable.intro_3, false));
        pagerAdapter.addFragment(getFragmentFor(lng.lookup("getting_started_body_step4"), lng.lookup("getting_started_title_step4"), R.drawable.intro_4, false));
        // Only this fifth and last page passes true, so it alone shows the create-child button.
        pagerAdapter.addFragment(getFragmentFor(lng.lookup("getting_started_body_step5"), lng.lookup("getting_started_title_step5"), R.drawable.intro_5, true));
        pager.setAdapter(pagerAdapter);
        indicator.setPagerAndAdapter(pager, null, pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    private Fragment getFragmentFor(String txt, String title, int drawable, boolean showCreateChildButton) {
        // These keys must match the ones read in introFragment.onCreateView.
        Bundle b = new Bundle();
        b.putString("text", txt);
        b.putString("title", title);
        b.putBoolean("createbtn", showCreateChildButton);
        b.putInt("image", drawable);
        // Uses the Bundle constructor, which stores b as the fragment arguments so the page
        // survives being recreated.
        return new introFragment(b);
    }
}
