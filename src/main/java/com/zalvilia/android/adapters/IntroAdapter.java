/*
 * Fragment pager with no behaviour beyond GenericFragmentStateAdapter, used raw-typed.
 */
package com.zalvilia.android.adapters;

import android.support.v4.app.FragmentManager;

public class IntroAdapter extends GenericFragmentStateAdapter {
    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }
}
