/*
 * Holds one follower entry of a profile, decoded from a JSON object. FullProfile.parseFromJson
 * calls parseAllFromJson here on its "followers" array. That method calls parseFromJson per
 * element, which reads each key and passes the values to the public constructor. The constructor
 * stores them through private setters, so an instance does not change after parsing. Callers read
 * it only through the getters.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullProfileFollowers {
	
	private int id;
	private String name;
	private boolean active;
	private String profileId;
	private String relation;
	private String role;
	private String userId;
	private String imageId;
	private String imageUrl;
	private String followerId;
	private String followerEmail;
	
	private FullProfileFollowers()
	{
		
	}
	
	
    /**
     * Stores each argument as given, with no validation. Null strings are accepted.
     */
    public FullProfileFollowers(int id, String name, boolean active, String profileid, String relation, 
    		String role, String userid, String imageid, String imageurl, String followerid, String followeremail)
    {
    	this.setId(id);
        this.setName(name);
        this.setActive(active);
        this.setProfileId(profileid);
        this.setRelation(relation);
        this.setRole(role);
        this.setUserId(userid);
        this.setImageId(imageid);
        this.setImageUrl(imageurl);
        this.setFollowerId(followerid);
        this.setFollowerEmail(followeremail);
    	
    }
    /**************** Serialization methods ****************/

    public static List<FullProfileFollowers> parseAllFromJson(JSONArray arr)
            throws JSONException, MalformedURLException {
        // Keeps array order and returns an empty list for an empty array. Any element that is not
        // a JSON object makes getJSONObject throw, which abandons the whole list.
        List<FullProfileFollowers> result = new ArrayList<FullProfileFollowers>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Every key is optional. Missing strings become empty and a missing id becomes 0, so this
     * method itself never fails on absent keys.
     */
    public static FullProfileFollowers parseFromJson(JSONObject obj)
            throws JSONException, MalformedURLException
    {
    	int id = obj.optInt("id");
    	String name = obj.optString("name");
    	// The server sends "active" as a number, not a boolean. Any non-zero value means true, so
    	// 1 and -1 both give true, while 0 or a missing key gives false.
    	boolean active = obj.optInt("active") != 0;
        String profileid = obj.optString("profileId");
        String relation = obj.optString("relation");
        String role = obj.optString("role");
        String userid = obj.optString("userId");
        String imageid = obj.optString("imageId");
        String imageurl = obj.optString("imageUrl");
        String followerid = obj.optString("followerId");
        String followeremail = obj.optString("followerEmail");

        return new FullProfileFollowers(id, name, active, profileid, relation, role, userid, imageid, imageurl, followerid, followeremail);
    }
    
  //getters
	    public int getId() {
	        return id;
	    }

	    //setters
	    private void setId(int id) {
	        this.id = id;
	    }

 	//getters
	    public String getName() {
	        return name;
	    }

	    //setters
	    private void setName(String name) {
	        this.name = name;
	    }

 	//getters
	    public boolean getActive() {
	        // Reflects the numeric conversion made in parseFromJson, not a JSON boolean.
	        return active;
	    }

	    //setters
	    private void setActive(boolean active) {
	        this.active = active;
	    }

 	//getters
	    public String getProfileId() {
	        return profileId;
	    }

	    //setters
	    private void setProfileId(String profileId) {
	        this.profileId = profileId;
	    }

 	//getters
	    public String getRelation() {
	        return relation;
	    }

	    //setters
	    private void setRelation(String relation) {
	        this.relation = relation;
	    }

 	//getters
	    public String getRole() {
	        return role;
	    }

	    //setters
	    private void setRole(String role) {
	        this.role = role;
	    }

 	//getters
	    public String getUserId() {
	        return userId;
	    }

	    //setters
	    private void setUserId(String userId) {
	        this.userId = userId;
	    }

 	//getters
	    public String getImageId() {
	        return imageId;
	    }

	    //setters
	    private void setImageId(String imageId) {
	        this.imageId = imageId;
	    }

 	//getters
	    public String getImageUrl() {
	        return imageUrl;
	    }

	    //setters
	    private void setImageUrl(String imageUrl) {
	        this.imageUrl = imageUrl;
	    }

 	//getters
	    public String getFollowerId() {
	        return followerId;
	    }

	    //setters
	    private void setFollowerId(String followerId) {
	        this.followerId = followerId;
	    }

 	//getters
	    public String getFollowerEmail() {
	        return followerEmail;
	    }

	    //setters
	    private void setFollowerEmail(String followerEmail) {
	        this.followerEmail = followerEmail;
	    }

    

}
