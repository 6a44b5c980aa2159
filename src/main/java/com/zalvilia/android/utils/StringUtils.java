/*
 * Small string helpers: joining a list with a delimiter, and taking the first word of a name.
 */
package com.zalvilia.android.utils;

import java.util.List;

public class StringUtils {

    public static String join(List<String> list, String delim) {
        if (list == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for(String s : list)
            sb.append(s).append(delim);

        // Drops the trailing delimiter: ["a","b"] with ", " builds "a, b, " and returns "a, b".
        // Math.max keeps an empty list at "".
        return sb.substring(0, Math.max(sb.length()-delim.length(), 0));
    }

    public static String getFirstNameFromName(String name) {
        // A null name throws here. Leading spaces are trimmed first, so " Ann Lee" gives "Ann".
        String toReturn = name.trim();

        int index = toReturn.indexOf(" ");
        if (index != -1)
            toReturn = toReturn.substring(0, index);

        return toReturn;
    }
}
