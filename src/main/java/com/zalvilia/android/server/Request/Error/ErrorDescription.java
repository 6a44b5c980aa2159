/*
 * Holds the four text fields of a server error: code, message, tips and properties. The list
 * parser calls the single-object parser once for each element of a JSON array. The constructor
 * stores each value through private setters, so instances cannot be changed after they are built.
 */
package com.zalvilia.android.server.Request.Error;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDescription {

	private String errorcode;
	private String errorMessage;
	private String tips;
	private String properties;
	
	public ErrorDescription(String errorcode, String errormessage, String tips, String properties)
	{
		setErrorcode(errorcode);
		setErrorMessage(errormessage);
		setTips(tips);
		setProperties(properties);
	}
	
    /**
     * getJSONObject throws on any element that is not an object. One bad element therefore aborts
     * the whole list, and no partial result is returned.
     */
    public static List<ErrorDescription> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException
    {
        ArrayList<ErrorDescription> result = new ArrayList<>();
        for (int i =0; i < arr.length(); i ++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

	public static ErrorDescription parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
	{
		// optString returns an empty string for a missing key, so a parsed instance never holds
		// null fields. The keys differ in case: "errorcode" is all lowercase, while "errorMessage"
		// uses camel case.
		String errorcode = obj.optString("errorcode");
		String errormessage = obj.optString("errorMessage");
		String tips = obj.optString("tips");
		String properties = obj.optString("properties");
	    return new ErrorDescription(errorcode, errormessage, tips, properties);
	}
	
	public String getErrorcode() {
		return errorcode;
	}

	private void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getTips() {
		return tips;
	}

	private void setTips(String tips) {
		this.tips = tips;
	}

	public String getProperties() {
		return properties;
	}

	private void setProperties(String properties) {
		this.properties = properties;
	}
}
