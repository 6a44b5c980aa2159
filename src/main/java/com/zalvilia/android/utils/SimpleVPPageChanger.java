package com.zalvilia.android.utils;

import android.support.v4.view.ViewPager;

/**
 * A page change listener whose callbacks all default to doing nothing.
 */
public abstract class SimpleVPPageChanger extends ViewPager.SimpleOnPageChangeListener {
}
