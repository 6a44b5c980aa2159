/*
 * Holds a phone number as a country code plus a local value and converts it to and from JSON
 * objects keyed countryCode and value. parseAllFromJson and getListAsJson apply the single-item
 * parseFromJson and getAsJson to whole arrays and lists. Both directions use the same keys, so a
 * list written out can be read back.
 */
package com.zalvilia.android.server.models;

import com.zalvilia.android.dataStructures.SafeJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneItem {
    private String countryCode;
    private String value;

    private PhoneItem(){}

    public PhoneItem(String countryCode, String value){
        this.countryCode = countryCode;
        this.value = value;
    }

    public static PhoneItem parseFromJson(JSONObject object) throws JSONException {
        // Missing keys give empty strings rather than errors.
        String countryCode = object.optString("countryCode");
        String phone = object.optString("value");

        return new PhoneItem(countryCode, phone);
    }

    public static List<PhoneItem> parseAllFromJson(JSONArray array) throws JSONException {
        ArrayList < PhoneItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++){
            items.add(parseFromJson(array.getJSONObject(i)));
        }
        return items;
    }

    public static JSONArray getListAsJson(List<PhoneItem> items){
        ArrayList<JSONObject> parts = new ArrayList<>();
        for(PhoneItem item : items){
            parts.add(item.getAsJson());
        }
        // The JSONArray is built from the collection of per-item objects, keeping list order.
        return new JSONArray(parts);
    }

    public JSONObject getAsJson(){
        SafeJsonObject obj = new SafeJsonObject();
        obj.put("value", value);
        obj.put("countryCode", countryCode);
        return obj;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Joins the two parts with a plus and a space: countryCode 45 and value 12345678 give +45
     * 12345678. With both fields empty the result is a plus followed by a space.
     */
    public String getPhoneAsString() {
        return "+" + countryCode + " " + value;
    }
}
