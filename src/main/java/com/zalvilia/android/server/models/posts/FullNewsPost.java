/*
 * Holds one news post decoded from a server JSON object, and lets it pass between Android
 * components as a Parcelable. parseFromJson reads each key into a local and hands all of them to
 * the long constructor, which stores them through the private setters. Most keys use lenient opt*
 * lookups, and the nested arrays go to the parseAllFromJson methods of Comments, Ratings,
 * RequestUserProfiles, RelatedProfiles and Items. writeToParcel and the private Parcel constructor
 * must stay in lockstep, because a Parcel is read back strictly in the order it was written. After
 * construction only the list fields other than tags can be replaced by callers.
 */
package com.zalvilia.android.server.models.posts;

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

public class FullNewsPost implements Parcelable{
    /**
     * Set from the capitalised ContentType key and carried through the parcel, but no getter
     * returns it.
     */
    private String ContentType;
    private List<String> tags;
    private boolean currentUserRated;
    private List<Comments> comments;
    private List<Ratings> ratings;
    private List<RequestUserProfiles> requestUserProfiles;
    private boolean canDelete;
    private String postType;
    private String creatorId;
    private String editorId;
    private DateTime publishDate;
    private DateTime createdDate;
    private String createdByRelation;
    private List<String> defaultProfileImageUrls;
    private List<RelatedProfiles> relatedProfiles;
    private String creatorName;
    private String editorName;
    private String externalUrl;
    private boolean externalAd;
    private int imageHeight;
    private String title;
    private String postId;
    private String postCreator;
    private DateTime lastModified;
    private int commentsCount;
    private int ratingsCount;
    private List<Items> items;
    private String primaryImageUrl;
    private String primaryText;
    private boolean canEdit;


    /**
     * Private, so outside code gets instances only through the long constructor, parseFromJson or
     * CREATOR.
     */
    private FullNewsPost(){
    }

    /**
     * Assigns each argument through its setter without copying, so the lists passed in stay shared
     * with the caller. canEdit has no setter and is assigned directly.
     */
    public FullNewsPost(String contenttype, List<String> tags, boolean currentuserrated, List<Comments> comments, List<Ratings> ratings, List<RequestUserProfiles> requestuserprofiles, boolean candelete, String posttype, Object profileids, String creatorid, String editorid, DateTime publishdate, DateTime createddate, String createdbyrelation, List<String> defaultprofileimageurls, Object defaultprofiletexts, List<RelatedProfiles> relatedprofiles, String creatorname, String editorname, String externalurl, boolean externalad, int imageheight, String title, String postid, String postcreator, DateTime lastmodified, int commentscount, int ratingscount, List<Items> items, String primaryimageurl, String primarytext, boolean canEdit) {
        setContentType(contenttype);
        setTags(tags);
        setCurrentUserRated(currentuserrated);
        setComments(comments);
        setRatings(ratings);
        setRequestUserProfiles(requestuserprofiles);
        setCanDelete(candelete);
        setPostType(posttype);
        setCreatorId(creatorid);
        setEditorId(editorid);
        setPublishDate(publishdate);
        setCreatedDate(createddate);
        setCreatedByRelation(createdbyrelation);
        setDefaultProfileImageUrls(defaultprofileimageurls);
        setRelatedProfiles(relatedprofiles);
        setCreatorName(creatorname);
        setEditorName(editorname);
        setExternalUrl(externalurl);
        setExternalAd(externalad);
        setImageHeight(imageheight);
        setTitle(title);
        setPostId(postid);
        setPostCreator(postcreator);
        setLastModified(lastmodified);
        setCommentsCount(commentscount);
        setRatingsCount(ratingscount);
        setItems(items);
        setPrimaryImageUrl(primaryimageurl);
        setPrimaryText(primarytext);
        this.canEdit = canEdit;
    }

