/*
 * Holds one comment on a post read from JSON: its text, creation time, and the commenting user's
 * id, name, image URL, relation and display name. parseFromJson reads each key and passes the
 * values to the public constructor, which stores them through private setters. parseAllFromJson
 * applies parseFromJson to every object in an array. Only createdDate is required; absent string
 * keys become empty strings.
 */
package com.zalvilia.android.server.models.posts;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments {

    private String text;
    /**
     * Kept as a Joda DateTime rather than converted to java.util.Date, so callers work with Joda's
     * date type directly.
     */
    private DateTime createdDate;
    private String userId;
    private String userName;
    private String userImageUrl;
    private String relation;
    private String displayName;


    // Empty constructor
    private Comments(){
    }

    /**
     * Keeps element order, and an empty array gives an empty list. The first element that is not
     * an object or fails to parse throws, so no partial list is returned.
     */
    public static List<Comments> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<Comments> result = new ArrayList<Comments>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }


    public static Comments parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        
        String text = obj.optString("text");
        // getString makes createdDate mandatory: a missing key throws JSONException. Unparseable
        // text makes Joda throw IllegalArgumentException, which is unchecked and not in the throws
        // clause.
        DateTime createddate = new DateTime(obj.getString("createdDate"));
        String userid = obj.optString("userId");
        String username = obj.optString("userName");
        String userimageurl = obj.optString("userImageUrl");
        String relation = obj.optString("relation");
        String displayname = obj.optString("displayName");
        // Arguments follow the constructor's parameter order; six of them are Strings, so swapping
        // two still compiles.
        return new Comments(text, createddate, userid, username, userimageurl, relation, displayname);
    }


    // Getters

    public String getText() {
        return text;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getRelation() {
        return relation;
    }

    public String getDisplayName() {
        return displayName;
    }

    // Constructor and setters

    public Comments(String text, DateTime createddate, String userid, String username, String userimageurl, String relation, String displayname) {
        setText(text);
        setCreatedDate(createddate);
        setUserId(userid);
        setUserName(username);
        setUserImageUrl(userimageurl);
        setRelation(relation);
        setDisplayName(displayname);
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }

    private void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    private void setRelation(String relation) {
        this.relation = relation;
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
