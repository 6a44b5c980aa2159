/*
 * Represents one entry of a post's items array, with both timestamps stored as java.util.Date. It
 * is Parcelable so FullNewsPost can carry a list of them with writeTypedList. parseFromJson reads
 * the text and number fields leniently with opt* defaults but requires the two date strings, then
 * builds the object through the public constructor. In a parcel each Date becomes its
 * epoch-millisecond long, and the Parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.zalvilia.android.server.models.posts;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Items implements Parcelable{
    private String postItemId;
    private String itemType;
    private String textContent;
    private int sortOrder;
    private Date createdDate;
    private Date lastModified;
    private String creatorId;
    private String editorId;
    private String postId;
    /**
     * A single string, not a list as in FullNewsPost. optString returns the text form of whatever
     * value sits under the key.
     */
    private String tags;
    private String contextProfileId;
    private String imageId;
    private String imageUrl;

    private Items(){
    }

    /**
     * Stores each argument through a private setter. Once built, an Items object exposes only
     * getters.
     */
    public Items(String postitemid, String itemtype, String textcontent, int sortorder, Date createddate, Date lastmodified, String creatorid, String editorid, String postid, String tags, String contextprofileid, String imageid, String imageurl) {
        setPostItemId(postitemid);
        setItemType(itemtype);
        setTextContent(textcontent);
        setSortOrder(sortorder);
        setCreatedDate(createddate);
        setLastModified(lastmodified);
        setCreatorId(creatorid);
        setEditorId(editorid);
        setPostId(postid);
        setTags(tags);
        setContextProfileId(contextprofileid);
        setImageId(imageid);
        setImageUrl(imageurl);
    }

    /**
     * Parses array elements in order, and an empty array gives an empty list. The first element
     * that fails aborts the whole call, and the exception propagates.
     */
    public static List<Items> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        List<Items> result = new ArrayList<Items>();
        for (int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Only createdDate and lastModified are mandatory. A missing date key throws JSONException,
     * and text that is not ISO-8601 makes Joda throw IllegalArgumentException.
     */
    public static Items parseFromJson(JSONObject obj) throws JSONException, MalformedURLException{

        String postitemid;
        String itemtype;
        String textcontent;
        int sortorder;
        Date createddate;
        Date lastmodified;
        String creatorid;
        String editorid;
        String postid;
        String tags;
        String contextprofileid;
        String imageid;
        String imageurl;

        postitemid = obj.optString("postItemId");
        itemtype = obj.optString("itemType");
        textcontent = obj.optString("textContent");
        // optInt gives 0 when the key is absent or the value is not numeric. Items lacking a
        // sortOrder therefore share 0 when sorted.
        sortorder = obj.optInt("sortOrder");
        DateTime dt = new DateTime(obj.getString("createdDate"));
        // toDate keeps the instant but drops the DateTime's time zone, because java.util.Date
        // holds only milliseconds since the epoch.
        createddate = dt.toDate();
        lastmodified = new DateTime(obj.getString("lastModified")).toDate();
        creatorid = obj.optString("creatorId");
        editorid = obj.optString("editorId");
        postid = obj.optString("postId");
        tags = obj.optString("tags");
        contextprofileid = obj.optString("contextProfileId");
        imageid = obj.optString("imageId");
        imageurl = obj.optString("imageUrl");
        return new Items(postitemid, itemtype, textcontent, sortorder, createddate, lastmodified, creatorid, editorid, postid, tags, contextprofileid, imageid, imageurl);
    }

    public String getPostItemId() { return postItemId; }
    private void setPostItemId(String postItemId) { this.postItemId = postItemId; }
    public String getItemType() { return itemType; }
    private void setItemType(String itemType) { this.itemType = itemType; }
    public String getTextContent() { return textContent; }
    private void setTextContent(String textContent) { this.textContent = textContent; }
    public int getSortOrder() { return sortOrder; }
    private void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public Date getCreatedDate() { return createdDate; }
    private void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }
    public Date getLastModified() { return lastModified; }
    private void setLastModified(Date lastModified) { this.lastModified = lastModified; }
    public String getCreatorId() { return creatorId; }
    private void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public String getEditorId() { return editorId; }
    private void setEditorId(String editorId) { this.editorId = editorId; }
    public String getPostId() { return postId; }
    private void setPostId(String postId) { this.postId = postId; }
    public String getTags() { return tags; }
    private void setTags(String tags) { this.tags = tags; }
    public String getContextProfileId() { return contextProfileId; }
    private void setContextProfileId(String contextProfileId) { this.contextProfileId = contextProfileId; }
    public String getImageId() { return imageId; }
    private void setImageId(String imageId) { this.imageId = imageId; }
    public String getImageUrl() { return imageUrl; }
    private void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    /**
     * Returning 0 declares that no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes is the wire layout. The private Parcel constructor reads in exactly
     * this order, so change both together or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postItemId);
        dest.writeString(this.itemType);
        dest.writeString(this.textContent);
        dest.writeInt(this.sortOrder);
        // -1 marks a missing date
        dest.writeLong(this.createdDate != null ? this.createdDate.getTime() : -1);
        dest.writeLong(this.lastModified != null ? this.lastModified.getTime() : -1);
        dest.writeString(this.creatorId);
        dest.writeString(this.editorId);
        dest.writeString(this.postId);
        dest.writeString(this.tags);
        dest.writeString(this.contextProfileId);
        dest.writeString(this.imageId);
        dest.writeString(this.imageUrl);
    }

    /**
     * FullNewsPost passes this to readTypedList, and the framework finds it by its exact public
     * static name. Renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<Items> CREATOR = new Creator<Items>() {
        public Items createFromParcel(Parcel source) {
            return new Items(source);
        }

        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read.
     */
    private Items(Parcel in) {
        this.postItemId = in.readString();
        this.itemType = in.readString();
        this.textContent = in.readString();
        this.sortOrder = in.readInt();
        long tmpCreatedDate = in.readLong();
        // Turns the -1 sentinel back into null; any other long becomes a Date with that many epoch
        // milliseconds.
        this.createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        long tmpLastModified = in.readLong();
        this.lastModified = tmpLastModified == -1 ? null : new Date(tmpLastModified);
        this.creatorId = in.readString();
        this.editorId = in.readString();
        this.postId = in.readString();
        this.tags = in.readString();
        this.contextProfileId = in.readString();
        this.imageId = in.readString();
        this.imageUrl = in.readString();
    }
}
