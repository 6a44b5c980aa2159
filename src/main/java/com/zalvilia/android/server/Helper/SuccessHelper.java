/*
 * Base class that works both as an OnSuccess and as a Volley Listener, and both entry points run
 * the subclass's work.
 */
package com.zalvilia.android.server.Helper;

import com.android.volley.Response;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SuccessHelper<T> implements OnSuccess<T>,
		Response.Listener<T> {

	private OnError errorHandler;

	public SuccessHelper(OnError errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public void onSuccess(T value) {
		tryWork(value);
	}

	/**
	 * Any Exception thrown by work is logged at SEVERE level. It is then reported to the optional
	 * OnError as an ErrorMessage.
	 */
	private void tryWork(final T value) {
		try {
			work(value);
		} catch (final Exception ex) {
			Logger LOGGER = Logger.getLogger("ZALVILIA_LOGGER");
			LOGGER.log(Level.SEVERE, "work error", ex);
			if (errorHandler != null) {
				errorHandler.onError(new ErrorMessage() {

					@Override
					public String getErrorReason() {
						// With no underlying cause this reads "cause:null ---> " followed by the
						// message, and getTips always returns null.
						return "cause:" + ex.getCause() + " ---> "
								+ ex.getMessage();
					}

					@Override
					public String getTips() {
						return null;
					}
				});
			}
		}
	}

	@Override
	public void onResponse(T response) {
		tryWork(response);
	}

	public abstract void work(T value) throws Exception;
}
