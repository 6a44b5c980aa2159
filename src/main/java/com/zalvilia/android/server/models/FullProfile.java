/*
 * Holds one profile as decoded from a JSON object, including its list of follower records.
 * parseAllFromJson walks a JSON array and hands each element to parseFromJson. That method reads
 * every key into a local, parses the two birth fields with Joda-Time and the followers array with
 * FullProfileFollowers.parseAllFromJson, then passes all values to the public constructor. The
 * constructor stores each value through a private setter, so only the follower list can be
 * replaced after construction. Every other field is read through its getter.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullProfile {

    /**
     * Filled from the JSON key "ContentType" with a capital C. org.json keys are case-sensitive,
     * so a key spelled "contentType" would leave this empty.
     */
    private String ContentType;
    private String ownerId;
    private String gender;
    private String relation;
    private String length;
    private String placeOfBirth;
    /**
     * Null when the "timeOfBirth" value was missing or not parseable, or when "dateOfBirth" failed
     * first; see parseFromJson.
     */
    private DateTime timeOfBirth;
    private String weight;
    private String firstName;
    private String middleName;
    private String lastName;
    private String name;
    private String profileImageId;
    private String follows;
    private String profileImageUrl;
    private String coverImageId;
    private String coverImageUrl;
    /**
     * Null when the "dateOfBirth" value was missing or could not be parsed as an ISO date-time.
     */
    private DateTime dateOfBirth;
    /**
     * These four flags come from optBoolean, so each is false when its key is absent or is not a
     * boolean.
     */
    private boolean canEditContent;
    private boolean canEditFollowers;
    private boolean canEditProfile;
    private boolean isOwnedByUser;
    private String userRelation;
    private String userRole;
    private String profileId;
    private int id;
    /**
     * Set from the required "followers" array. It can be swapped later through the public
     * setFollowers.
     */
    private List<FullProfileFollowers> followers;

    private FullProfile(){

    }
	/**
	 * Copies every argument as given through the private setters, with no checks. A null list or
	 * null dates are stored as is. The order of the calls does not matter because each setter is a
	 * plain assignment.
	 */
	public FullProfile(int id, String contenttype, String ownerid, String gender, String relation, List<FullProfileFollowers> followers, String length, 
			String placeofbirth, DateTime timeofbirth, String weight, String firstname, String middlename, String lastname, 
			String name, String profileimageid, String follows, String profileimageurl, String coverimageid, String coverimageurl, 
			DateTime dateofbirth, boolean caneditcontent, boolean caneditfollowers, boolean caneditprofile, boolean isownedbyuser, 
			String userrelation, String userrole, String profileid)
	{
        this.setId(id);
        this.setContentType(contenttype);
        this.setOwnerId(ownerid);
        this.setGender(gender);
        this.setRelation(relation);
        this.setFollowers(followers);
        this.setLength(length);
        this.setPlaceOfBirth(placeofbirth);
        this.setTimeOfBirth(timeofbirth);
        this.setWeight(weight);
        this.setFirstName(firstname);
        this.setMiddleName(middlename);
        this.setLastName(lastname);
        this.setName(name);
        this.setProfileImageId(profileimageid);
        this.setFollows(follows);
        this.setProfileImageUrl(profileimageurl);
        this.setCoverImageId(coverimageid);
        this.setCoverImageUrl(coverimageurl);
        this.setDateOfBirth(dateofbirth);
        this.setCanEditContent(caneditcontent);
        this.setCanEditFollowers(caneditfollowers);
        this.setCanEditProfile(caneditprofile);
        this.setIsOwnedByUser(isownedbyuser);
        this.setUserRelation(userrelation);
        this.setUserRole(userrole);
        this.setProfileId(profileid);

	}
    /**************** Serialization methods ****************/

    public static List<FullProfile> parseAllFromJson(JSONArray arr)
            throws JSONException, MalformedURLException {
        // Builds one profile per array element, keeping array order. An empty array gives an empty
        // list. If any element is not an object, or fails in parseFromJson, the exception
        // propagates and no list is returned.
        List<FullProfile> result = new ArrayList<FullProfile>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Most keys are optional: optString yields an empty string and optInt or optBoolean yields 0
     * or false when a key is missing. Only the followers array is mandatory.
     */
    public static FullProfile parseFromJson(JSONObject obj)
            throws JSONException, MalformedURLException
    {
        int id = obj.optInt("id");
        String contenttype = obj.optString("ContentType");
        String ownerid = obj.optString("ownerId");
        String gender = obj.optString("gender");
        String relation = obj.optString("relation");
        // getJSONArray throws JSONException when "followers" is absent or is not an array, which
        // aborts the whole profile and any batch parse around it.
        List<FullProfileFollowers> followers = FullProfileFollowers.parseAllFromJson(obj.getJSONArray("followers"));
        String length = obj.optString("length");
        String placeofbirth = obj.optString("placeOfBirth");
        // Both start as null so that they stay null if the try block below fails.
        DateTime timeofbirth= null;
        DateTime dateofbirth= null;
        try
        {
             // Both use getString, so a missing key throws inside the try. Order matters here: if
             // dateOfBirth fails, timeOfBirth is never attempted and both stay null. If
             // dateOfBirth succeeds and timeOfBirth fails, dateOfBirth is kept and timeOfBirth
             // stays null.
             dateofbirth= new DateTime(obj.getString("dateOfBirth"));
             timeofbirth= new DateTime(obj.getString("timeOfBirth"));
        }
        catch (Exception e)
        {
            // Logs the exception on the root logger with an empty message and carries on, so a bad
            // birth date never stops the profile from being built.
            Logger.getLogger("").log(Level.SEVERE, "", e);
        }


        String weight = obj.optString("weight");
        String firstname = obj.optString("firstName");
        String middlename = obj.optString("middleName");
        String lastname = obj.optString("lastName");
        String name = obj.optString("name");
        String profileimageid = obj.optString("profileImageId");
        String follows = obj.optString("follows");
        String profileimageurl = obj.optString("profileImageUrl");
        String coverimageid = obj.optString("coverImageId");
        String coverimageurl = obj.optString("coverImageUrl");
        boolean caneditcontent = obj.optBoolean("canEditContent");
        boolean caneditfollowers = obj.optBoolean("canEditFollowers");
        boolean caneditprofile = obj.optBoolean("canEditProfile");
        boolean isownedbyuser = obj.optBoolean("isOwnedByUser");
        String userrelation = obj.optString("userRelation");
        String userrole = obj.optString("userRole");
        String profileid = obj.optString("profileId");

        // The argument order must match the constructor signature exactly. Several neighbours
        // share the type String, so a swap would compile and silently mix up fields.
        return new FullProfile(id, contenttype, ownerid, gender, relation, followers, length,
                placeofbirth, timeofbirth, weight, firstname, middlename, lastname, name, profileimageid, follows,
                profileimageurl, coverimageid, coverimageurl, dateofbirth, caneditcontent, caneditfollowers, caneditprofile,
                isownedbyuser, userrelation, userrole, profileid);
    }
    
  //getters
 	    public int getId() {
 	        // Returns 0 when the JSON had no numeric "id".
 	        return id;
 	    }

 	    //setters
 	    private void setId(int id) {
 	        this.id = id;
 	    }

 	//getters
	    public String getContentType() {
	        return ContentType;
	    }

	    //setters
	    private void setContentType(String ContentType) {
	        this.ContentType = ContentType;
	    }

 	//getters
	    public String getOwnerId() {
	        return ownerId;
	    }

	    //setters
	    private void setOwnerId(String ownerId) {
	        this.ownerId = ownerId;
	    }

 	//getters
	    public String getGender() {
	        return gender;
	    }

	    //setters
	    private void setGender(String gender) {
	        this.gender = gender;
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
	    public String getLength() {
	        return length;
	    }

	    //setters
	    private void setLength(String length) {
	        this.length = length;
	    }

 	//getters
	    public String getPlaceOfBirth() {
	        return placeOfBirth;
	    }

	    //setters
	    private void setPlaceOfBirth(String placeOfBirth) {
	        this.placeOfBirth = placeOfBirth;
	    }

 	//getters
	    public DateTime getTimeOfBirth() {
	        // May be null; see parseFromJson for when this happens.
	        return timeOfBirth;
	    }

	    //setters
	    private void setTimeOfBirth(DateTime timeOfBirth) {
	        this.timeOfBirth = timeOfBirth;
	    }

 	//getters
	    public String getWeight() {
	        return weight;
	    }

	    //setters
	    private void setWeight(String weight) {
	        this.weight = weight;
	    }

 	//getters
	    public String getFirstName() {
	        return firstName;
	    }

	    //setters
	    private void setFirstName(String firstName) {
	        this.firstName = firstName;
	    }

 	//getters
	    public String getMiddleName() {
	        return middleName;
	    }

	    //setters
	    private void setMiddleName(String middleName) {
	        this.middleName = middleName;
	    }

 	//getters
	    public String getLastName() {
	        return lastName;
	    }

	    //setters
	    private void setLastName(String lastName) {
	        this.lastName = lastName;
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
	    public String getProfileImageId() {
	        return profileImageId;
	    }

	    //setters
	    private void setProfileImageId(String profileImageId) {
	        this.profileImageId = profileImageId;
	    }

 	//getters
	    public String getFollows() {
	        return follows;
	    }

	    //setters
	    private void setFollows(String follows) {
	        this.follows = follows;
	    }

 	//getters
	    public String getProfileImageUrl() {
	        return profileImageUrl;
	    }

	    //setters
	    private void setProfileImageUrl(String profileImageUrl) {
	        this.profileImageUrl = profileImageUrl;
	    }

 	//getters
	    public String getCoverImageId() {
	        return coverImageId;
	    }

	    //setters
	    private void setCoverImageId(String coverImageId) {
	        this.coverImageId = coverImageId;
	    }

 	//getters
	    public String getCoverImageUrl() {
	        return coverImageUrl;
	    }

	    //setters
	    private void setCoverImageUrl(String coverImageUrl) {
	        this.coverImageUrl = coverImageUrl;
	    }

 	//getters
	    public DateTime getDateOfBirth() {
	        // May be null when the source date was missing or unparseable.
	        return dateOfBirth;
	    }

	    //setters
	    private void setDateOfBirth(DateTime dateOfBirth) {
	        this.dateOfBirth = dateOfBirth;
	    }

 	//getters
	    public boolean getCanEditContent() {
	        // False both when the server said false and when the key was absent; the two cases
	        // cannot be told apart here.
	        return canEditContent;
	    }

	    //setters
	    private void setCanEditContent(boolean canEditContent) {
	        this.canEditContent = canEditContent;
	    }

 	//getters
	    public boolean getCanEditFollowers() {
	        return canEditFollowers;
	    }

	    //setters
	    private void setCanEditFollowers(boolean canEditFollowers) {
	        this.canEditFollowers = canEditFollowers;
	    }

 	//getters
	    public boolean getCanEditProfile() {
	        return canEditProfile;
	    }

	    //setters
	    private void setCanEditProfile(boolean canEditProfile) {
	        this.canEditProfile = canEditProfile;
	    }

 	//getters
	    public boolean getIsOwnedByUser() {
	        return isOwnedByUser;
	    }

	    //setters
	    private void setIsOwnedByUser(boolean isOwnedByUser) {
	        this.isOwnedByUser = isOwnedByUser;
	    }

 	//getters
	    public String getUserRelation() {
	        return userRelation;
	    }

	    //setters
	    private void setUserRelation(String userRelation) {
	        this.userRelation = userRelation;
	    }

 	//getters
	    public String getUserRole() {
	        return userRole;
	    }

	    //setters
	    private void setUserRole(String userRole) {
	        this.userRole = userRole;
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
	    public List<FullProfileFollowers> getFollowers() {
	        // Returns the stored list itself, not a copy, so changes a caller makes to it show up
	        // in this profile.
	        return followers;
	    }

	    //setters
	    public void setFollowers(List<FullProfileFollowers> followers) {
	        // The only public setter in the class. It replaces the list reference without copying
	        // it.
	        this.followers = followers;
	    }

   
}
