package com.zalvilia.android.dataStructures;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose put methods throw nothing: a failed put is logged and the key is left out.
 * As in JSONObject, a null value removes the key.
 */
public class SafeJsonObject extends JSONObject {

    public SafeJsonObject() {
        super();
    }

    @Override
    public SafeJsonObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            Log.e("SafeJsonObject", "put " + name, e);
        }
        return this;
    }

    @Override
    public SafeJsonObject put(String name, int value) {
        return put(name, (Object) value);
    }
}
