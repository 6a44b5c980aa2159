/*
 * Turns relation and role keys into display text using the lists in the stored user settings, and
 * falls back to the key itself when the settings, the list or the key is missing. getRealRelation
 * adds a second fallback: when there is no relation, it shows the first part of the given name.
 */
package com.zalvilia.android.viewHandlers;

import android.content.Context;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.server.models.userSettings.PreDefVal;
import com.zalvilia.android.utils.StringUtils;

public class NewsPostRenders {
    public static String getRealRelation(String relationToLookup, String nameToShow, Context context) {
        String relation;

        // The literal text "null" counts as no relation, just like null and an empty string.
        if (relationToLookup == null || relationToLookup.length() == 0 || relationToLookup.equals("null")){
            // In case no relation exists take the first part of the name.
            relation = StringUtils.getFirstNameFromName(nameToShow);
        }
        else {
            relation = lookupRelation(relationToLookup, context);
        }

        return relation;
    }

    public static String lookupRelation(String relationToFind, Context context){
        String relation = relationToFind;

        if (MainSettings.getUserSettings(context) != null &&
                MainSettings.getUserSettings(context).getRelationTypes() != null){

            SimpleLinkedHashMap<String, PreDefVal> relationTypes = MainSettings.getUserSettings(context).getRelationTypes();

            // An unknown key is returned as given, so the caller still gets text to show.
            if (relationTypes.containsKey(relationToFind))
                relation = relationTypes.get(relationToFind).getValue();
        }

        return relation;
    }

    public static String lookupRole(String roleToFind, Context context){
        String role = roleToFind;

        if (MainSettings.getUserSettings(context) != null &&
                MainSettings.getUserSettings(context).getRoles() != null){

            SimpleLinkedHashMap<String, PreDefVal> roles = MainSettings.getUserSettings(context).getRoles();

            // Same fallback as lookupRelation, using the roles list instead.
            if (roles.containsKey(roleToFind))
                role = roles.get(roleToFind).getValue();
        }

        return role;

    }
}
