package com.zalvilia.android.server.Request.Error;

import com.android.volley.VolleyError;
import com.zalvilia.android.server.interfaces.ErrorMessage;

import java.nio.charset.StandardCharsets;

/**
 * Base of the parsed server errors handed to OnError.
 */
public abstract class AbstractError implements ErrorMessage {

    /**
     * The raw body of the error reply, read as UTF-8; without a reply (e.g. a timeout) the
     * error's own text.
     */
    public static String getRealErrorFromVolley(VolleyError error) {
        if (error.networkResponse == null || error.networkResponse.data == null)
            return String.valueOf(error);
        return new String(error.networkResponse.data, StandardCharsets.UTF_8);
    }
}
