/*
 * Width reveal for a view: it measures the view's natural width, collapses the width to 0, makes
 * the view visible, then animates the layout width up to the measured value over
 * AnimationConstants.FADE_TIME_MS. When the animation ends the width is handed back to
 * wrap_content.
 */
package com.zalvilia.android.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilia.android.constants.AnimationConstants;

public class SimpleAnimations {

    /**
     * Shows a hidden view and grows its width from 0 to its wrap_content width.
     */
    public static void expandWidth(final View v) {
        // UNSPECIFIED in both directions measures the width the content wants with no parent
        // limit, e.g. a text needing 240 px measures 240 even inside a 200 px parent.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetWidth = v.getMeasuredWidth();
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        // One LayoutParams object is changed in every update and set again, because
        // setLayoutParams is what requests the new layout.
        lp.width = 0;
        v.setLayoutParams(lp);
        v.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, targetWidth);
        animator.setDuration(AnimationConstants.FADE_TIME_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.width = (Integer) animation.getAnimatedValue();
                v.setLayoutParams(lp);
            }
        });
        animator.addListener(new SimpleAnimationLisetner() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Going back to WRAP_CONTENT lets later content changes resize the view instead of
                // keeping a fixed pixel width.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
