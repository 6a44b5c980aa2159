/*
 * Holds a user profile read from server JSON and lets Android pass it between components as a
 * Parcelable. parseFromJson reads each key leniently except dateOfBirth, which must be present and
 * parseable. It fills allowedRoles through JsonHelper only when that key holds a non-null value.
 * writeToParcel and the private Parcel constructor write and read the fields in one fixed order,
 * and CREATOR is how the framework reaches that constructor. equals and hashCode cover every field
 * except allowedRoles.
 */
package com.zalvilia.android.server.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvilia.android.server.JsonHelper;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 "ContentType": String,
 "firstName": String,
 "middleName": String,
 "lastName": String,
 "name": String,
 "profileImageId": String,
 "follows": String,
 "profileImageUrl": String,
 "coverImageId": String,
 "coverImageUrl": String,
 "dateOfBirth": String,
 "canEditContent": boolean,
 "canEditFollowers": boolean,
 "canEditProfile": boolean,
 "isOwnedByUser": boolean,
 "userRelation": String,
 "userRole": String,
 "profileId": String,
 "allowedRoles": array of String
 }

 */

public class Profile implements Parcelable {
    /**
     * Keeps the capitalised spelling of the JSON key ContentType.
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
     * Never null on objects from parseFromJson, which throws instead; it can be null only through
     * the public constructor or a parcel that carried null.
     */
    private DateTime dateOfBirth;
    private boolean canEditContent;
    private boolean canEditFollowers;
    private boolean canEditProfile;
    private boolean isOwnedByUser;
    private String userRelation;
    private String userRole;
    private String profileId;
    /**
     * Not part of equals or hashCode, so two profiles that differ only in their roles compare
     * equal and hash alike.
     */
    private List<String> allowedRoles;

    private Profile() { }

    /**
     * allowedRoles is stored as passed, not copied, and unlike the other fields it has no setter
     * to route through.
     */
    public Profile(String contentType,
                   String firstName,
                   String middleName,
                   String lastName,
                   String name,
                   String profileImageId,
                   String follows,
                   String profileImageUrl,
                   String coverImageId,
                   String coverImageUrl,
                   DateTime dateOfBirth,
                   boolean canEditContent,
                   boolean canEditFollowers,
                   boolean canEditProfile,
                   boolean isOwnedByUser,
                   String userRelation,
                   String userRole,
                   String profileId,
                   List<String> allowedRoles){
        this.setContentType(contentType);
        this.setFirstName(firstName);
        this.setMiddleName(middleName);
        this.setLastName(lastName);
        this.setName(name);
        this.setProfileImageId(profileImageId);
        this.setFollows(follows);
        this.setProfileImageUrl(profileImageUrl);
        this.setCoverImageId(coverImageId);
        this.setCoverImageUrl(coverImageUrl);
        this.setDateOfBirth(dateOfBirth);
        this.setCanEditContent(canEditContent);
        this.setCanEditFollowers(canEditFollowers);
        this.setCanEditProfile(canEditProfile);
        this.setIsOwnedByUser(isOwnedByUser);
        this.setUserRelation(userRelation);
        this.setUserRole(userRole);
        this.setProfileId(profileId);
        this.allowedRoles = allowedRoles;
    }

    /**
     * One non-object element, or one profile whose dateOfBirth is missing or unreadable, makes the
     * whole call throw; no partial list is returned.
     */
    public static List<Profile> parseAllFromJson(JSONArray array) throws JSONException, MalformedURLException {
        ArrayList<Profile> result = new ArrayList<>();
        for(int i = 0; i < array.length(); i++){
            result.add(parseFromJson(array.getJSONObject(i)));
        }

        return result;
    }

