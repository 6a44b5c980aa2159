/*
 * Builds Volley requests against the configured server base URL; nothing here adds them to a
 * queue. The getBaseRequestWithAuth overloads all narrow to one builder that creates an
 * AuthRequest carrying the stored token. That builder routes errors through ErrorAuthHandler and
 * applies the retry policy given to the constructor. The JSON and no-auth builders instead apply
 * ServerSettings.retryPolicy through handleAfterCreated.
 */
package com.zalvilia.android.server.Helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.zalvilia.android.server.Helper.VolleyRequests.AuthRequest;
import com.zalvilia.android.server.Helper.VolleyRequests.JsonAuthRequest;
import com.zalvilia.android.server.Request.StringRequestLocale;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.internals.ServerSettings;

import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

	/**
	 * The token is copied into each auth request when it is built, so setToken affects only
	 * requests built after the call.
	 */
	private String token;
	/**
	 * Only getBaseRequestWithAuth reads this field; the other builders take the shared
	 * ServerSettings policy.
	 */
	private RetryPolicy retryPolicy;

	public RequestHelper(String token, RetryPolicy retryPolicy) {
		this.token = token;
		this.retryPolicy = retryPolicy;
	}

	/**
	 * Wraps the OnError in ErrorWraper and falls through to the GET overload. Errors therefore
	 * pass through ServerApi.handleError before they are converted.
	 */
	public StringRequest getBaseRequestWithAuth(String api,
			Map<String, String> postParameters, Response.Listener<String> success,
			OnError errorHandler, Context context) {
		return getBaseRequestWithAuth(api, postParameters, success,
				new ErrorWraper(errorHandler), context);
	}

	public StringRequest getBaseRequestWithAuth(int method, String api,
			Map<String, String> postParameters, Response.Listener<String> success,
			OnError errorHandler, Context context) {
		return getBaseRequestWithAuth(method, api, postParameters, success,
				new ErrorWraper(errorHandler), context);
	}

	/**
	 * Defaults the HTTP method to GET.
	 */
	public StringRequest getBaseRequestWithAuth(String api,
			Map<String, String> postParameters,
			Response.Listener<String> success, Response.ErrorListener onError,
			Context context) {
		return getBaseRequestWithAuth(Request.Method.GET, api, postParameters,
				success, onError, context);
	}

	public StringRequest getBaseRequestWithAuth(int method, String api,
			Map<String, String> postParameters,
			Response.Listener<String> success, Response.ErrorListener onError,
			Context context) {
		// The error listener is wrapped once more, so ServerApi.handleError sees every error
		// before the caller's listener does.
		AuthRequest request = new AuthRequest(method,
				ServerSettings.serverBaseUrl + api, postParameters, success,
				new ErrorAuthHandler(onError, context), this.token);
		request.setRetryPolicy(this.retryPolicy);
		return request;
	}

	/**
	 * Copies each map entry into a JSONObject. If the map is null or a put throws, the exception
	 * is ignored and the entries copied so far are sent.
	 */
	public JsonAuthRequest makeJsonBaseRequestWithAuth(int method, String api,
			Map<String, String> data, Response.Listener<JSONObject> success,
			OnError onError) {
		JSONObject mapResult = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				mapResult.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception ex) {

		}
		return makeJsonBaseRequestWithAuth(method, api, mapResult, success, onError);
	}
	
	public JsonAuthRequest makeJsonBaseRequestWithAuth(int method, String api,
			JSONObject data, Response.Listener<JSONObject> success,
			OnError onError){
		// Unlike the string auth path, errors go straight to ErrorWraper without passing through
		// ServerApi.handleError.
		JsonAuthRequest request = new JsonAuthRequest(method,
				ServerSettings.serverBaseUrl + api, data, success,
				new ErrorWraper(onError), this.token);
		handleAfterCreated(request);
		return request;
	}

	/**
	 * urlParams is pasted after a literal '?', so "a=1&b=2" gives base + api + "?a=1&b=2", and an
	 * empty string still leaves a trailing '?'.
	 */
	public StringRequest GetNoAuth(String urlParams, String api,
			final OnSuccess<String> success, final OnError errorHandler) {

		StringRequest rq = new StringRequestLocale(Request.Method.GET,
				ServerSettings.serverBaseUrl + api + "?" + urlParams,
				new StringResultWrapper(success), new ErrorWraper(errorHandler));

		handleAfterCreated(rq);

		return rq;
	}
	
	public Request PostNoAuth(final Map<String, String> data, String api,
			final OnSuccess<String> success, final OnError errorHandler, boolean treatErrorAsUserError) {

		Log.d("FILIDEBUG", "Request url : " + ServerSettings.serverBaseUrl + api);
		// The anonymous subclass returns the captured map from getParams, which Volley
		// form-encodes as the POST body.
		StringRequest rq = new StringRequestLocale(Request.Method.POST,
				ServerSettings.serverBaseUrl + api,
				new StringResultWrapper(success), new ErrorWraper(errorHandler)) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				return data;
			};
		};

		handleAfterCreated(rq);

		return rq;
	}

	/**
	 * Overwrites any retry policy that was set on the request earlier.
	 */
	public void handleAfterCreated(Request req) {
		req.setRetryPolicy(ServerSettings.retryPolicy);
	}

	public void setToken(String token) {
		this.token = token;
	}

}
