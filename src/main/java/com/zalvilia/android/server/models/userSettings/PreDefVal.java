/*
 * Holds a key, value and description triple parsed from JSON. Lists of these are built from
 * arrays, and getListAsValues flattens a collection down to its values.
 */
package com.zalvilia.android.server.models.userSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreDefVal {
    private String key;
    private String value;
    private String description;

    private PreDefVal(){}

    public PreDefVal(String key, String value, String description){
        this.key = key;
        this.value = value;
        this.description = description;
    }

    public static PreDefVal parseFromJson(JSONObject object){
        // Each missing key yields an empty string, so a partial object still parses.
        String key = object.optString("key");
        String value = object.optString("value");
        String description = object.optString("description");
        return new PreDefVal(key, value,description);
    }

    /**
     * The list keeps the array's order. An element that is not a JSON object throws JSONException.
     */
    public static List<PreDefVal> parseAllFromJson(JSONArray object) throws JSONException {
        ArrayList<PreDefVal> result = new ArrayList<PreDefVal>();
        for(int i = 0; i < object.length(); i++){
            result.add(parseFromJson(object.getJSONObject(i)));
        }
        return result;
    }

    public String getKey(){
        return key;
    }

    public String getValue(){
        return value;
    }

    public String getDescription(){
        return description;
    }

    /**
     * Values are added in the collection's iteration order, and duplicate values are kept. An
     * empty collection gives an empty list.
     */
    public static List<String> getListAsValues(Collection<PreDefVal> values){
        List<String> strs = new ArrayList<String>();
        for(PreDefVal val : values){
            strs.add(val.getValue());
        }
        return strs;
    }
}
