package com.zalvilia.android.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

    private static RequestQueue queue;

    /**
     * The app's one started request queue with a disk cache. It is created on the first call;
     * later calls return the same queue.
     */
    public static synchronized RequestQueue newRequestQueue(Context context) {
        if (queue == null)
            queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }
}
