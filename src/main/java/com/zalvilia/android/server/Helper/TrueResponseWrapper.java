/*
 * Ignores what the response contains and reports plain success. Whether it is called as a raw
 * Volley Listener or with an ApiResultString, it passes true to the wrapped callback, even for a
 * null value.
 */
package com.zalvilia.android.server.Helper;

import com.android.volley.Response;
import com.zalvilia.android.server.Request.ApiResultString;
import com.zalvilia.android.server.interfaces.OnSuccess;

public class TrueResponseWrapper implements Response.Listener, OnSuccess<ApiResultString> {

	private final OnSuccess<Boolean> success;

	public TrueResponseWrapper(OnSuccess<Boolean> success) {
		this.success = success;
	}

	@Override
	public void onResponse(Object response) {
		this.success.onSuccess(true);
	}

	@Override
	public void onSuccess(ApiResultString value) {
		this.success.onSuccess(true);
	}
}
