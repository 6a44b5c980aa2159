package com.zalvilia.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalvilia.android.activities.inner.ViewUtilClass;

/**
 * Dialog base whose view helpers all search the dialog window's decor view, so they reach every
 * view inside the dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * getViewById - get view object by its id in the decor view of the dialog's window.
     * there is an option to cast all view objects found in the dialog,
     * but to make this much more readable this feature is offered.
     *
     * @param id - view id
     * @param <T> - view object base type.
     * @return the view object, null if one does not exist.
     * @throws ClassCastException in case of wrong casting when getting the object.
     */
    @SuppressWarnings({"unchecked", "unused"})
    public <T extends View> T getViewById(int id) throws ClassCastException {
        // The return type is inferred from the assignment target. A mismatched target throws
        // ClassCastException at the caller, not here.
        return ViewUtilClass.getViewById(getWindow().getDecorView(), id);
    }

    public void SetTextToView(String text, int resourceId)
    {
        ViewUtilClass.SetTextToView(getWindow().getDecorView(), text, resourceId);
    }

    public void SetTextToView(int textId, int resourceId)
    {
        ViewUtilClass.SetTextToView(getWindow().getDecorView(), textId, resourceId);
    }

    public String getTextFromView(int resourceId)
    {
        return ViewUtilClass.getTextFromView(getWindow().getDecorView(), resourceId);
    }

}
