/*
 * Holds app-wide constants: a log tag, a system codes index path, post type keys in two spellings,
 * a post count and a result code.
 */
package com.zalvilia.android.constants;

public class AppConsts {

    public static final String APPTAG = "FILIDEBUG";

    /**
     * The doubled backslash is a Java escape, so the value contains a single backslash between the
     * two parts.
     */
    public static final String SYSTEM_CODES_INDEX = "System Codes\\Post Types";

    //post type keys
    public static final String NOTE_TYPE_REAL_CASE = "FHNote";
    public static final String GREETING_TYPE_REAL_CASE = "FHGreeting";
    public static final String DRAWING_TYPE_REAL_CASE = "FHDrawing";
    public static final String PICTURE_TYPE_REAL_CASE = "FHPicture";
    public static final String WISHLIST_TYPE_REAL_CASE = "FHWishlist";
    public static final String QUOTE_TYPE_REAL_CASE = "FHQuotation";
    public static final String AD_TYPE_REAL_CASE = "FHAd";

    //lowercase post type keys
    public static final String NOTE_TYPE_LOWERCASE = "fhnote";
    /**
     * Each lowercase key is its real-case key above with the letters lowered, for example
     * FHQuotation and fhquotation.
     */
    public static final String GREETING_TYPE_LOWERCASE = "fhgreeting";
    public static final String DRAWING_TYPE_LOWERCASE = "fhdrawing";
    public static final String PICTURE_TYPE_LOWERCASE = "fhpicture";
    public static final String WISHLIST_TYPE_LOWERCASE = "fhwishlist";
    public static final String QUOTE_TYPE_LOWERCASE = "fhquotation";
    public static final String AD_TYPE_LOWERCASE = "fhad";

    public static final int NUM_OF_POSTS = 10;

    /**
     * 0xca is 202 in decimal.
     */
    public static final int UPDATE_FEED_RESULT_CODE = 0xca;

}