    /**
     * Every key except dateOfBirth uses an opt-method, so missing strings become empty and missing
     * flags become false.
     */
    public static Profile parseFromJson(JSONObject jsonObject) throws JSONException, MalformedURLException {
        String contentType = jsonObject.optString("ContentType");
        String firstName = jsonObject.optString("firstName");
        String middleName = jsonObject.optString("middleName");
        String lastName = jsonObject.optString("lastName");
        String name = jsonObject.optString("name");
        String profileImageId = jsonObject.optString("profileImageId");
        String follows = jsonObject.optString("follows");
        String profileImageUrl = jsonObject.optString("profileImageUrl");
        String coverImageId = jsonObject.optString("coverImageId");
        String coverImageUrl = jsonObject.optString("coverImageUrl");
        // getString throws JSONException if the key is missing, and DateTime.parse throws
        // IllegalArgumentException on text it cannot read as a date, so a profile without a usable
        // birth date cannot be parsed.
        DateTime dateOfBirth = DateTime.parse(jsonObject.getString("dateOfBirth"));
        boolean canEditContent = jsonObject.optBoolean("canEditContent");
        boolean canEditFollowers = jsonObject.optBoolean("canEditFollowers");
        boolean canEditProfile = jsonObject.optBoolean("canEditProfile");
        boolean isOwnedByUser = jsonObject.optBoolean("isOwnedByUser");
        String userRelation = jsonObject.optString("userRelation");
        String userRole = jsonObject.optString("userRole");
        String profileId = jsonObject.optString("profileId");
        // Starts as an empty list, so a missing or JSON-null allowedRoles still yields an empty
        // list, not null.
        List<String> allowedRoles = new ArrayList<>();

        if (jsonObject.has("allowedRoles") && !jsonObject.isNull("allowedRoles")) {
            // optJSONArray returns null when the value is present but not an array, and that null
            // is what JsonHelper.parseListOfStrings then receives.
            allowedRoles = JsonHelper.parseListOfStrings(jsonObject.optJSONArray("allowedRoles"));
        }
        return new Profile(contentType,
                firstName,
                middleName,
                lastName,
                name,
                profileImageId,
                follows,
                profileImageUrl,
                coverImageId,
                coverImageUrl,
                dateOfBirth,
                canEditContent,
                canEditFollowers,
                canEditProfile,
                isOwnedByUser,
                userRelation,
                userRole,
                profileId,
                allowedRoles);

    }

    public String getContentType() {
        return ContentType;
    }

