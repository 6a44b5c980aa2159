/*
 * Supplies display text by key, using the user settings' texts when they are non-empty and the
 * stored translations otherwise. The map is loaded on construction and loaded again on lookup
 * whenever it is empty, so clear makes the next lookup reload it.
 */
package com.zalvilia.android.language;

import android.content.Context;

import com.zalvilia.android.Settings.MainSettings;

import java.util.HashMap;

public class LangHandler {

    private static LangHandler instance;
    private Context context;
    private HashMap<String, String> stringTexts = new HashMap<>();

    public LangHandler(Context context) {
        this.context = context;
        reload();
    }

    public void reload() {
        if (context != null) {
            tryLoadStrings();
        }
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static LangHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LangHandler(context);
        }
        return instance;
    }

    /**
     * A key with no entry is returned unchanged, so callers still have text to show.
     */
    public String lookup(String index) {
        insureStrings();
        if (stringTexts == null) return "";
        if (stringTexts.containsKey(index)) {
            return stringTexts.get(index);
        }
        return index;
    }

    private void insureStrings() {
        if (stringTexts == null || stringTexts.size() == 0) {
            if (context != null) {
                tryLoadStrings();
            }
        }
    }

    private void tryLoadStrings() {
        // If both the user texts and the translations are missing, the current map is left as it
        // is.
        if (MainSettings.getUserSettings(context) != null && MainSettings
                .getUserSettings(context).getTexts() != null && MainSettings
                .getUserSettings(context).getTexts().size() > 0) {
            stringTexts = MainSettings.getUserSettings(context).getTexts();
        } else if (MainSettings.getTranslations(context) != null) {
            stringTexts = MainSettings.getTranslations(context);
        }
    }

    public void clear() {
        stringTexts = new HashMap<>();
    }
}
