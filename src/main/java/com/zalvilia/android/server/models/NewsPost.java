/*
 * Holds one feed post read from server JSON and exposes it through getters. parseAllFromJson walks
 * a JSONArray and hands each object to parseFromJson. parseFromJson reads every field leniently:
 * missing strings become empty and missing numbers become 0. Dates or string lists that are absent
 * or malformed fall back, through getSafeDate and parseListOfStrings, to null or an empty list.
 * The values then go through the long constructor, which routes each one through its setter. Most
 * setters are private, so after construction only the three string lists, the related profiles and
 * the items can be replaced.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPost {
    private String postType;
    private String creatorId;
    private String editorId;
    /**
     * Null when the JSON lacks the key, holds JSON null or carries text Joda cannot read as a
     * date; createdDate and lastModified follow the same rule.
     */
    private DateTime publishDate;
    private DateTime createdDate;
    private String createdByRelation;
    private String creatorName;
    private String editorName;
    private String externalUrl;
    /**
     * True whenever the JSON number under externalAd is non-zero, e.g. 1 or 2, and false when it
     * is 0 or missing.
     */
    private boolean externalAd;
    /**
     * Becomes 0 when the JSON lacks imageHeight, so a missing height and a real height of 0 look
     * the same.
     */
    private int imageHeight;
    private String title;
    private String postId;
    private String postCreator;
    private DateTime lastModified;
    private int commentsCount;
    private int ratingsCount;
    private String primaryImageUrl;
    private String primaryText;

    /**
     * Always null on objects built by parseFromJson; only the constructor or setRelatedProfiles
     * can give it a value.
     */
    private RelatedProfiles relatedProfiles;
    /**
     * Always null on objects built by parseFromJson; only the constructor or setItems can give it
     * a value.
     */
    private Items items;

    /**
     * Lists are stored as passed, not copied, so later changes to the caller's list show through;
     * parseFromJson always passes freshly built lists, empty when the key was missing.
     */
    private List<String> profileIds;
    private List<String> defaultProfileImageUrls;
    private List<String> defaultProfileTexts;

    private NewsPost() {
    }

    public NewsPost(String postType,
                    List<String> profileIds,
                    String creatorId,
                    String editorId,
                    DateTime publishDate,
                    DateTime createdDate,
                    String createdByRelation,
                    List<String> defaultProfileImageUrls,
                    List<String> defaultProfileTexts,
                    RelatedProfiles relatedProfiles,
                    String creatorName,
                    String editorName,
                    String externalUrl,
                    boolean externalAd,
                    int imageHeight,
                    String title,
                    String postId,
                    String postCreator,
                    DateTime lastModified,
                    int commentsCount,
                    int ratingsCount,
                    Items items,
                    String primaryImageUrl,
                    String primaryText) {

        // Each setter only assigns, so no check or copy happens here; nulls and empty strings are
        // kept exactly as given.
        setPostType(postType);
        setProfileIds(profileIds);
        setCreatorId(creatorId);
        setEditorId(editorId);
        setPublishDate(publishDate);
        setCreatedDate(createdDate);
        setCreatedByRelation(createdByRelation);
        setDefaultProfileImageUrls(defaultProfileImageUrls);
        setDefaultProfileTexts(defaultProfileTexts);
        setRelatedProfiles(relatedProfiles);
        setCreatorName(creatorName);
        setEditorName(editorName);
        setExternalUrl(externalUrl);
        setExternalAd(externalAd);
        setImageHeight(imageHeight);
        setTitle(title);
        setPostId(postId);
        setPostCreator(postCreator);
        setLastModified(lastModified);
        setCommentsCount(commentsCount);
        setRatingsCount(ratingsCount);
        setItems(items);
        setPrimaryImageUrl(primaryImageUrl);
        setPrimaryText(primaryText);
    }

    /**
     * Parses elements in array order; an empty array gives an empty list. A non-object element
     * makes getJSONObject throw JSONException, and the whole call fails with no partial list.
     */
    public static List<NewsPost> parseAllFromJson(JSONArray array) throws JSONException, MalformedURLException {
        ArrayList<NewsPost> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(parseFromJson(array.getJSONObject(i)));
        }

        return result;
    }

    public static NewsPost parseFromJson(JSONObject jsonObject) throws JSONException, MalformedURLException {

        // optString yields an empty string when a key is missing, and optInt below yields 0, so
        // absent keys never raise an error here.
        String postType = jsonObject.optString("postType");
        List<String> profileIds = parseListOfStrings(jsonObject, "profileIds");
        List<String> defaultProfileImageUrls = parseListOfStrings(jsonObject, "defaultProfileImageUrls");
        List<String> defaultProfileTexts = parseListOfStrings(jsonObject, "defaultProfileTexts");
        String creatorId = jsonObject.optString("creatorId");
        String editorId = jsonObject.optString("editorId");
        DateTime publishDate = getSafeDate("publishDate", jsonObject);
        DateTime createdDate = getSafeDate("createdDate", jsonObject);
        String createdByRelation = jsonObject.optString("createdByRelation");
        // Nested related profiles and items are not read from the JSON; both are passed to the
        // constructor as null.
        RelatedProfiles relatedProfiles = null;
        String creatorName = jsonObject.optString("creatorName");
        String editorName = jsonObject.optString("editorName");
        String externalUrl = jsonObject.optString("externalUrl");
        // Read as a number, not a boolean: 1 gives true, while 0 or a missing key gives false.
        boolean externalAd = jsonObject.optInt("externalAd") != 0;
        int imageHeight = jsonObject.optInt("imageHeight");
        String title = jsonObject.optString("title");
        String postId = jsonObject.optString("postId");
        String postCreator = jsonObject.optString("postCreator");
        DateTime lastModified = getSafeDate("lastModified", jsonObject);
        int commentsCount = jsonObject.optInt("commentsCount");
        int ratingsCount = jsonObject.optInt("ratingsCount");
        Items items = null;
        String primaryImageUrl = jsonObject.optString("primaryImageUrl");
        String primaryText = jsonObject.optString("primaryText");

        return new NewsPost(postType,
                profileIds,
                creatorId,
                editorId,
                publishDate,
                createdDate,
                createdByRelation,
                defaultProfileImageUrls,
                defaultProfileTexts,
                relatedProfiles,
                creatorName,
                editorName,
                externalUrl,
                externalAd,
                imageHeight,
                title,
                postId,
                postCreator,
                lastModified,
                commentsCount,
                ratingsCount,
                items,
                primaryImageUrl,
                primaryText);
    }

    /**
     * Returns an empty list when the key is missing or its value is not a JSONArray, e.g. a string
     * or JSON null. Any exception inside the loop is swallowed, so the list keeps the elements
     * read before the failure and no error reaches the caller.
     */
    private static List<String> parseListOfStrings(JSONObject jsonObject, String key) {

        List<String> result = new ArrayList<>();
        try {
            // The instanceof test keeps getJSONArray from being reached with a value of another
            // type.
            if (jsonObject.has(key) && (jsonObject.get(key) instanceof JSONArray)) {
                JSONArray array = jsonObject.getJSONArray(key);

                for (int i = 0; i < array.length(); i++) {
                    result.add(array.getString(i));
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Dates are optional. Absent keys and JSON null return null before any parsing. Text that
     * Joda's DateTime(Object) constructor rejects is caught and also gives null, so one bad date
     * never stops a post from being parsed.
     */
    private static DateTime getSafeDate(String key, JSONObject jsonObject) {
        DateTime result = null;
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                result = new DateTime(jsonObject.getString(key));
            } catch (Exception e) {
            }
        }
        return result;
    }

    public String getPostType() {
        return postType;
    }

    private void setPostType(String postType) {
        this.postType = postType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    private void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getEditorId() {
        return editorId;
    }

    private void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    private void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    private void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedByRelation() {
        return createdByRelation;
    }

    private void setCreatedByRelation(String createdByRelation) {
        this.createdByRelation = createdByRelation;
    }

    public String getCreatorName() {
        return creatorName;
    }

    private void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getEditorName() {
        return editorName;
    }

    private void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    private void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public boolean getExternalAd() {
        return externalAd;
    }

    private void setExternalAd(boolean externalAd) {
        this.externalAd = externalAd;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    private void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getPostId() {
        return postId;
    }

    private void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostCreator() {
        return postCreator;
    }

    private void setPostCreator(String postCreator) {
        this.postCreator = postCreator;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    private void setLastModified(DateTime lastModified) {
        this.lastModified = lastModified;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    private void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    private void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
    }

    public String getPrimaryImageUrl() {
        return primaryImageUrl;
    }

    private void setPrimaryImageUrl(String primaryImageUrl) {
        this.primaryImageUrl = primaryImageUrl;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    private void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    /**
     * Replaces the stored list by reference, so the caller's list becomes this post's list; this
     * setter is the only access to profileIds in this class.
     */
    public void setProfileIds(List<String> profileIds) {
        this.profileIds = profileIds;
    }

    public List<String> getDefaultProfileImageUrls() {
        return defaultProfileImageUrls;
    }

    public void setDefaultProfileImageUrls(List<String> defaultProfileImageUrls) {
        this.defaultProfileImageUrls = defaultProfileImageUrls;
    }

    public List<String> getDefaultProfileTexts() {
        return defaultProfileTexts;
    }

    public void setDefaultProfileTexts(List<String> defaultProfileTexts) {
        this.defaultProfileTexts = defaultProfileTexts;
    }

    public RelatedProfiles getRelatedProfiles() {
        return relatedProfiles;
    }

    /**
     * Public so a caller can attach related profiles after parseFromJson, which always leaves them
     * null.
     */
    public void setRelatedProfiles(RelatedProfiles relatedProfiles) {
        this.relatedProfiles = relatedProfiles;
    }

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }
}