    private void setContentType(String ContentType) {
        this.ContentType = ContentType;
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

    public DateTime getDateOfBirth() {
        return dateOfBirth;
    }

    private void setDateOfBirth(DateTime dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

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

    public boolean getIsOwnedByUser() {
        return isOwnedByUser;
    }

    private void setIsOwnedByUser(boolean isOwnedByUser) {
        this.isOwnedByUser = isOwnedByUser;
    }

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

    public String getProfileId() {
        return profileId;
    }

    private void setProfileId(String profileId) {
        this.profileId = profileId;
    }


    /**
     * Compares the four flags first, then each object field with a null-safe check in which two
     * nulls count as equal. The class test uses getClass, so an instance of a subclass never
     * equals a plain Profile.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Profile profile = (Profile) o;

        if (canEditContent != profile.canEditContent) return false;
        if (canEditFollowers != profile.canEditFollowers) return false;
        if (canEditProfile != profile.canEditProfile) return false;
        if (isOwnedByUser != profile.isOwnedByUser) return false;
        // A null field matches only a null field; otherwise the field's own equals decides.
        if (ContentType != null ? !ContentType.equals(profile.ContentType) : profile.ContentType != null)
            return false;
        if (firstName != null ? !firstName.equals(profile.firstName) : profile.firstName != null)
            return false;
        if (middleName != null ? !middleName.equals(profile.middleName) : profile.middleName != null)
            return false;
        if (lastName != null ? !lastName.equals(profile.lastName) : profile.lastName != null)
            return false;
        if (name != null ? !name.equals(profile.name) : profile.name != null) return false;
        if (profileImageId != null ? !profileImageId.equals(profile.profileImageId) : profile.profileImageId != null)
            return false;
        if (follows != null ? !follows.equals(profile.follows) : profile.follows != null)
            return false;
        if (profileImageUrl != null ? !profileImageUrl.equals(profile.profileImageUrl) : profile.profileImageUrl != null)
            return false;
        if (coverImageId != null ? !coverImageId.equals(profile.coverImageId) : profile.coverImageId != null)
            return false;
        if (coverImageUrl != null ? !coverImageUrl.equals(profile.coverImageUrl) : profile.coverImageUrl != null)
            return false;
        // Joda's DateTime equality also compares chronology and time zone, so the same instant
        // stored in two zones makes the profiles unequal.
        if (dateOfBirth != null ? !dateOfBirth.equals(profile.dateOfBirth) : profile.dateOfBirth != null)
            return false;
        if (userRelation != null ? !userRelation.equals(profile.userRelation) : profile.userRelation != null)
            return false;
        if (userRole != null ? !userRole.equals(profile.userRole) : profile.userRole != null)
            return false;
        // Negates the mismatch test, so the method returns true only when profileId matches as
        // well.
        return !(profileId != null ? !profileId.equals(profile.profileId) : profile.profileId != null);

    }

    /**
     * Folds the fields equals compares, in declaration order, as result = 31 * result + part. Null
     * objects count 0 and flags count 1 or 0, and int overflow wraps silently. Example: a profile
     * with only canEditContent true has six fields after that flag, so its hash is 31^6 =
     * 887503681.
     */
    @Override
    public int hashCode() {
        int result = ContentType != null ? ContentType.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (middleName != null ? middleName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profileImageId != null ? profileImageId.hashCode() : 0);
        result = 31 * result + (follows != null ? follows.hashCode() : 0);
        result = 31 * result + (profileImageUrl != null ? profileImageUrl.hashCode() : 0);
        result = 31 * result + (coverImageId != null ? coverImageId.hashCode() : 0);
        result = 31 * result + (coverImageUrl != null ? coverImageUrl.hashCode() : 0);
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
        result = 31 * result + (canEditContent ? 1 : 0);
        result = 31 * result + (canEditFollowers ? 1 : 0);
        result = 31 * result + (canEditProfile ? 1 : 0);
        result = 31 * result + (isOwnedByUser ? 1 : 0);
        result = 31 * result + (userRelation != null ? userRelation.hashCode() : 0);
        result = 31 * result + (userRole != null ? userRole.hashCode() : 0);
        result = 31 * result + (profileId != null ? profileId.hashCode() : 0);
        return result;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the parcel format, because the Parcel constructor reads fields
     * back in exactly this order. Adding, removing or reordering a field must be done in both
     * places, or every later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ContentType);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.name);
        dest.writeString(this.profileImageId);
        dest.writeString(this.follows);
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.coverImageId);
        dest.writeString(this.coverImageUrl);
        // dateOfBirth goes through Java serialization, since Joda's DateTime is Serializable,
        // rather than being written as a string.
        dest.writeSerializable(this.dateOfBirth);
        // Each flag becomes one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.canEditContent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canEditFollowers ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canEditProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOwnedByUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.userRelation);
        dest.writeString(this.userRole);
        dest.writeString(this.profileId);
        dest.writeStringList(this.allowedRoles);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    private Profile(Parcel in) {
        this.ContentType = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.name = in.readString();
        this.profileImageId = in.readString();
        this.follows = in.readString();
        this.profileImageUrl = in.readString();
        this.coverImageId = in.readString();
        this.coverImageUrl = in.readString();
        this.dateOfBirth = (DateTime) in.readSerializable();
        this.canEditContent = in.readByte() != 0;
        this.canEditFollowers = in.readByte() != 0;
        this.canEditProfile = in.readByte() != 0;
        this.isOwnedByUser = in.readByte() != 0;
        this.userRelation = in.readString();
        this.userRole = in.readString();
        this.profileId = in.readString();
        // readStringList fills an existing list, so a fresh list must exist before the call.
        this.allowedRoles = new ArrayList<>();
        in.readStringList(this.allowedRoles);
    }

    /**
     * Android's parcel machinery looks up this public static CREATOR field to rebuild a Profile;
     * createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        // Returns an array of the requested size with every slot null, for the framework to fill.
        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Returns the stored list itself, so changes made by the caller alter this profile.
     */
    public List<String> getAllowedRoles() {
        return allowedRoles;
    }

}
