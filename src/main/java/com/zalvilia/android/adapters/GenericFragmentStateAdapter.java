/*
 * Backs a fragment pager with a list of fragments held in memory. The add methods append pages,
 * and all of them except addFragmentNoNotifiy tell the pager at once; getItem and getCount read
 * straight from the list.
 */
package com.zalvilia.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PagerAdapter that uses an Internal collection for Fragments
 */
public class GenericFragmentStateAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> pages = new ArrayList<T>();


    public GenericFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on each
        // notifyDataSetChanged, so pages are rebuilt from the list.
        return POSITION_NONE;
    }

    public void addFragment(T frag) {
        pages.add(frag);
        notifyDataSetChanged();
    }
    /**
     * The caller must call notifyDataSetChanged before the pager next reads the count.
     */
    public void addFragmentNoNotifiy(T fragment) {
        pages.add(fragment);
    }



    public void addFragments(T... fragments) {
        Collections.addAll(pages, fragments);
        notifyDataSetChanged();
    }
    public void addFragments(Collection<T> fragments) {
        pages.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int i) {
        return pages.get(i);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public void clear() {
        pages.clear();
        // Errors thrown while notifying are logged at SEVERE to the root logger instead of being
        // passed on.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.getLogger("").log(Level.SEVERE, "", e);
        }
    }
}
