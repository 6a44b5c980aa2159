/*
 * Models a profile returned by the server, built from JSON by parseFromJson. Every text field is
 * read leniently, so absent keys become empty strings, the birth date becomes null when it cannot
 * be parsed, and the four flags are true only for nonzero numbers. Setters are private, so after
 * construction other classes can only read the values.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateProfileResponse{
	/**
	 * Capitalised to mirror the JSON key ContentType read in parseFromJson.
	 */
	private String ContentType;
	private String ownerId;
	private String gender;
	/**
	 * length, weight and timeOfBirth are kept as the raw JSON text, not converted to numbers or
	 * times.
	 */
	private String length;
	private String placeOfBirth;
	private String timeOfBirth;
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
	 * Null when the JSON date was absent or did not parse.
	 */
	private DateTime dateOfBirth;
	/**
	 * Flags decoded from numeric JSON values, see parseFromJson.
	 */
	private boolean canEditContent;
	private boolean canEditFollowers;
	private boolean canEditProfile;
	private boolean isOwnedByUser;
	private String userRelation;
	private String userRole;
	private String profileId;

	/**
	 * Private no-argument constructor, so instances come only from the public constructor or the
	 * parse methods.
	 */
	private CreateProfileResponse(){}

	/**
	 * Assigns each argument through its private setter in declaration order; no argument is
	 * validated, so null values are stored as given.
	 */
	public CreateProfileResponse(String contenttype, String ownerid, String gender, String length, String placeofbirth, String timeofbirth, String weight, String firstname, String middlename, String lastname, String name, String profileimageid, String follows, String profileimageurl, String coverimageid, String coverimageurl, DateTime dateofbirth, boolean caneditcontent, boolean caneditfollowers, boolean caneditprofile, boolean isownedbyuser, String userrelation, String userrole, String profileid) {
		setContentType(contenttype);
		setOwnerId(ownerid);
		setGender(gender);
		setLength(length);
		setPlaceOfBirth(placeofbirth);
		setTimeOfBirth(timeofbirth);
		setWeight(weight);
		setFirstName(firstname);
		setMiddleName(middlename);
		setLastName(lastname);
		setName(name);
		setProfileImageId(profileimageid);
		setFollows(follows);
		setProfileImageUrl(profileimageurl);
		setCoverImageId(coverimageid);
		setCoverImageUrl(coverimageurl);
		setDateOfBirth(dateofbirth);
		setCanEditContent(caneditcontent);
		setCanEditFollowers(caneditfollowers);
		setCanEditProfile(caneditprofile);
		setIsOwnedByUser(isownedbyuser);
		setUserRelation(userrelation);
		setUserRole(userrole);
		setProfileId(profileid);
	}

	/**
	 * Fails on the first element that is not a JSON object, discarding the partial list.
	 */
	public static List<CreateProfileResponse> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
		ArrayList<CreateProfileResponse> result = new ArrayList<CreateProfileResponse>();
		for(int i=0;i<arr.length();i++){
			result.add(CreateProfileResponse.parseFromJson(arr.getJSONObject(i)));
		}
		return result;
	}

	/**
	 * optString gives an empty string for an absent key, so text getters return "" rather than
	 * null in that case.
	 */
	public static CreateProfileResponse parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
