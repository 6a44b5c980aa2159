/*
 * Volley's StringRequest with two changes. The headers gain a language tag taken from the default
 * locale each time they are built. Parsing uses the reply's declared charset, or UTF-8 when none
 * is declared, and keeps the reply's cache headers.
 */
package com.zalvilia.android.server.Request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A StringRequest that sends the device locale as Accept-Language and reads a reply without a
 * charset as UTF-8.
 */
public class StringRequestLocale extends StringRequest {

    public StringRequestLocale(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        // toLanguageTag gives the BCP 47 form, e.g. a German-Germany locale yields de-DE, not the
        // de_DE of Locale.toString.
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        // An unknown charset name in the reply throws here, and the bytes are then decoded with
        // the platform default charset.
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // parseCacheHeaders reads Cache-Control, Expires and ETag so Volley's cache can reuse the
        // reply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
