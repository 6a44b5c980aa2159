/*
 * Static server configuration: base URL, refresh interval, authorization header name and a shared
 * Volley retry policy.
 */
package com.zalvilia.android.server.internals;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public class ServerSettings {
    public static long updateTimeInMs = ServerSettings.DEFAULT_UPDATE_TIME;
    public static String serverBaseUrl = ServerSettings.DEFAULT_BASE_URL;
    public static int TIMEOUT_MS = 90000;
    public static final String DEFAULT_BASE_URL = ServerSettings.LIVE_BASE_URL;
    /**
     * 5*60*1000 = 300000 ms, which is five minutes.
     */
    public static final long DEFAULT_UPDATE_TIME = 5*60*1000;
    public static final String LIVE_BASE_URL = "https://webapi.service.example/";
    public static final String DEV_BASE_URL = "https://webapi-development.service.example/";
    public static final String AUTH_PARM_NAME = "Authorization";
    private static final int TIMEOUT_RETRIES = 5;
    /**
     * Built once at class load from TIMEOUT_MS, so later changes to TIMEOUT_MS do not affect this
     * policy; 1.5f is the backoff multiplier.
     */
    public static final RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT_MS,TIMEOUT_RETRIES,1.5f);



}
