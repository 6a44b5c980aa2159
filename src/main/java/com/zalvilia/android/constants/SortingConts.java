package com.zalvilia.android.constants;

/*
* Stores constants that has anything to do with sorting in patterns, indexes, filters, etc..
* */
public class SortingConts {
    /**
     * Sort key compared as spelled, including its case.
     */
    public static final String SORT_BY_PUBLISH = "PublishDate";
}
