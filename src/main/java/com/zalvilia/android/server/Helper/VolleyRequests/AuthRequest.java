package com.zalvilia.android.server.Helper.VolleyRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.zalvilia.android.server.Request.StringRequestLocale;
import com.zalvilia.android.server.internals.ServerSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request that carries the token given at construction as its Authorization header.
 * The post parameters, when given, are form-encoded into the body of a POST or PUT.
 */
public class AuthRequest extends StringRequestLocale {

    private final Map<String, String> postParameters;
    private final String token;

    public AuthRequest(int method, String url, Map<String, String> postParameters,
                       Response.Listener<String> listener, Response.ErrorListener errorListener,
                       String token) {
        super(method, url, listener, errorListener);
        this.postParameters = postParameters;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        headers.put(ServerSettings.AUTH_PARM_NAME, token);
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postParameters;
    }
}
