/*
 * Volley error listener that first offers each error to ServerApi.handleError with the stored
 * Context.
 */
package com.zalvilia.android.server.Helper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvilia.android.server.ServerApi;

public class ErrorAuthHandler implements Response.ErrorListener {
	private Response.ErrorListener callback;
	private Context con;

	public ErrorAuthHandler(Response.ErrorListener listener, Context con) {
		this.con = con;
		this.callback = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The wrapped listener hears about the error only when handleError returns false; a true
		// return means the caller never sees it.
		if (!ServerApi.handleError(error, this.con))
			this.callback.onErrorResponse(error);
	}

}
