/*
 * Holds one profile attached to a post, built from a server JSON object and then read through
 * getters only. parseAllFromJson walks a JSONArray and hands each element to parseFromJson, which
 * reads every key with an optString or optInt default except dateOfBirth, which must be present.
 * It then passes all values to the public constructor, which stores them through private setters.
 * No setter is public, so after construction callers can only read the fields.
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

public class RelatedProfiles {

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
    private Date dateOfBirth;
    private boolean canEditContent;
    private boolean canEditFollowers;
    private boolean canEditProfile;
    private boolean isOwnedByUser;
    private String userRelation;
    private String userRole;
    private String profileId;

    private RelatedProfiles(){}

    /**
     * The parameters are positional, and most of them are adjacent Strings, so two swapped
     * arguments still compile and silently store values in the wrong fields. Keep this order in
     * step with the call at the end of parseFromJson.
     */
    public RelatedProfiles(String contenttype, String firstname, String middlename, String lastname, String name, String profileimageid, String follows,
                           String profileimageurl, String coverimageid, String coverimageurl, Date dateofbirth, boolean caneditcontent, boolean caneditfollowers,
                           boolean caneditprofile, boolean isownedbyuser, String userrelation, String userrole, String profileid){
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

    /**
     * The list keeps the array's order, and an empty array gives an empty list. If any element is
     * not a JSON object, or fails to parse, the exception propagates and no partial list is
     * returned.
     */
    public static List<RelatedProfiles> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<RelatedProfiles> result = new ArrayList<RelatedProfiles>();
        for(int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static RelatedProfiles parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        // optString yields an empty string for a missing key, so the String fields are not null
        // after parsing a key that is simply absent.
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
        // Unlike the other keys, this one uses getString, so a missing dateOfBirth throws
        // JSONException and fails the whole parse. Joda's DateTime parses the text as ISO 8601,
        // and malformed text throws an IllegalArgumentException that this method does not declare.
        Date dateofbirth = new DateTime( obj.getString("dateOfBirth")).toDate();
        boolean caneditcontent;
        // The flag is read as a number: optInt gives 0 when the key is missing or cannot be
        // coerced to a number, and any nonzero value means true. For example 1 or 5 gives true,
        // while 0 or an absent key gives false. A JSON boolean true is not coerced to a number, so
        // the server must send these flags as numbers.
        if(obj.optInt("canEditContent") != 0){
            caneditcontent = true;
        } else{
            caneditcontent = false;
        }
        boolean caneditfollowers;
        if(obj.optInt("canEditFollowers") != 0){
            caneditfollowers = true;
        } else{
            caneditfollowers = false;
        }
        boolean caneditprofile;
        if(obj.optInt("canEditProfile") != 0){
            caneditprofile = true;
        } else{
            caneditprofile = false;
        }
        // Same numeric rule as the three flags above, written as a single expression.
        boolean isownedbyuser = obj.optInt("isOwnedByUser") != 0;
        String userrelation = obj.optString("userRelation");
        String userrole = obj.optString("userRole");
        String profileid = obj.optString("profileId");
        // The argument order must match the constructor exactly, because several neighbouring
        // parameters share the String or boolean type.
        return new RelatedProfiles(contenttype, firstname, middlename, lastname, name, profileimageid, follows, profileimageurl, coverimageid, coverimageurl,
                dateofbirth, caneditcontent, caneditfollowers, caneditprofile, isownedbyuser, userrelation, userrole, profileid);
    }

    public String getContentType(){ return  ContentType; }

    private void setContentType(String ContentType){ this.ContentType = ContentType; }

    public String getFirstName(){ return  firstName; }

    private void setFirstName(String firstName){ this.firstName = firstName; }

    public String getMiddleName(){ return  middleName; }

    private void setMiddleName(String middleName){ this.middleName = middleName; }

    public String getLastName(){ return  lastName; }

    private void setLastName(String lastName){ this.lastName = lastName; }

    public String getName(){ return  name; }

    private void setName(String name){ this.name = name; }

    public String getProfileImageId(){ return  profileImageId; }

    private void setProfileImageId(String profileImageId){ this.profileImageId = profileImageId; }

    public String getFollows(){ return  follows; }

    private void setFollows(String follows){ this.follows = follows; }

    public String getProfileImageUrl(){ return  profileImageUrl; }

    private void setProfileImageUrl(String profileImageUrl){ this.profileImageUrl = profileImageUrl; }

    public String getCoverImageId(){ return  coverImageId; }

    private void setCoverImageId(String coverImageId){ this.coverImageId = coverImageId; }

    public String getCoverImageUrl(){ return  coverImageUrl; }

    private void setCoverImageUrl(String coverImageUrl){ this.coverImageUrl = coverImageUrl; }

    /**
     * The stored Date instance itself is returned, so a caller that mutates it changes this
     * object's value too.
     */
    public Date getDateOfBirth(){ return  dateOfBirth; }

    private void setDateOfBirth(Date dateOfBirth){ this.dateOfBirth = dateOfBirth; }

    public boolean getCanEditContent(){ return  canEditContent; }

    private void setCanEditContent(boolean canEditContent){ this.canEditContent = canEditContent; }

    public boolean getCanEditFollowers(){ return  canEditFollowers; }

    private void setCanEditFollowers(boolean canEditFollowers){ this.canEditFollowers = canEditFollowers; }

    public boolean getCanEditProfile(){ return  canEditProfile; }

    private void setCanEditProfile(boolean canEditProfile){ this.canEditProfile = canEditProfile; }

    public boolean getIsOwnedByUser(){ return  isOwnedByUser; }

    private void setIsOwnedByUser(boolean isOwnedByUser){ this.isOwnedByUser = isOwnedByUser; }

    public String getUserRelation(){ return  userRelation; }

    private void setUserRelation(String userRelation){ this.userRelation = userRelation; }

    public String getUserRole(){ return  userRole; }

    private void setUserRole(String userRole){ this.userRole = userRole; }

    public String getProfileId(){ return  profileId; }

    private void setProfileId(String profileId){ this.profileId = profileId; }
}
