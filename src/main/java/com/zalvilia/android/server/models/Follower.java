/*
 * Models one follower of a profile, parsed from server JSON and passed between Android components
 * as a Parcelable. writeToParcel and the private Parcel constructor must handle the fields in
 * exactly the same order, and CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.zalvilia.android.server.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Follower implements Parcelable {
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

	private Follower(){}

	/**
	 * Stores arguments as given through private setters; nothing is validated.
	 */
	public Follower(String name, boolean active, String profileid, String relation, String role, String userid, String imageid, String imageurl, String followerid, String followeremail) {
		setName(name);
		setActive(active);
		setProfileId(profileid);
		setRelation(relation);
		setRole(role);
		setUserId(userid);
		setImageId(imageid);
		setImageUrl(imageurl);
		setFollowerId(followerid);
		setFollowerEmail(followeremail);
	}



	/**
	 * A non-object element aborts the whole parse with JSONException.
	 */
	public static List<Follower> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
		ArrayList<Follower> result = new ArrayList<Follower>();
		for(int i=0;i<arr.length();i++){
			result.add(Follower.parseFromJson(arr.getJSONObject(i)));
		}
		return result;
	}

	/**
	 * Lenient: absent text keys become empty strings via optString.
	 */
	public static Follower parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
		String name = obj.optString("name");
		// active is true only for a nonzero number, e.g. 1 gives true, while 0 or a missing key
		// gives false.
		boolean active = (obj.optInt("active") != 0);
		String profileid = obj.optString("profileId");
		String relation = obj.optString("relation");
		String role = obj.optString("role");
		String userid = obj.optString("userId");
		String imageid = obj.optString("imageId");
		String imageurl = obj.optString("imageUrl");
		String followerid = obj.optString("followerId");
		String followeremail = obj.optString("followerEmail");
		return new Follower(name,active,profileid,relation,role,userid,imageid,imageurl,followerid,followeremail);
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public boolean getActive() {
		return active;
	}

	private void setActive(boolean active) {
		this.active = active;
	}

	public String getProfileId() {
		return profileId;
	}

	private void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getRelation() {
		return relation;
	}

	private void setRelation(String relation) {
		this.relation = relation;
	}

	public String getRole() {
		return role;
	}

	private void setRole(String role) {
		this.role = role;
	}

	public String getUserId() {
		return userId;
	}

	private void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImageId() {
		return imageId;
	}

	private void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	private void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFollowerId() {
		return followerId;
	}

	private void setFollowerId(String followerId) {
		this.followerId = followerId;
	}

	public String getFollowerEmail() {
		return followerEmail;
	}

	private void setFollowerEmail(String followerEmail) {
		this.followerEmail = followerEmail;
	}

	/**
	 * 0 since no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is the wire format read back by Follower(Parcel); adding or reordering a
	 * field needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// active is encoded as one byte, 1 for true and 0 for false.
		dest.writeByte(active ? (byte) 1 : (byte) 0);
		dest.writeString(profileId);
		dest.writeString(relation);
		dest.writeString(role);
		dest.writeString(userId);
		dest.writeString(imageId);
		dest.writeString(imageUrl);
		dest.writeString(followerId);
		dest.writeString(followerEmail);
	}

	/**
	 * Reads in the same order writeToParcel writes; a mismatch would shift every later field.
	 */
	private Follower(Parcel in) {
		name = in.readString();
		// Any nonzero byte decodes as true.
		active = in.readByte() != 0;
		profileId = in.readString();
		relation = in.readString();
		role = in.readString();
		userId = in.readString();
		imageId = in.readString();
		imageUrl = in.readString();
		followerId = in.readString();
		followerEmail = in.readString();
	}

	/**
	 * The public static CREATOR is required by Parcelable so the framework can rebuild Followers
	 * and arrays of them.
	 */
	public static final Creator<Follower> CREATOR = new Creator<Follower>() {
		@Override
		public Follower createFromParcel(Parcel source) {
			return new Follower(source);
		}

		@Override
		public Follower[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new Follower[size];
		}
	};
}
