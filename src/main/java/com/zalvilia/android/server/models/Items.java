/*
 * Holds one post item decoded from a JSON object. parseAllFromJson walks an array and calls
 * parseFromJson for each element. That method reads optional keys with defaults, parses the two
 * required timestamps with Joda-Time, converts them to java.util.Date and passes everything to the
 * public constructor. The constructor stores the values through private setters, so fields can
 * only be read afterwards, through the getters.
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

public class Items {
    private int id;
    private String postItemId;
    private String itemType;
    private String textContent;
    private int sortOrder;
    /**
     * Together with lastModified, held as a mutable java.util.Date rather than the Joda DateTime
     * used for parsing.
     */
    private Date createdDate;
    private Date lastModified;
    private String creatorId;
    private String editorId;
    private String postId;
    private String tags;
    private String contextProfileId;
    private String imageId;
    private String imageUrl;

    private Items() {

    }

    /**
     * Stores the arguments as given. Date objects are kept by reference, not copied.
     */
    public Items(int id, String postitemid, String itemtype, String textcontent, int sortorder, Date createddate,
                 Date lastmodified, String creatorid, String editorid, String postid, String tags, String contextprofileid,
                 String imageid, String imageurl) {
        this.setId(id);
        this.setPostItemId(postitemid);
        this.setItemType(itemtype);
        this.setTextContent(textcontent);
        this.setSortOrder(sortorder);
        this.setCreatedDate(createddate);
        this.setLastModified(lastmodified);
        this.setCreatorId(creatorid);
        this.setEditorId(editorid);
        this.setPostId(postid);
        this.setTags(tags);
        this.setContextProfileId(contextprofileid);
        this.setImageId(imageid);
        this.setImageUrl(imageurl);

    }

    /**************** Serialization methods ****************/

    public static List<Items> parseAllFromJson(JSONArray arr)
            throws JSONException, MalformedURLException {
        // Keeps array order. One element with a missing or bad timestamp aborts the whole list,
        // since parseFromJson does not catch exceptions.
        List<Items> result = new ArrayList<Items>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    public static Items parseFromJson(JSONObject obj)
            throws JSONException, MalformedURLException {
        int id = obj.optInt("id");
        String postitemid = obj.optString("postItemId");
        String itemtype = obj.optString("itemType");
        String textcontent = obj.optString("textContent");
        // Defaults to 0 when absent, so items without a sortOrder tie with each other at 0.
        int sortorder = obj.optInt("sortOrder");
        // Unlike the other keys, both timestamps are required. getString throws JSONException when
        // the key is missing, and Joda throws IllegalArgumentException when the text is not an ISO
        // date-time. toDate keeps the instant but drops the zone and chronology.
        Date createddate = new DateTime(obj.getString("createdDate")).toDate();
        Date lastmodified = new DateTime(obj.getString("lastModified")).toDate();
        String creatorid = obj.optString("creatorId");
        String editorid = obj.optString("editorId");
        String postid = obj.optString("postId");
        String tags = obj.optString("tags");
        String contextprofileid = obj.optString("contextProfileId");
        String imageid = obj.optString("imageId");
        String imageurl = obj.optString("imageUrl");

        return new Items(id, postitemid, itemtype, textcontent, sortorder, createddate, lastmodified, creatorid,
                editorid, postid, tags, contextprofileid, imageid, imageurl);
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
    public String getPostItemId() {
        return postItemId;
    }

    //setters
    private void setPostItemId(String postItemId) {
        this.postItemId = postItemId;
    }

    //getters
    public String getItemType() {
        return itemType;
    }

    //setters
    private void setItemType(String itemType) {
        this.itemType = itemType;
    }

    //getters
    public String getTextContent() {
        return textContent;
    }

    //setters
    private void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    //getters
    public int getSortOrder() {
        // Returns 0 when the JSON had no numeric "sortOrder".
        return sortOrder;
    }

    //setters
    private void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    //getters
    public Date getCreatedDate() {
        // Returns the stored Date object itself, so a caller that mutates it changes this item.
        return createdDate;
    }

    //setters
    private void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    //getters
    public Date getLastModified() {
        return lastModified;
    }

    //setters
    private void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    //getters
    public String getCreatorId() {
        return creatorId;
    }

    //setters
    private void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    //getters
    public String getEditorId() {
        return editorId;
    }

    //setters
    private void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    //getters
    public String getPostId() {
        return postId;
    }

    //setters
    private void setPostId(String postId) {
        this.postId = postId;
    }

    //getters
    public String getTags() {
        return tags;
    }

    //setters
    private void setTags(String tags) {
        this.tags = tags;
    }

    //getters
    public String getContextProfileId() {
        return contextProfileId;
    }

    //setters
    private void setContextProfileId(String contextProfileId) {
        this.contextProfileId = contextProfileId;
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


}
