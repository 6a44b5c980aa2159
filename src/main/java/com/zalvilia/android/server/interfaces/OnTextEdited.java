/*
 * Callback with a single method that receives the text after an edit.
 */
package com.zalvilia.android.server.interfaces;

public interface OnTextEdited {
    public abstract void after(String text);
}
