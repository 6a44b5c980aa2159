/*
 * Adapts a callback that expects an ApiResultString into one that takes only its String content.
 */
package com.zalvilia.android.server.Helper;

import com.zalvilia.android.server.Request.ApiResultString;
import com.zalvilia.android.server.interfaces.OnSuccess;

public class ApiResultStringWrapper implements OnSuccess<ApiResultString> {

	private OnSuccess<String> callback;

	public ApiResultStringWrapper(OnSuccess<String> callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(ApiResultString value) {
		// A null result is passed on as null instead of being dereferenced, so the wrapped
		// callback must accept null.
		if (value != null)
			this.callback.onSuccess(value.getContent());
		else
			this.callback.onSuccess(null);
	}

}
