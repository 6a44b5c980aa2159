package com.zalvilia.android.server.Request;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply whose "content" is kept as a string: JSON text for an array or object, the plain
 * value otherwise.
 */
public class ApiResultString {

    private String                content;
    private Status                status;

    private ApiResultString(String content, Status status)
    {
        this.content = content;
        this.status = status;
    }

    public static ApiResultString parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
    {
        // getString gives the JSON text when "content" is an array or an object.
        String content = obj.getString("content");
        Status status = Status.parseFromJson(obj.getJSONObject("status"));
        return new ApiResultString(content, status);
    }

    public String getContent() {
        return content;
    }

    public Status getStatus() {
        return status;
    }
}
