/*
 * Callback taking an ErrorMessage; paired with OnSuccess in ServerApi calls.
 */
package com.zalvilia.android.server.interfaces;

public interface OnError {
    public abstract void onError(ErrorMessage errorText);
}
