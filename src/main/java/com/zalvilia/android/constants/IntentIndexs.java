/*
 * String keys shared by code that stores values under them and code that reads them back. A value
 * is found only when both sides use the same constant.
 */
package com.zalvilia.android.constants;

public class IntentIndexs {
    public static final String POST_INDEX = "post";
    public static final String PROFILE_INDEX = "profile";
    public static final String FOLLOWER_INDEX = "follower";
    public static final String TITLE_INDEX = "title";
    public static final String INDEX_INDEX = "index";
    public static final String POST_ID_INDEX = "postid";
    public static final String PROFILE_ID_INDEX = "profileid";
    public static final String NOTIFICATION_COUNTER = "notifications";
    /**
     * The key text is just "height" or "width", without the "max" that the constant names carry.
     */
    public static final String MAX_HEIGHT = "height";
    public static final String MAX_WIDTH = "width";
    public static final String DATA_INDEX = "data";
    public static final String INCLUDE_KEYS_INDEX = "keys";
    public static final String URI_INDEX = "uri";
    public static final String URL_INDEX = "url";
}
