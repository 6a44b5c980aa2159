package com.zalvilia.android.server.Request;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status block of a reply: result code, server time for the request and a short message.
 */
public class Status {

	private int    code;
	private int    timeElapsed;
	private String message;
	
	
	/**
	 * creates a new Status object.
	 * 
	 * @param code         The code associated with the current request.
	 * @param timeelapsed  Time taken by the server to complete the request
	 * @param message      Message briefly explaining the result of the request, sent by the server.
	 */
	public Status(int code, int timeelapsed, String message)
	{
		setCode(code);
		setTimeElapsed(timeelapsed);
		setMessage(message);
	}
	
    /**
     * A single non-object element throws and the whole list is lost.
     */
    public static List<Status> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException
    {
        ArrayList<Status> result = new ArrayList<>();
        for (int i =0; i < arr.length(); i ++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

	/**
	 * Every field is optional: optInt gives 0 for a missing or non-numeric value and optString
	 * gives an empty string, so a code of 0 cannot be told apart from an absent code.
	 */
	public static Status parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
	{
		int code = obj.optInt("code");
		int timeelapsed = obj.optInt("timeElapsed");
		String message = obj.optString("message");
		return new Status(code, timeelapsed, message);
	}

	public int getCode() {
		return code;
	}

	private void setCode(int code) {
		this.code = code;
	}

	public int getTimeElapsed() {
		return timeElapsed;
	}

	private void setTimeElapsed(int timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public String getMessage() {
		return message;
	}

	private void setMessage(String message) {
		this.message = message;
	}
}
