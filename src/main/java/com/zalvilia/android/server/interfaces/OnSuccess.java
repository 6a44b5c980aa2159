/*
 * Generic callback that receives the typed result of a successful call.
 */
package com.zalvilia.android.server.interfaces;

public interface OnSuccess<T> {
    public abstract void onSuccess(T value);
}
