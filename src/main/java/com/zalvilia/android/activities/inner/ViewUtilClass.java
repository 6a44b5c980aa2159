/*
 * Static view helpers: id lookups on an activity or under a root view, text setters and getters
 * built on those lookups, map intents and keyboard hiding. Each setter and getter goes through
 * getViewById, so a missing id is skipped or gives null instead of throwing.
 */
package com.zalvilia.android.activities.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * View helpers shared by SimpleActivity (searching the activity) and BaseDialog (searching the
 * dialog's decor view).
 */
public class ViewUtilClass {

    /**
     * Does nothing when the activity has no view with this id.
     */
    public static void SetTextToView(Activity act, String text, int viewId) {
        TextView tv = getViewById(act, viewId);
        if (tv != null)
            tv.setText(text);
    }

    /**
     * The TextView resolves textResId as a string resource, so a number that names no resource
     * throws when setText looks it up.
     */
    public static void SetTextToView(Activity act, int textResId, int viewId) {
        TextView tv = getViewById(act, viewId);
        if (tv != null)
            tv.setText(textResId);
    }

    /**
     * Same as the activity form, but searches only root and its descendants.
     */
    public static void SetTextToView(View root, String text, int viewId) {
        TextView tv = getViewById(root, viewId);
        if (tv != null)
            tv.setText(text);
    }

    public static void SetTextToView(View root, int textResId, int viewId) {
        TextView tv = getViewById(root, viewId);
        if (tv != null)
            tv.setText(textResId);
    }

    /**
     * The text of a TextView or EditText, null when there is no such view.
     */
    public static String getTextFromView(Activity act, int viewId) {
        TextView tv = getViewById(act, viewId);
        // Going through toString drops any spans of styled text.
        return tv == null ? null : tv.getText().toString();
    }

    public static String getTextFromView(View root, int viewId) {
        TextView tv = getViewById(root, viewId);
        return tv == null ? null : tv.getText().toString();
    }

    /**
     * @return the view, null if none has this id. The type is taken from the assignment target.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(Activity act, int id) {
        // The cast is unchecked, so the real type check happens where the caller assigns the
        // result; an id naming a view that is not a TextView throws ClassCastException in the text
        // helpers.
        return (T) act.findViewById(id);
    }

    public static void showIntentForMaps(Activity act, double lat, double lon) {
        // For example, 52.5 and 13.4 give geo:52.5,13.4?q=52.5,13.4; the doubles are printed by
        // Double.toString, so very small values come out in exponent form.
        Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
        // startActivity throws ActivityNotFoundException when no installed app handles geo: URIs.
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void showIntentForMaps(Activity act, String address) {
        // The 0,0 position with a query makes the map app search the address; Uri.encode escapes
        // spaces and commas, e.g. "Main St 1" becomes Main%20St%201.
        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void hideSoftkeyboard(Window window) {
        // The mode asks for the keyboard to stay hidden when this window gains focus; closing an
        // open keyboard needs a focused view's window token, so nothing more happens without
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focus = window.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) window.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
