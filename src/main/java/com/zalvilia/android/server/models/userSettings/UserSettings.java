/*
 * Bundles the UI texts, predefined value lists and CoreSettings that all come from one settings
 * JSON object. parseFromJson requires the "texts", "predefinedValues" and "settings" objects,
 * because getJSONObject throws when any of them is missing. It parses texts with
 * JsonHelper.parseMap, the predefined lists with parsePreDefValInArr, and the settings with
 * CoreSettings.parseFromJson. getRelationTypes and getRoles look up fixed category names in
 * predefinedValues, and getMaxSizePostImages reads through settings, so both fields must be set
 * before these are called.
 */
package com.zalvilia.android.server.models.userSettings;

import android.graphics.Point;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.server.JsonHelper;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings {
    private SimpleLinkedHashMap<String,String> texts;
    private SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> predefinedValues;
    private CoreSettings settings;

    private UserSettings(){}

    public UserSettings(SimpleLinkedHashMap<String,String> texts, SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> predefinedvalues, CoreSettings settings){
        setTexts(texts);
        setPredefinedValues(predefinedvalues);
        setSettings(settings);
    }

    public static List<UserSettings> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<UserSettings> result = new ArrayList<UserSettings>();
        for(int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static UserSettings parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        SimpleLinkedHashMap<String,String> texts = JsonHelper.parseMap(obj.getJSONObject("texts"));
        SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> predefinedvalues = parsePreDefValInArr(obj.getJSONObject("predefinedValues"));
        CoreSettings settings = CoreSettings.parseFromJson(obj.getJSONObject("settings"));
        return new UserSettings(texts, predefinedvalues, settings);
    }

    /**
     * Each key of the object must map to another JSON object, which JsonHelper.parseMap turns into
     * a string map stored under that key.
     */
    private static SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,String>> parseMapInMap(JSONObject object) throws JSONException {
        SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,String>> result = new SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,String>>();
        Iterator<String> iterator = object.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            result.put(key, JsonHelper.parseMap(object.getJSONObject(key)));
        }
        return result;
    }

    /**
     * Each key names a category whose value must be a JSON array of key, value and description
     * objects. The inner map is keyed by each entry's own key; for example, "Relation Types"
     * mapped to an entry with key "a" becomes a map from "Relation Types" to a map from "a" to
     * that PreDefVal.
     */
    private static SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> parsePreDefValInArr(JSONObject object) throws JSONException {
        SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> result = new SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>>();
        Iterator<String> iterator = object.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            // getJSONArray throws if a category holds anything other than an array, which aborts
            // the whole settings parse.
            List<PreDefVal> val = PreDefVal.parseAllFromJson(object.getJSONArray(key));
            SimpleLinkedHashMap<String,PreDefVal> toInsert = new SimpleLinkedHashMap<String,PreDefVal>();
            for(PreDefVal pval: val){
                toInsert.put(pval.getKey(), pval);
            }
            result.put(key, toInsert);
        }
        return result;
    }

    public SimpleLinkedHashMap<String,String> getTexts(){
        return this.texts;
    }

    public void setTexts(SimpleLinkedHashMap<String,String> texts){
        this.texts = texts;
    }

    public SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> getPredefinedValues(){
        return this.predefinedValues;
    }

    public void setPredefinedValues(SimpleLinkedHashMap<String,SimpleLinkedHashMap<String,PreDefVal>> predefinedValues){
        this.predefinedValues = predefinedValues;
    }

    public CoreSettings getSettings(){
        return this.settings;
    }

    public void setSettings(CoreSettings settings){
        this.settings = settings;
    }

    @JsonIgnore
    public SimpleLinkedHashMap<String, PreDefVal> getRelationTypes(){
        return this.predefinedValues.get("Relation Types");
    }

    @JsonIgnore
    public SimpleLinkedHashMap<String, PreDefVal> getRoles(){
        return this.predefinedValues.get("Group Types");
    }

    /**
     * The Point's x is the post width and its y is the post height. This throws
     * NullPointerException if settings is null.
     */
    public Point getMaxSizePostImages(){
        return new Point(this.settings.getPostMaxWidth(), this.settings.getPostMaxHeight());
    }
}