    /**
     * Parses elements in array order, and an empty array yields an empty list. If any element is
     * not a JSON object, or if parseFromJson fails on it, the exception propagates and the partial
     * list is discarded.
     */
    public static List<FullNewsPost> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException{
        List<FullNewsPost> result = new ArrayList<FullNewsPost>();
        for (int i = 0; i < arr.length(); i++){
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    /**
     * opt* lookups never throw: an absent key gives "" for strings, false for booleans and 0 for
     * ints. get* lookups throw JSONException when the key is absent, and they cover the comments,
     * ratings, requestUserProfiles, defaultProfileImageUrls, relatedProfiles and items arrays and
     * the three date strings.
     */
    public static FullNewsPost parseFromJson(JSONObject obj) throws JSONException, MalformedURLException{
        String contenttype;
        List<String> tags;
        boolean currentuserrated;
        List<Comments> comments;
        List<Ratings> ratings;
        List<RequestUserProfiles> requestuserprofiles;
        boolean candelete;
        String posttype;
        String creatorid;
        String editorid;
        DateTime publishdate;
        DateTime createddate;
        String createdbyrelation;
        List<String> defaultprofileimageurls;
        Object defaultprofiletexts = null;
        List<RelatedProfiles> relatedprofiles;
        String creatorname;
        String editorname;
        String externalurl;
        boolean externalad;
        int imageheight;
        String title;
        String postid;
        String postcreator;
        DateTime lastmodified;
        int commentscount;
        int ratingscount;
        List<Items> items;
        String primaryimageurl;
        String primarytext;
        boolean canEdit;

        // The key is capitalised unlike every other key here, and JSONObject lookups are
        // case-sensitive, so it must match the server exactly.
        contenttype = obj.optString("ContentType");
        // Starts as an empty list, so a post without a tags key still gets a non-null list.
        tags = new ArrayList<String>();
        if(obj.has("tags")){
            tags = JsonHelper.parseListOfStrings(obj.optJSONArray("tags"));
        }
        // When the key is absent, or its value cannot be read as a boolean, optBoolean gives
        // false, so such a post reads as not rated by the current user.
        currentuserrated = obj.optBoolean("currentUserRated");
        // These four nested arrays are mandatory: a missing key throws here and aborts the whole
        // post, not just this field.
        comments = Comments.parseAllFromJson(obj.getJSONArray("comments"));
        ratings = Ratings.parseAllFromJson(obj.getJSONArray("ratings"));
        requestuserprofiles = RequestUserProfiles.parseAllFromJson(obj.getJSONArray("requestUserProfiles"));
        candelete = obj.optBoolean("canDelete");
        posttype = obj.optString("postType");
        List<Integer> profileids = new ArrayList<Integer>();
        creatorid = obj.optString("creatorId");
        editorid = obj.optString("editorId");
        // Joda's DateTime(Object) constructor parses an ISO-8601 string and throws
        // IllegalArgumentException for any other text. Nothing in parseFromJson catches that
        // exception, so it reaches the caller alongside the declared JSONException.
        publishdate = new DateTime(obj.getString("publishDate"));
        createddate = new DateTime(obj.getString("createdDate"));
        createdbyrelation = obj.optString("createdByRelation");
        // Goes through the local parseListOfStrings rather than JsonHelper, and uses getJSONArray,
        // so the key is required here even though tags is optional.
        defaultprofileimageurls = parseListOfStrings(obj.getJSONArray("defaultProfileImageUrls"));
        relatedprofiles = RelatedProfiles.parseAllFromJson(obj.getJSONArray("relatedProfiles"));
        creatorname = obj.optString("creatorName");
        editorname = obj.optString("editorName");
        externalurl = obj.optString("externalUrl");
        externalad = obj.optBoolean("externalAd");
        // An absent or non-numeric imageHeight becomes 0, so code reading getImageHeight cannot
        // tell a missing height from a real zero.
        imageheight = obj.optInt("imageHeight");
        title = obj.optString("title");
        postid = obj.optString("postId");
        postcreator = obj.optString("postCreator");
        lastmodified = new DateTime(obj.getString("lastModified"));
        // Both counts are taken from the server as given. Nothing here compares them with the
        // sizes of the comments or ratings lists, which may differ.
        commentscount = obj.optInt("commentsCount");
        ratingscount = obj.optInt("ratingsCount");
        items = Items.parseAllFromJson(obj.getJSONArray("items"));
        primaryimageurl = obj.optString("primaryImageUrl");
        primarytext = obj.optString("primaryText");
        canEdit = obj.optBoolean("canEdit");

        // Many adjacent parameters are Strings, so swapping two arguments still compiles and
        // silently stores values in the wrong fields. Keep this call in the constructor's
        // parameter order.
        return new FullNewsPost(contenttype, tags, currentuserrated, comments, ratings, requestuserprofiles, candelete, posttype, profileids, creatorid, editorid, publishdate, createddate, createdbyrelation, defaultprofileimageurls, defaultprofiletexts, relatedprofiles, creatorname, editorname, externalurl, externalad, imageheight, title, postid, postcreator, lastmodified, commentscount, ratingscount, items, primaryimageurl, primarytext, canEdit);
    }

    /**
     * Copies the elements in order into a new list. A JSONException from any element aborts the
     * whole list, and an empty array gives an empty list.
     */
    private static List<String> parseListOfStrings(JSONArray arr) throws JSONException{
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++){
            result.add(arr.getString(i));
        }
        return result;
    }

    private void setContentType(String ContentType) { this.ContentType = ContentType; }
    public List<String> getTags() { return tags; }
    private void setTags(List<String> tags) { this.tags = tags; }
    public boolean getCurrentUserRated() { return currentUserRated; }
    private void setCurrentUserRated(boolean currentUserRated) { this.currentUserRated = currentUserRated; }
    public boolean getCanDelete() { return canDelete; }
    private void setCanDelete(boolean canDelete) { this.canDelete = canDelete; }
    public String getPostType() { return postType; }
    private void setPostType(String postType) { this.postType = postType; }
    public String getCreatorId() { return creatorId; }
    private void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public String getEditorId() { return editorId; }
    private void setEditorId(String editorId) { this.editorId = editorId; }
    public DateTime getPublishDate() { return publishDate; }
    private void setPublishDate(DateTime publishDate) { this.publishDate = publishDate; }
    public DateTime getCreatedDate() { return createdDate; }
    private void setCreatedDate(DateTime createdDate) { this.createdDate = createdDate; }
    public String getCreatedByRelation() { return createdByRelation; }
    private void setCreatedByRelation(String createdByRelation) { this.createdByRelation = createdByRelation; }
    public String getCreatorName() { return creatorName; }
    private void setCreatorName(String creatorName) { this.creatorName = creatorName; }
    public String getEditorName() { return editorName; }
    private void setEditorName(String editorName) { this.editorName = editorName; }
    public String getExternalUrl() { return externalUrl; }
    private void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }
    public boolean getExternalAd() { return externalAd; }
    private void setExternalAd(boolean externalAd) { this.externalAd = externalAd; }
    public int getImageHeight() { return imageHeight; }
    private void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public String getTitle() { return title; }
    private void setTitle(String title) { this.title = title; }
    public String getPostId() { return postId; }
    private void setPostId(String postId) { this.postId = postId; }
    public String getPostCreator() { return postCreator; }
    private void setPostCreator(String postCreator) { this.postCreator = postCreator; }
    public DateTime getLastModified() { return lastModified; }
    private void setLastModified(DateTime lastModified) { this.lastModified = lastModified; }
    public int getCommentsCount() { return commentsCount; }
    private void setCommentsCount(int commentsCount) { this.commentsCount = commentsCount; }
    public int getRatingsCount() { return ratingsCount; }
    private void setRatingsCount(int ratingsCount) { this.ratingsCount = ratingsCount; }
    public String getPrimaryImageUrl() { return primaryImageUrl; }
    private void setPrimaryImageUrl(String primaryImageUrl) { this.primaryImageUrl = primaryImageUrl; }
    public String getPrimaryText() { return primaryText; }
    private void setPrimaryText(String primaryText) { this.primaryText = primaryText; }

