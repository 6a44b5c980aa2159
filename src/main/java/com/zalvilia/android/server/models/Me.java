/*
 * Holds the signed-in user's own account data decoded from a JSON object. parseFromJson reads
 * optional string keys, an optional nested "phone" object via PhoneItem.parseFromJson, and passes
 * all of it to the public constructor. parseAllFromJson repeats this over an array. The birth date
 * is kept as raw text and is only converted to a Joda DateTime on demand by getDateOfBirthAsDate.
 * Several fields have public setters, so an instance can be edited after parsing, while content
 * type, nickname, subscription type, image id and phone stay fixed.
 */
package com.zalvilia.android.server.models;

import android.support.annotation.Nullable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me {

    private String ContentType;
    private String nickname;
    private String subscriptionType;
    private String gender;
    private String cultureInfo;
    /**
     * Raw text from the JSON; parsing is deferred to getDateOfBirthAsDate.
     */
    private String dateOfBirth;
    private String userId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String email;
    /**
     * Null when the JSON had no "phone" key or had it set to JSON null. There is no setter, so it
     * only comes from the constructor.
     */
    private PhoneItem phone;
    private String userImageId;
    private String userImageUrl;

    private Me() {

    }

    /**
     * Stores each value as given. Phone is assigned directly because it has no setter.
     */
    public Me(String contenttype, String nickname, String subscriptiontype, String gender, String cultureinfo,
              String dateofbirth, String userid, String firstname, String middlename, String lastname, String email,
              String userimageid, String userimageurl, PhoneItem phone) {
        this.setContentType(contenttype);
        this.setNickname(nickname);
        this.setSubscriptionType(subscriptiontype);
        this.setGender(gender);
        this.setCultureInfo(cultureinfo);
        this.setDateOfBirth(dateofbirth);
        this.setUserId(userid);
        this.setFirstName(firstname);
        this.setMiddleName(middlename);
        this.setLastName(lastname);
        this.setEmail(email);
        this.setUserImageId(userimageid);
        this.setUserImageUrl(userimageurl);
        this.phone = phone;
    }

    /**************** Serialization methods ****************/

    public static List<Me> parseAllFromJson(JSONArray arr)
            throws JSONException, MalformedURLException {
        // Keeps array order. An empty array gives an empty list, and a failure in any element
        // discards the whole result.
        List<Me> result = new ArrayList<Me>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static Me parseFromJson(JSONObject obj)
            throws JSONException, MalformedURLException {
        String contenttype = obj.optString("ContentType");
        String nickname = obj.optString("nickname");
        String subscriptiontype = obj.optString("subscriptionType");
        String gender = obj.optString("gender");
        String cultureinfo = obj.optString("cultureInfo");
        // Kept as text so an unparseable value does not stop the record from being built.
        String dateofbirth = obj.optString("dateOfBirth");
        String userid = obj.optString("userId");
        String firstname = obj.optString("firstName");
        String middlename = obj.optString("middleName");
        String lastname = obj.optString("lastName");
        String email = obj.optString("email");
        String userimageid = obj.optString("userImageId");
        String userimageurl = obj.optString("userImageUrl");
        PhoneItem phone = null;
        // has() alone would accept an explicit JSON null, and getJSONObject would then throw.
        // Checking isNull as well skips that case and leaves phone null.
        if (obj.has("phone") && !obj.isNull("phone")) {
            phone = PhoneItem.parseFromJson(obj.getJSONObject("phone"));
        }
        return new Me(contenttype, nickname, subscriptiontype, gender, cultureinfo, dateofbirth, userid, firstname,
                middlename, lastname, email, userimageid, userimageurl, phone);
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
    public String getNickname() {
        return nickname;
    }

    //setters
    private void setNickname(String nickname) {
        this.nickname = nickname;
    }

    //getters
    public String getSubscriptionType() {
        return subscriptionType;
    }

    //setters
    private void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    //getters
    public String getGender() {
        return gender;
    }

    //setters
    public void setGender(String gender) {
        // Public, unlike setContentType and setNickname, so the value can be changed after
        // parsing.
        this.gender = gender;
    }

    //getters
    public String getCultureInfo() {
        return cultureInfo;
    }

    //setters
    public void setCultureInfo(String cultureInfo) {
        this.cultureInfo = cultureInfo;
    }

    //getters
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    //setters
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Parses the stored text on every call, with no caching. Any exception, such as text that is
     * not an ISO date-time, is swallowed and null is returned. Callers must handle null.
     */
    @Nullable
    public DateTime getDateOfBirthAsDate() {
        DateTime time = null;
        try {
            time = DateTime.parse(dateOfBirth);
        } catch (Exception ignore) {}
        return time;
    }

    //getters
    public String getUserId() {
        return userId;
    }

    //setters
    public void setUserId(String userId) {
        this.userId = userId;
    }

    //getters
    public String getFirstName() {
        return firstName;
    }

    //setters
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    //getters
    public String getMiddleName() {
        return middleName;
    }

    //setters
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    //getters
    public String getLastName() {
        return lastName;
    }

    //setters
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    //getters
    public String getEmail() {
        return email;
    }

    //setters
    public void setEmail(String email) {
        this.email = email;
    }

    //getters
    public String getUserImageId() {
        return userImageId;
    }

    //setters
    private void setUserImageId(String userImageId) {
        this.userImageId = userImageId;
    }

    //getters
    public String getUserImageUrl() {
        return userImageUrl;
    }

    //setters
    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    /**
     * May return null; see the phone field.
     */
    public PhoneItem getPhone() {
        return phone;
    }

}
