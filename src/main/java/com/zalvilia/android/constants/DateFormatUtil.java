package com.zalvilia.android.constants;

public class DateFormatUtil  {

    /*
    * 	Defining the standard date format which the system uses
    * */
    public final static String StandardDateFormatString = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * In the pattern, +00:00 is literal text, so this offset is written unchanged whatever the
     * formatter's time zone is.
     */
    public final static String StandardDateFormatFullString = "yyyy-MM-dd'T'HH:mm:ss+00:00";

    /**
     * A day without padding, the full month name and a four-digit year.
     */
    public final static String StandardDisplayFormat = "d MMMM yyyy";

}
