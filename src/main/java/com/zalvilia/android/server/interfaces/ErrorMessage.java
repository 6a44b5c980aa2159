/*
 * Contract for an error value exposing a tips text and a reason text.
 */
package com.zalvilia.android.server.interfaces;

public interface ErrorMessage {
    public abstract String getTips();
    public abstract String getErrorReason();
}
