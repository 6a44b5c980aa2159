/*
 * Formats Joda DateTime values for display: a fixed date pattern, an HH:mm time in UTC, a
 * localized relative "ago" text, and an age in years and months. All labels come from LangHandler
 * keys. Months and years are counted as fixed 30- and 365-day spans, so the results are
 * approximate.
 */
package com.zalvilia.android.utils;

import android.content.Context;

import com.zalvilia.android.language.LangHandler;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public class DateDisplayer {
    /**
     * Fixed day counts used to turn a day total into weeks, months and years.
     */
    public static final int daysInYear = 365;
    public static final int daysInMonth = 30;
    public static final int daysInWeek = 7;

    private static final String lngPostfix = "since";

    public static String getDisplayOfDate(DateTime dt) {
        return dt.toString("d MMMM yyyy");
    }

    public static String getTimeDisplayFromNow(DateTime time, Context context) {

        // The suffix carries its own leading space; the single-unit texts use their own keys and
        // get no suffix.
        String since = " " + LangHandler.getInstance(context).lookup(lngPostfix);

        DateTime now = new DateTime();
        Duration duration = new Duration(time, now);

        // The first branch whose limit is not reached picks the unit. For example, 9 days fails
        // the under-7 test, passes the under-30 test and gives weeks = 1, so "one_week_ago" is
        // shown; 20 days gives "2 weeks" plus the suffix.
        if (duration.getStandardMinutes() == 0) {
            return duration.getStandardSeconds() + " " + LangHandler.getInstance(context).lookup("seconds") + since;
        } else if (duration.getStandardHours() == 0) {
            return duration.getStandardMinutes() == 1 ? LangHandler.getInstance(context).lookup("one_minute_ago")
                    : duration.getStandardMinutes() + " " + LangHandler.getInstance(context).lookup("minutes") + since;
        } else if (duration.getStandardDays() == 0) {
            return duration.getStandardHours() == 1 ? LangHandler.getInstance(context).lookup("one_hour_ago")
                    : duration.getStandardHours() + " " + LangHandler.getInstance(context).lookup("hours") + since;
        } else if (duration.getStandardDays() < daysInWeek) {
            return duration.getStandardDays() == 1 ? LangHandler.getInstance(context).lookup("one_day_ago")
                    : duration.getStandardDays() + " " + LangHandler.getInstance(context).lookup("days") + since;
        } else if (duration.getStandardDays() < daysInMonth) {
            long weeks = getDaysAsWeeks(duration.getStandardDays());

            // This division equals weeks, so the single-week text is used exactly when weeks is 1
            // (7 to 13 days).
            return duration.getStandardDays() / daysInWeek == 1 ? LangHandler.getInstance(context).lookup("one_week_ago")
                    : weeks + " " + LangHandler.getInstance(context).lookup("weeks") + since;
        } else if (duration.getStandardDays() < daysInYear) {
            long months = getDaysAsMonth(duration.getStandardDays());

            // 30 to 59 days gives the single-month text; 60 days shows 2 months.
            return duration.getStandardDays() / daysInMonth == 1 ? LangHandler.getInstance(context).lookup("one_month_ago")
                    : months + " " + LangHandler.getInstance(context).lookup("months") + since;
        } else {
            long years = getDaysAsYears(duration.getStandardDays());

            return duration.getStandardDays() / daysInYear == 1 ? LangHandler.getInstance(context).lookup("one_year_ago")
                    : years + " " + LangHandler.getInstance(context).lookup("years") + since;
        }
    }

    private static long getDaysAsYears(long standardDays) {
        return standardDays / daysInYear;
    }

    private static long getDaysAsMonth(long days) {
        return days / DateDisplayer.daysInMonth;
    }

    private static long getDaysAsWeeks(long days) {
        return days / DateDisplayer.daysInWeek;
    }

    public static String getDisplayOfTime(DateTime dt) {
        // A null value gives an empty string. The time is shown at UTC offset zero, whatever the
        // device's zone.
        return dt == null ? "" : dt.withZone(DateTimeZone.forOffsetMillis(0)).toString("HH:mm");
    }

    public static String getPersonAge(DateTime time, Context context) {
        LangHandler toUse = LangHandler.getInstance(context);

        DateTime now = new DateTime();
        Duration duration = new Duration(time, now);
        // A birth time at or after now yields the no-age label instead of a negative age.
        if (time.getMillis() >= now.getMillis()) {
            return toUse.lookup("profile_header_age_label_no_age");
        }

        // Months are the days left after whole years, divided by 30. For example, 400 days gives 1
        // year with 35 days left, so 1 month, shown as "1 years and 1 months".
        long months = ((duration.getStandardDays() % daysInYear) / daysInMonth);

        if ((duration.getStandardDays() / daysInYear == 0) && (months == 0)) {
            // Under 30 days there are no whole years or months, so only days are shown, such as
            // "12 days".
            return duration.getStandardDays() + " " + toUse.lookup("days");
        }

        return (duration.getStandardDays() / daysInYear) + " " + toUse.lookup("years") + " " + toUse.lookup("and") + " " + months + " " + toUse.lookup("months");
    }
}
