/*
 * Holds an email, name, id, registration flag and login provider read from JSON. parseFromJson
 * reads the five keys and passes them to the public constructor, which stores them through private
 * setters. parseAllFromJson maps an array of objects through parseFromJson. String fields default
 * to an empty string when their key is absent.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private String Email;
    private String Name;
    private String Id;
    private boolean HasRegistered;
    private String LoginProvider;

    // Empty constructor
    private UserInfo(){
    }

    /**
     * Keeps element order, and an empty array gives an empty list. A non-object element makes
     * getJSONObject throw JSONException, discarding the partial list.
     */
    public static List<UserInfo> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<UserInfo> result = new ArrayList<UserInfo>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }


    public static UserInfo parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        
        String email = obj.optString("Email");
        String name = obj.optString("Name");
        String id = obj.optString("Id");
        // "HasRegistered" may come as a JSON boolean or as an integer, where any non-zero value
        // means true.
        boolean hasregistered = obj.optBoolean("HasRegistered") || obj.optInt("HasRegistered") != 0;
        // For example, a value of 1 fails optBoolean but optInt returns 1, giving true. A JSON
        // true passes optBoolean. An absent key gives false from both.
        String loginprovider = obj.optString("LoginProvider");
        return new UserInfo(email, name, id, hasregistered, loginprovider);
    }


    // Getters

    public String getEmail() {
        return Email;
    }

    public String getName() {
        return Name;
    }

    public String getId() {
        return Id;
    }

    public boolean getHasRegistered() {
        return HasRegistered;
    }

    public String getLoginProvider() {
        return LoginProvider;
    }

    // Constructor and setters

    public UserInfo(String email, String name, String id, boolean hasregistered, String loginprovider) {
        setEmail(email);
        setName(name);
        setId(id);
        setHasRegistered(hasregistered);
        setLoginProvider(loginprovider);
    }

    private void setEmail(String Email) {
        this.Email = Email;
    }

    private void setName(String Name) {
        this.Name = Name;
    }

    private void setId(String Id) {
        this.Id = Id;
    }

    private void setHasRegistered(boolean HasRegistered) {
        this.HasRegistered = HasRegistered;
    }

    private void setLoginProvider(String LoginProvider) {
        this.LoginProvider = LoginProvider;
    }
}
