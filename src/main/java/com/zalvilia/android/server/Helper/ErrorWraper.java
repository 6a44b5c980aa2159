/*
 * Turns a Volley error into the app's ErrorResponse through ErrorResponse.createErrorFrom and
 * hands it to an OnError handler.
 */
package com.zalvilia.android.server.Helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvilia.android.server.Request.Error.ErrorResponse;
import com.zalvilia.android.server.interfaces.OnError;

public class ErrorWraper implements Response.ErrorListener {

	private OnError errorHandler;

	public ErrorWraper(OnError errorHandler) {
		this.errorHandler = errorHandler;

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A null handler is allowed, and the error is then dropped without being converted.
		if (this.errorHandler != null)
			this.errorHandler.onError(ErrorResponse.createErrorFrom(error));

	}

}
