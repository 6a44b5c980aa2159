/*
 * Carries a profile id with three flags, parsed from JSON and passed between Android components as
 * a Parcelable. parseFromJson reads the values and feeds the public constructor. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order, with each boolean
 * stored as one byte. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.zalvilia.android.server.models.posts;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUserProfiles implements Parcelable {

    private String ProfileId;
    private boolean CanEdit;
    private boolean IsSelected;
    private boolean Follows;

    private RequestUserProfiles(){}

    public RequestUserProfiles(String profileid, boolean canedit, boolean isselected, boolean follows){
        setProfileId(profileid);
        setCanEdit(canedit);
        setIsSelected(isselected);
        setFollows(follows);
    }

    public static List<RequestUserProfiles> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<RequestUserProfiles> result = new ArrayList<RequestUserProfiles>();
        for(int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static RequestUserProfiles parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        String profileid = obj.optString("ProfileId");
        // optBoolean accepts a JSON true or the string "true" in any letter case. A missing key or
        // any other value gives false.
        boolean canedit = obj.optBoolean("CanEdit");
        boolean isSelected = obj.optBoolean("IsSelected");
        boolean follows = obj.optBoolean("Follows");
        return new RequestUserProfiles(profileid, canedit, isSelected, follows);
    }

    public String getProfileId(){ return  ProfileId; }

    private void setProfileId(String ProfileId){ this.ProfileId = ProfileId; }

    public boolean getCanEdit(){ return  CanEdit; }

    private void setCanEdit(boolean CanEdit){ this.CanEdit = CanEdit; }

    public boolean getIsSelected(){ return  IsSelected; }

    private void setIsSelected(boolean IsSelected){ this.IsSelected = IsSelected; }

    public boolean getFollows(){ return  Follows; }

    private void setFollows(boolean Follows){ this.Follows = Follows; }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ProfileId first, then CanEdit, IsSelected and Follows. The Parcel constructor
        // reads in exactly this order, so a new field must be added at the same position in both
        // methods.
        dest.writeString(this.ProfileId);
        dest.writeByte(this.CanEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Follows ? (byte) 1 : (byte) 0);
    }

    private RequestUserProfiles(Parcel in) {
        this.ProfileId = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        this.CanEdit = in.readByte() != 0;
        this.IsSelected = in.readByte() != 0;
        this.Follows = in.readByte() != 0;
    }

    /**
     * Android looks up a static field with exactly this name to unparcel the type, and newArray
     * serves the framework when it needs typed arrays.
     */
    public static final Creator<RequestUserProfiles> CREATOR = new Creator<RequestUserProfiles>() {
        @Override
        public RequestUserProfiles createFromParcel(Parcel source) {
            return new RequestUserProfiles(source);
        }

        @Override
        public RequestUserProfiles[] newArray(int size) {
            return new RequestUserProfiles[size];
        }
    };
}
