/*
 * Declares the one callback that receives a chosen FilterTypes value to act on.
 */
package com.zalvilia.android.views.feedviews.filter;

public interface FilterSortCallback {
    void performFilter(FilterTypes type);
}
