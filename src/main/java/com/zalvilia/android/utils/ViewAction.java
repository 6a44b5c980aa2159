/*
 * Callback applied to a single View while ViewUtils walks a view tree.
 */
package com.zalvilia.android.utils;

import android.view.View;

public interface ViewAction{
    public void onView(View view);
}
