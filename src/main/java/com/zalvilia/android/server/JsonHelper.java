package com.zalvilia.android.server;

import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Every key of the object mapped to its value as a string, in the object's key order.
     * A null object gives an empty map.
     */
    public static SimpleLinkedHashMap<String, String> parseMap(JSONObject obj) throws JSONException {
        SimpleLinkedHashMap<String, String> result = new SimpleLinkedHashMap<String, String>();
        if (obj == null)
            return result;
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, obj.getString(key));
        }
        return result;
    }

    /**
     * The array's elements as strings, in order and with duplicates. A null array gives an empty
     * list.
     */
    public static List<String> parseListOfStrings(JSONArray arr) throws JSONException {
        ArrayList<String> result = new ArrayList<String>();
        if (arr == null)
            return result;
        for (int i = 0; i < arr.length(); i++) {
            result.add(arr.getString(i));
        }
        return result;
    }
}
