/*
 * Holds one related profile read from a server JSON response. parseFromJson reads each key into a
 * local and passes all nineteen values to the public constructor. The constructor stores them
 * through private setters, and parseAllFromJson repeats this for every object in an array. Outside
 * code reads the values only through the getters. Absent string keys become empty strings and
 * absent numbers become zero, but dateOfBirth must be present.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedProfiles {

    /**
     * Capitalised to mirror the JSON key "ContentType", which the parser reads with that exact
     * spelling; a mismatch gives an empty string rather than an error.
     */
    private String ContentType;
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
     * The only required field: it is read with getString, so a response without dateOfBirth makes
     * the whole parse throw instead of falling back to a default.
     */
    private Date dateOfBirth;
    private boolean canEditContent;
    private boolean canEditFollowers;
    private boolean canEditProfile;
    private boolean isOwnedByUser;
    private String userRelation;
    private String userRole;
    private String profileId;
    private int id;

    // Empty constructor
    private RelatedProfiles(){
    }

    /**
     * Keeps array order, so list index matches JSON index, and an empty array gives an empty list.
     * If any element is not an object or fails parseFromJson, the exception propagates and no
     * partial list is returned.
     */
    public static List<RelatedProfiles> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<RelatedProfiles> result = new ArrayList<RelatedProfiles>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }


    public static RelatedProfiles parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {

        // optInt yields 0 when "id" is absent or not numeric, so 0 also stands for a missing id.
        int id = obj.optInt("id");
        // optString returns an empty string for an absent key, so the string getters give ""
        // rather than null for missing data.
        String contenttype = obj.optString("ContentType");
        String firstname = obj.optString("firstName");
        String middlename = obj.optString("middleName");
        String lastname = obj.optString("lastName");
        String name = obj.optString("name");
        String profileimageid = obj.optString("profileImageId");
        String follows = obj.optString("follows");
        String profileimageurl = obj.optString("profileImageUrl");
        String coverimageid = obj.optString("coverImageId");
        String coverimageurl = obj.optString("coverImageUrl");
        // getString throws JSONException when the key is absent, and Joda's DateTime constructor
        // throws IllegalArgumentException for text it cannot parse as ISO 8601, while
        // "1990-05-17T00:00:00Z" parses. toDate keeps only the instant, not the offset written in
        // the text.
        Date dateofbirth = new DateTime(obj.getString("dateOfBirth")).toDate();
        // Any non-zero number means true, and 0 or an absent key means false; for example 1 or 2
        // gives true and 0 gives false. The next three flags follow the same rule.
        boolean caneditcontent = obj.optInt("canEditContent") == 0 ? false : true;
        boolean caneditfollowers = obj.optInt("canEditFollowers") == 0 ? false : true;
        boolean caneditprofile = obj.optInt("canEditProfile") == 0 ? false : true;
        boolean isownedbyuser = obj.optInt("isOwnedByUser") == 0 ? false : true;
        String userrelation = obj.optString("userRelation");
        String userrole = obj.optString("userRole");
        String profileid = obj.optString("profileId");
        // Arguments must follow the constructor's parameter order exactly; many neighbouring
        // parameters are Strings, so a swap still compiles.
        return new RelatedProfiles(id, contenttype, firstname, middlename, lastname, name, profileimageid, follows, profileimageurl, coverimageid, coverimageurl, dateofbirth, caneditcontent, caneditfollowers, caneditprofile, isownedbyuser, userrelation, userrole, profileid);
    }


    // Getters

    public int getId() {
        return id;
    }

    public String getContentType() {
        return ContentType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageId() {
        return profileImageId;
    }

    public String getFollows() {
        return follows;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getCoverImageId() {
        return coverImageId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public boolean getCanEditContent() {
        return canEditContent;
    }

    public boolean getCanEditFollowers() {
        return canEditFollowers;
    }

    public boolean getCanEditProfile() {
        return canEditProfile;
    }

    public boolean getIsOwnedByUser() {
        return isOwnedByUser;
    }

    public String getUserRelation() {
        return userRelation;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getProfileId() {
        return profileId;
    }

    // Constructor and setters

    public RelatedProfiles(int id, String contenttype, String firstname, String middlename, String lastname, String name, String profileimageid, String follows, String profileimageurl, String coverimageid, String coverimageurl, Date dateofbirth, boolean caneditcontent, boolean caneditfollowers, boolean caneditprofile, boolean isownedbyuser, String userrelation, String userrole, String profileid) {
        // The setters are private, so this is the only place these fields are assigned from
        // outside code's point of view.
        setId(id);
        setContentType(contenttype);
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

    private void setId(int id) {
        this.id = id;
    }

    private void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setProfileImageId(String profileImageId) {
        this.profileImageId = profileImageId;
    }

    private void setFollows(String follows) {
        this.follows = follows;
    }

    private void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    private void setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
    }

    private void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    private void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    private void setCanEditContent(boolean canEditContent) {
        this.canEditContent = canEditContent;
    }

    private void setCanEditFollowers(boolean canEditFollowers) {
        this.canEditFollowers = canEditFollowers;
    }

    private void setCanEditProfile(boolean canEditProfile) {
        this.canEditProfile = canEditProfile;
    }

    private void setIsOwnedByUser(boolean isOwnedByUser) {
        this.isOwnedByUser = isOwnedByUser;
    }

    private void setUserRelation(String userRelation) {
        this.userRelation = userRelation;
    }

    private void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    private void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
