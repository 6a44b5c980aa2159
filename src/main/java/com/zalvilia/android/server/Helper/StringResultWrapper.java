/*
 * Bridges Volley's string Listener to the app's OnSuccess callback and passes the raw response
 * through unchanged.
 */
package com.zalvilia.android.server.Helper;

import com.android.volley.Response;
import com.zalvilia.android.server.interfaces.OnSuccess;

public class StringResultWrapper implements Response.Listener<String> {

	private OnSuccess<String> callback;

	public StringResultWrapper(OnSuccess<String> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		this.callback.onSuccess(response);
	}

}
