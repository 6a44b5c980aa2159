package com.zalvilia.android.constants;

/**
 * Shared animation timing values, all in milliseconds.
 */
public class AnimationConstants {
    //default duration of fade animations
    public static final int FADE_TIME_MS = 500;
}
