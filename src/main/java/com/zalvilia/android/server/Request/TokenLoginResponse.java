package com.zalvilia.android.server.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of the token login: {"access_token":..,"token_type":"bearer",..}.
 */
public class TokenLoginResponse {

    private String token;

    private TokenLoginResponse(String token) {
        this.token = token;
    }

    public static TokenLoginResponse parseFromJson(JSONObject obj) throws JSONException {
        String accessToken = obj.getString("access_token");
        String tokenType = obj.optString("token_type");
        return new TokenLoginResponse(tokenType.length() > 0 ? tokenType + " " + accessToken : accessToken);
    }

    /**
     * The whole Authorization header value, e.g. "bearer abc"; it is stored and sent as is.
     */
    public String getToken() {
        return token;
    }
}
