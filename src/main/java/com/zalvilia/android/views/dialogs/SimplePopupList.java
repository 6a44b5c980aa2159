/*
 * Shows a Holo-themed AlertDialog listing strings and reports the tapped row's index through
 * OnSuccess. The shorter overloads fill in defaults and all end in the five-argument
 * createNewList: first no cancel listener, then a Cancel button that only dismisses.
 * createPhotoPopup builds a two-entry list and turns index 0 or 1 into the camera or gallery
 * callback.
 */
package com.zalvilia.android.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.zalvilia.android.adapters.PopupAdapterList;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.OnSuccess;

import java.util.Arrays;
import java.util.List;

public class SimplePopupList
{
    public static void createNewList(Activity act, List<String> choises, final OnSuccess<Integer> onChoosedIndex)
    {
        // Passes a null cancel listener, so a back press or an outside tap cancels the dialog
        // without notifying anyone.
        createNewList(act, choises, onChoosedIndex, null);
    }

    public static void createNewList(Activity act, List<String> choises, final OnSuccess<Integer> onChoosedIndex, DialogInterface.OnCancelListener onCancel)
    {
        // Default Cancel button action: close the dialog without calling any listener.
        createNewList(act, choises, onChoosedIndex, onCancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates an AlertDialog with a list of options
     * returns the index chosen
     *
     * @param act
     * @param choises          list of strings for options
     * @param onChoosedIndex   the action to do when option was chosen
     * @param onCancelClick    action to do on cancel clicked
     * @param onCancel         the action to do when the dialog is cancelled
     */
    public static void createNewList(Activity act, List<String> choises, final OnSuccess<Integer> onChoosedIndex, DialogInterface.OnCancelListener onCancel, DialogInterface.OnClickListener onCancelClick)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(act, android.R.style.Theme_Holo_Dialog));
        LangHandler lng = LangHandler.getInstance(act);
        builder.setTitle(lng.lookup("dialog_choose"));
        PopupAdapterList adapter = new PopupAdapterList(act, choises);
        // which is the tapped row's position, and it matches the string's index in choises because
        // the adapter is built from that list.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                onChoosedIndex.onSuccess(which);
            }

        });
        builder.setNegativeButton(lng.lookup("dialog_cancel"), onCancelClick);
        // Fires only when the dialog is cancelled, such as by a back press or a touch outside; the
        // Cancel button dismisses rather than cancels, so it goes to onCancelClick instead.
        builder.setOnCancelListener(onCancel);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void createPhotoPopup(Activity activity, String CameraText, String galleryText, final OnSuccess<Void> onCamera, final OnSuccess<Void> onGallery, DialogInterface.OnCancelListener onCancel) {
        createNewList(activity, Arrays.asList(
                CameraText,
                galleryText
        ), new OnSuccess<Integer>()
        {
            @Override
            public void onSuccess(Integer value)
            {
                // Index 0 is the first entry (camera) and 1 the second (gallery); any other value
                // calls neither callback.
                switch (value) {
                    case 0:
                        onCamera.onSuccess(null);
                        break;
                    case 1:
                        onGallery.onSuccess(null);
                }
            }
        }, onCancel);
    }
}
