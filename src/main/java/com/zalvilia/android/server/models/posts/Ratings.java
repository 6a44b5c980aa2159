/*
 * Holds one rating on a post, decoded from JSON by parseFromJson and collected in array order by
 * parseAllFromJson. createdDate is the only mandatory value: a missing key throws JSONException,
 * and non-ISO-8601 text makes Joda throw IllegalArgumentException. Every other field falls back to
 * an empty string through optString. Unlike Items it is not Parcelable, so it cannot be written
 * with writeTypedList.
 */
package com.zalvilia.android.server.models.posts;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ratings {
    private Date createdDate;
    /**
     * Kept as a string exactly as optString returns it. A numeric JSON rating arrives as its text
     * form, and nothing here converts it to a number.
     */
    private String rating;
    private String userId;
    private String userName;
    private String displayName;
    private String userImageUrl;
    private String relation;

    private Ratings(){
    }

    /**
     * Stores each argument through a private setter, so after construction the object exposes only
     * getters.
     */
    public Ratings(Date createddate, String rating, String userid, String username, String displayname, String userimageurl, String relation) {
        setCreatedDate(createddate);
        setRating(rating);
        setUserId(userid);
        setUserName(username);
        setDisplayName(displayname);
        setUserImageUrl(userimageurl);
        setRelation(relation);
    }

    /**
     * An empty array gives an empty list. The first element that fails to parse aborts the whole
     * list, and the exception propagates.
     */
    public static List<Ratings> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        List<Ratings> result = new ArrayList<Ratings>();
        for (int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static Ratings parseFromJson(JSONObject obj) throws JSONException, MalformedURLException{
        Date createddate;
        String rating;
        String userid;
        String username;
        String displayname;
        String userimageurl;
        String relation;

        DateTime dt = new DateTime(obj.getString("createdDate"));
        // toDate keeps the instant and drops the parsed time zone.
        createddate = dt.toDate();
        rating = obj.optString("rating");
        userid = obj.optString("userId");
        username = obj.optString("userName");
        displayname = obj.optString("displayName");
        userimageurl = obj.optString("userImageUrl");
        relation = obj.optString("relation");
        return new Ratings(createddate, rating, userid, username, displayname, userimageurl, relation);
    }

    public Date getCreatedDate() { return createdDate; }
    private void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    public String getRating() {
        return rating;
    }
    private void setRating(String rating) {
        this.rating = rating;
    }
    public String getUserId() {
        return userId;
    }
    private void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserName() {
        return userName;
    }
    private void setUserName(String userName) {
        this.userName = userName;
    }
    public String getDisplayName() {
        return displayName;
    }
    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getUserImageUrl() {
        return userImageUrl;
    }
    private void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
    public String getRelation() {
        return relation;
    }
    private void setRelation(String relation) {
        this.relation = relation;
    }
}
