/*
 * Holds one image reference for a post: a URL, a content type and a sort order, which only
 * constructors can set because the setters are private. parseAllFromJson turns server JSON into
 * items. convertListToJson turns items back into JSON for sending. Items can also travel between
 * screens as Parcelables.
 */
package com.zalvilia.android.views.composePost;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvilia.android.dataStructures.SafeJsonObject;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemToSend implements Parcelable {

    private ItemToSend() {}

    public ItemToSend(String imageurl, String contenttype, int sortorder) {
        setImageUrl(imageurl);
        setContentType(contenttype);
        setSortOrder(sortorder);
    }

    /**
     * Used for a freshly uploaded image, so contentType stays null and sortOrder stays 0, and no
     * code outside this class can change them afterwards.
     */
    public ItemToSend(String imageurl) {
        setImageUrl(imageurl);
    }

    /**
     * The result keeps the array's order, and it throws JSONException if any element is not an
     * object.
     */
    public static List<ItemToSend> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException {
        ArrayList<ItemToSend> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

    /**
     * Missing keys do not throw, because optString and optInt fall back to their defaults, which
     * is 0 for the sort order.
     */
    public static ItemToSend parseFromJson(JSONObject obj) throws JSONException, MalformedURLException {
        String imageurl = obj.optString("imageUrl");
        String contenttype = obj.optString("contentType");
        int sortorder = obj.optInt("sortOrder");
        return new ItemToSend(imageurl, contenttype, sortorder);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    private void setContentType(String contentType) {
        this.contentType = contentType;
    }

    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    private void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }



    private String imageUrl;

    /**
     * Builds the outgoing object with the same three keys that parseFromJson reads.
     */
    public JSONObject getAsJson() {
        SafeJsonObject obj = new SafeJsonObject();
        obj.put("imageUrl", imageUrl);
        obj.put("contentType", "FHPicture");
        obj.put("sortOrder", 1);
        return obj;
    }

    /**
     * The output follows the list's order, and an empty list gives an empty JSON array.
     */
    public static JSONArray convertListToJson(List<ItemToSend> data) {
        List<JSONObject> resultArray = new ArrayList<>();
        for (ItemToSend item : data) {
            resultArray.add(item.getAsJson());
        }
        return new JSONArray(resultArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order imageUrl, contentType, sortOrder must match the reads in the Parcel
        // constructor, or the fields come back shifted.
        dest.writeString(this.imageUrl);
        dest.writeString(this.contentType);
        dest.writeInt(this.sortOrder);
    }

    private ItemToSend(Parcel in) {
        this.imageUrl = in.readString();
        this.contentType = in.readString();
        this.sortOrder = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild items, for example from
     * Intent extras.
     */
    public static final Parcelable.Creator<ItemToSend> CREATOR = new Parcelable.Creator<ItemToSend>() {
        public ItemToSend createFromParcel(Parcel source) {
            return new ItemToSend(source);
        }

        public ItemToSend[] newArray(int size) {
            return new ItemToSend[size];
        }
    };
}