    public List<Comments> getComments() {
        return comments;
    }

    /**
     * Public, unlike the scalar setters, so callers can replace the list after parsing or
     * unparcelling. The new list is stored by reference.
     */
    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public List<Ratings> getRatings() {
        return ratings;
    }

    public void setRatings(List<Ratings> ratings) {
        this.ratings = ratings;
    }

    public List<String> getDefaultProfileImageUrls() {
        return defaultProfileImageUrls;
    }

    public void setDefaultProfileImageUrls(List<String> defaultProfileImageUrls) {
        this.defaultProfileImageUrls = defaultProfileImageUrls;
    }

    public List<RequestUserProfiles> getRequestUserProfiles() {
        return requestUserProfiles;
    }

    public void setRequestUserProfiles(List<RequestUserProfiles> requestUserProfiles) {
        this.requestUserProfiles = requestUserProfiles;
    }

    public List<RelatedProfiles> getRelatedProfiles() {
        return relatedProfiles;
    }

    public void setRelatedProfiles(List<RelatedProfiles> relatedProfiles) {
        this.relatedProfiles = relatedProfiles;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public boolean getCanEdit() {
        return canEdit;
    }


    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean travels as a single byte, 1 or 0. The private Parcel constructor reads the
     * values back in exactly this sequence, so adding, removing or reordering any write here needs
     * the same change there. Otherwise every later field is decoded from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ContentType);
        dest.writeStringList(this.tags);
        dest.writeByte(currentUserRated ? (byte) 1 : (byte) 0);
        dest.writeByte(canDelete ? (byte) 1 : (byte) 0);
        dest.writeString(this.postType);
        dest.writeString(this.creatorId);
        dest.writeString(this.editorId);
        // Joda DateTime is Serializable, so Java serialization carries the object whole. A null
        // date is written as null and comes back as null.
        dest.writeSerializable(this.publishDate);
        dest.writeSerializable(this.createdDate);
        dest.writeString(this.createdByRelation);
        dest.writeString(this.creatorName);
        dest.writeString(this.editorName);
        dest.writeString(this.externalUrl);
        dest.writeByte(externalAd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.title);
        dest.writeString(this.postId);
        dest.writeString(this.postCreator);
        dest.writeSerializable(this.lastModified);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.ratingsCount);
        dest.writeString(this.primaryImageUrl);
        dest.writeString(this.primaryText);
        // writeList records a type marker before each element, so each RequestUserProfiles must be
        // a value Parcel.writeValue accepts. The reader then needs a class loader that can load
        // that class.
        dest.writeList(this.requestUserProfiles);
        // writeTypedList writes the elements without class names. The reader must therefore supply
        // Items.CREATOR to rebuild them.
        dest.writeTypedList(items);
        dest.writeList(this.defaultProfileImageUrls);
        // Written last, so it must also be read last.
        dest.writeByte(canEdit ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this exact public static field by name when unparcelling a FullNewsPost, so
     * it must keep both the name and its modifiers.
     */
    public static final Creator<FullNewsPost> CREATOR = new Creator<FullNewsPost>() {
        public FullNewsPost createFromParcel(Parcel source) {
            return new FullNewsPost(source);
        }

        // Returns an array of nulls that the framework fills, which lets it rebuild arrays of
        // posts.
        public FullNewsPost[] newArray(int size) {
            return new FullNewsPost[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read; the two methods define the wire layout together.
     */
    private FullNewsPost(Parcel in) {
        this.ContentType = in.readString();
        // readStringList fills a list that the caller supplies, so the list has to exist before
        // the call.
        this.tags = new ArrayList<String>();
        in.readStringList(this.tags);
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.currentUserRated =  in.readByte() != 0;
        this.canDelete =  in.readByte() != 0;
        this.postType = in.readString();
        this.creatorId = in.readString();
        this.editorId = in.readString();
        // The cast assumes writeToParcel put a DateTime or null at this position, and a stream out
        // of step fails here with ClassCastException.
        this.publishDate = (DateTime) in.readSerializable();
        this.createdDate = (DateTime) in.readSerializable();
        this.createdByRelation = in.readString();
        this.creatorName = in.readString();
        this.editorName = in.readString();
        this.externalUrl = in.readString();
        this.externalAd =  in.readByte() != 0;
        this.imageHeight = in.readInt();
        this.title = in.readString();
        this.postId = in.readString();
        this.postCreator = in.readString();
        this.lastModified = (DateTime) in.readSerializable();
        this.commentsCount = in.readInt();
        this.ratingsCount = in.readInt();
        this.primaryImageUrl = in.readString();
        this.primaryText = in.readString();
        // comments are not parcelled, so they come back empty
        this.comments = new ArrayList<Comments>();
        // readList appends into the given list, so an empty list is created first. The class
        // loader lets Parcel instantiate the RequestUserProfiles elements.
        this.requestUserProfiles = new ArrayList<RequestUserProfiles>();
        in.readList(this.requestUserProfiles, RequestUserProfiles.class.getClassLoader());
        this.items = new ArrayList<Items>();
        // Items.CREATOR builds each element in turn from the same parcel.
        in.readTypedList(this.items, Items.CREATOR);
        this.defaultProfileImageUrls = new ArrayList<String>();
        // Strings are written as plain values that need no custom class to rebuild, so any loader
        // is enough here.
        in.readList(this.defaultProfileImageUrls, String.class.getClassLoader());
        this.canEdit = in.readByte() != 0 ;
    }
}
