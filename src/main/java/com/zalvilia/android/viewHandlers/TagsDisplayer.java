/*
 * Joins tags into one string with a bullet between each pair and none after the last, so a null or
 * empty list gives "".
 */
package com.zalvilia.android.viewHandlers;

import java.util.List;

public class TagsDisplayer {
    private static final String bullet = "\u2022";

    public static String getDisplayString(List<String> tags){
        String res = "";
        if(tags != null && tags.size() > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.size() - 1; ++i)
                sb.append(tags.get(i)).append(bullet);
            res = sb.append(tags.get(tags.size() - 1)).toString();
        }

        return res;
    }
}
