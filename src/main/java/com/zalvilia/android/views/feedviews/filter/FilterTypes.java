/*
 * Enumerates the filter and ordering choices that performFilter receives.
 */
package com.zalvilia.android.views.feedviews.filter;

public enum FilterTypes {
    foto, overview, drawing, note, qoute, wishList, reverseTimeline }
