package com.zalvilia.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pager adapter for the children header pages.
 */
public class ChildrenPagerAdapter<T extends Fragment> extends GenericFragmentStateAdapter<T> {

    /**
     * Adds nothing of its own; all page handling comes from GenericFragmentStateAdapter.
     */
    public ChildrenPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
