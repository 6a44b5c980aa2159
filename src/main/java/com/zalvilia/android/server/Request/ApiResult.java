/*
 * Wraps one server reply as a raw content value, a Status and an optional ErrorDescription. The
 * list parser calls the single-object parser once for each array element. The single-object parser
 * builds the nested Status and ErrorDescription through their own parseFromJson methods before
 * calling the private constructor.
 */
package com.zalvilia.android.server.Request;

import com.zalvilia.android.server.Request.Error.ErrorDescription;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
	
	private Object		          content;
	private Status                status;
	private ErrorDescription      errorDescription;
	
	private ApiResult(Object content, Status status, ErrorDescription errorDescription)
	{
		this.content = content;
		this.status = status;
		this.errorDescription = errorDescription;
	}
	
    public static List<ApiResult> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException
    {
        ArrayList<ApiResult> result = new ArrayList<>();
        for (int i =0; i < arr.length(); i ++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

	public static ApiResult parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
	{
        // get throws JSONException when "content" is absent. The value is stored untyped, so the
        // caller must pick the matching getter: calling getContent on an array, or
        // getContentAsArray on an object, throws ClassCastException.
        Object content = obj.get("content");
        // optJSONObject gives null when the key is missing or not an object, so the error
        // description stays null.
        JSONObject error_description = obj.optJSONObject("error_description");
        ErrorDescription error = null;
        if (error_description != null)
            error = ErrorDescription.parseFromJson(error_description);
        // Unlike the error description, "status" is required: getJSONObject throws when it is
        // missing.
        Status status = Status.parseFromJson(obj.getJSONObject("status"));
        return new ApiResult(content, status, error);
	}

    public JSONObject getContent() {
        return (JSONObject) content;
    }

    public JSONArray getContentAsArray() {
        return (JSONArray) content;
    }

    public Status getStatus() {
        return status;
    }

    public ErrorDescription getErrorDescription() {
        return errorDescription;
    }
}
