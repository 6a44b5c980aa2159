/*
 * Volley JSON request that adds a stored token to the headers JsonObjectRequest already sends; the
 * superclass serializes the body and parses the reply.
 */
package com.zalvilia.android.server.Helper.VolleyRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalvilia.android.server.internals.ServerSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON body request that carries the token given at construction as its Authorization header.
 */
public class JsonAuthRequest extends JsonObjectRequest {

    private final String token;

    public JsonAuthRequest(int method, String url, JSONObject body,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, String token) {
        super(method, url, body, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's base getHeaders returns an empty unmodifiable map, so the headers are copied
        // into a HashMap before the token is added; put replaces any earlier value under
        // ServerSettings.AUTH_PARM_NAME.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        headers.put(ServerSettings.AUTH_PARM_NAME, token);
        return headers;
    }
}