// Keys are case-sensitive and must match the server names exactly; a misspelt key silently yields
// an empty string.
String contenttype = obj.optString("ContentType"); 
String ownerid = obj.optString("ownerId"); 
String gender = obj.optString("gender"); 
String length = obj.optString("length"); 
String placeofbirth = obj.optString("placeOfBirth"); 
String timeofbirth = obj.optString("timeOfBirth"); 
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
DateTime dateofbirth = getSafeDateTime(obj.optString("dateOfBirth")); 
// optInt returns 0 when the key is absent or cannot be read as a number, so e.g. 1 gives true
// while 0 or a missing key gives false.
boolean caneditcontent = (obj.optInt("canEditContent") != 0); 
boolean caneditfollowers = (obj.optInt("canEditFollowers") != 0); 
boolean caneditprofile = (obj.optInt("canEditProfile") != 0); 
boolean isownedbyuser = (obj.optInt("isOwnedByUser") != 0); 
String userrelation = obj.optString("userRelation"); 
String userrole = obj.optString("userRole"); 
String profileid = obj.optString("profileId"); 
		return new CreateProfileResponse(contenttype,ownerid,gender,length,placeofbirth,timeofbirth,weight,firstname,middlename,lastname,name,profileimageid,follows,profileimageurl,coverimageid,coverimageurl,dateofbirth,caneditcontent,caneditfollowers,caneditprofile,isownedbyuser,userrelation,userrole,profileid);
	}

	/**
	 * Uses Joda's ISO parser and turns any parse failure into null, e.g. "1990-05-01" parses while
	 * "unknown" gives null.
	 */
	private static DateTime getSafeDateTime(String data) {
		DateTime time = null;
		try{
			time = DateTime.parse(data);
		}catch (Exception ex){

		}
		return time;
	}

	/**
	 * Raw ContentType text; empty when the JSON lacked it.
	 */
	public String getContentType() {
		return ContentType;
	}

	private void setContentType(String ContentType) {
		this.ContentType = ContentType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	private void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getGender() {
		return gender;
	}

	private void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returned as the unparsed JSON string.
	 */
	public String getLength() {
		return length;
	}

	private void setLength(String length) {
		this.length = length;
	}

	public String getPlaceOfBirth() {
		return placeOfBirth;
	}

	private void setPlaceOfBirth(String placeOfBirth) {
		this.placeOfBirth = placeOfBirth;
	}

	/**
	 * Unparsed string, separate from the Joda dateOfBirth.
	 */
	public String getTimeOfBirth() {
		return timeOfBirth;
	}

	private void setTimeOfBirth(String timeOfBirth) {
		this.timeOfBirth = timeOfBirth;
	}

	public String getWeight() {
		return weight;
	}

	private void setWeight(String weight) {
		this.weight = weight;
	}

	public String getFirstName() {
		return firstName;
	}

	private void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	private void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	private void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * name is read on its own key and is not derived from the first, middle and last name parts.
	 */
	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public String getProfileImageId() {
		return profileImageId;
	}

	private void setProfileImageId(String profileImageId) {
		this.profileImageId = profileImageId;
	}

	public String getFollows() {
		return follows;
	}

	private void setFollows(String follows) {
		this.follows = follows;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	private void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getCoverImageId() {
		return coverImageId;
	}

	private void setCoverImageId(String coverImageId) {
		this.coverImageId = coverImageId;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	private void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	/**
	 * May be null; check before using the DateTime.
	 */
	public DateTime getDateOfBirth() {
		return dateOfBirth;
	}

	private void setDateOfBirth(DateTime dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * True only when the JSON value was a nonzero number.
	 */
	public boolean getCanEditContent() {
		return canEditContent;
	}

	private void setCanEditContent(boolean canEditContent) {
		this.canEditContent = canEditContent;
	}

	public boolean getCanEditFollowers() {
		return canEditFollowers;
	}

	private void setCanEditFollowers(boolean canEditFollowers) {
		this.canEditFollowers = canEditFollowers;
	}

	public boolean getCanEditProfile() {
		return canEditProfile;
	}

	private void setCanEditProfile(boolean canEditProfile) {
		this.canEditProfile = canEditProfile;
	}

	/**
	 * Same numeric decoding as the other flags.
	 */
	public boolean getIsOwnedByUser() {
		return isOwnedByUser;
	}

	private void setIsOwnedByUser(boolean isOwnedByUser) {
		this.isOwnedByUser = isOwnedByUser;
	}

	/**
	 * userRelation and userRole are free strings, not mapped to any fixed set of values.
	 */
	public String getUserRelation() {
		return userRelation;
	}

	private void setUserRelation(String userRelation) {
		this.userRelation = userRelation;
	}

	public String getUserRole() {
		return userRole;
	}

	private void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	/**
	 * Empty string when the JSON had no profileId.
	 */
	public String getProfileId() {
		return profileId;
	}

	private void setProfileId(String profileId) {
		this.profileId = profileId;
	}
}
