/*
 * Holds one notification read from server JSON. parseAllFromJson maps each array element through
 * parseFromJson. That method reads text, read state and id leniently but requires a parseable
 * creationDate, then builds the object through the constructor.
 */
package com.zalvilia.android.server.models;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    private String text;
    private boolean isRead;
    private DateTime creationDate;
    private String notificationId;

    /**
     * The id argument is stored as notificationId through setId, which is public, so the id can be
     * reassigned after construction.
     */
    public Notification(String id, String text, boolean isRead, DateTime creationDate) {
        setText(text);
        setIsRead(isRead);
        setCreationDate(creationDate);
        setId(id);
    }

    public static List<Notification> parseAllFromJson(JSONArray array) throws JSONException, MalformedURLException {
        ArrayList<Notification> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(parseFromJson(array.getJSONObject(i)));
        }

        return result;
    }

    public static Notification parseFromJson(JSONObject jsonObject) throws JSONException, MalformedURLException {
        String text = jsonObject.optString("text");
        // optBoolean gives false when isRead is missing.
        boolean isRead = jsonObject.optBoolean("isRead");
        String id = jsonObject.optString("id");
        // Unlike the other fields this read is strict. A missing key makes getString throw
        // JSONException, and text DateTime.parse cannot read throws IllegalArgumentException;
        // either one aborts parseAllFromJson for the whole array.
        DateTime creationDate = DateTime.parse(jsonObject.getString("creationDate"));

        return new Notification(id, text, isRead, creationDate);
    }

    public String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public boolean getIsRead() {
        return isRead;
    }

    private void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    private void setCreationDate(DateTime creationDate) {
        this.creationDate = creationDate;
    }

    public String getNotificationId() {
        return this.notificationId;
    }

    public void setId(String id) {
        this.notificationId = id;
    }
}
