/*
 * Builds an error from a failed request whose body is JSON. createErrorFrom extracts the body text
 * from the VolleyError, parses it as an object and hands it to parseFromJson. That method reads a
 * message and an optional nested ErrorDescription. getErrorReason prefers the description's
 * message over the plain message.
 */
package com.zalvilia.android.server.Request.Error;

import com.android.volley.VolleyError;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends AbstractError {

	private String Message;
	private ErrorDescription error;
	
	public ErrorResponse (String message, ErrorDescription description)
	{
		setMessage(message);
		error = description;
	}
	
    public static List<ErrorResponse> parseAllFromJson(JSONArray arr) throws JSONException, MalformedURLException
    {
        ArrayList<ErrorResponse> result = new ArrayList<>();
        for (int i =0; i < arr.length(); i ++) {
            result.add(parseFromJson(arr.getJSONObject(i)));
        }
        return result;
    }

	public static ErrorResponse parseFromJson(JSONObject obj) throws JSONException, MalformedURLException
	{
		String message = obj.optString("Message");
		ErrorDescription description = null;
        // The description is read as a string and parsed again, so JSON text stored inside a
        // string is accepted. Text that does not form a JSON object throws JSONException out of
        // this method.
        if (obj.has("error_description") &&
                !obj.isNull("error_description"))
            description = ErrorDescription.parseFromJson(new JSONObject(obj.getString("error_description")));
        if (obj.has("") && !obj.isNull("")) {}
        // A non-null "content" replaces the value read from "Message", whatever that value was.
        if (obj.has("content") && !obj.isNull("content"))
            message = obj.optString("content");
	    return new ErrorResponse(message, description);
	}
    public static ErrorResponse createErrorFrom(VolleyError error)
    {
        String errorText = AbstractError.getRealErrorFromVolley(error);
        ErrorResponse response = null;
        // Any failure, whether the body is not JSON or the nested description is malformed, is
        // swallowed. The method then returns null, so callers must handle a null result.
        try
        {
            JSONObject errorMsg = new JSONObject(errorText);
            response = parseFromJson(errorMsg);
        }
        catch (Exception r)
        {
            // Not a json response
        }
        return response;
    }
	public String getMessage() {
		return Message;
	}

	private void setMessage(String Message) {
		this.Message = Message;
	}

	@Override
	public String getErrorReason()
	{
		// With no description, the top-level message is returned. That message may be the
		// "content" text or an empty string.
		return error == null? Message: error.getErrorMessage();
	}

	@Override
	public String getTips()
	{
		return null;
	}

}
