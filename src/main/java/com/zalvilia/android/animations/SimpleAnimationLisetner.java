package com.zalvilia.android.animations;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks all default to doing nothing.
 */
public class SimpleAnimationLisetner extends AnimatorListenerAdapter {
}
