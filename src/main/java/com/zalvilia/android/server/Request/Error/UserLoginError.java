/*
 * Turns a failed login reply into an error object. createErrorFrom parses the body as a JSON
 * object with "error" and "error_description" fields. When parsing fails, it falls back to an
 * ErrorResponse carrying the exception text joined to the raw body. getErrorReason exposes the
 * description text.
 */
package com.zalvilia.android.server.Request.Error;

import com.android.volley.VolleyError;
import com.zalvilia.android.server.interfaces.ErrorMessage;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginError extends AbstractError {

	private String error;
	private String error_description;
	
	public UserLoginError(String error, String error_description)
	{
		setError(error);
		setError_description(error_description);
	}

    public static List<UserLoginError> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException
    {
        ArrayList<UserLoginError> result = new ArrayList<>();
        for (int i =0; i < arr.length(); i ++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

	public static UserLoginError parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
	{
		String error = obj.optString("error");
		// Missing keys become empty strings. Any JSON object therefore yields a UserLoginError,
		// even one holding none of these fields.
		String error_description = obj.optString("error_description");
	    return new UserLoginError(error, error_description);
	}
    public static ErrorMessage createErrorFrom(VolleyError error)
    {
        String errorText = AbstractError.getRealErrorFromVolley(error);
        AbstractError e;
        try
        {
            // Only a body that is not a JSON object reaches the catch block, because parseFromJson
            // itself reads fields with optString.
            e = parseFromJson(new JSONObject(errorText));
        }
        catch (Exception r)
        {
            r.printStackTrace();
            // The fallback has a null description, so its getErrorReason returns this
            // "exceptionMessage|body" text unchanged.
            e = new ErrorResponse(r.getMessage() + "|" +errorText, null);
        }
        return e;
    }
	public String getError() {
        return error;
	}

	private void setError(String error) {
		this.error = error;
	}

	public String getError_description() {
		return error_description;
	}

	private void setError_description(String error_description) {
		this.error_description = error_description;
	}
	
	@Override
	public String getErrorReason()
	{
		// Returns an empty string, not null, when the reply had no "error_description".
		return getError_description();
	}
	
	@Override
	public String getTips()
	{
		return null;
	}
}
