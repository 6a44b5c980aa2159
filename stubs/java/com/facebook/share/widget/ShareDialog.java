// Stand-in for the Facebook SDK's ShareDialog: a share is logged and kept in lastShared, nothing is posted.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC, NATIVE, WEB
    }

    /**
     * The content of the latest show call, for tests to read.
     */
    public static volatile SharePhotoContent lastShared;

    public ShareDialog(Activity activity) {
    }

    /**
     * The stand-in takes any content in any mode.
     */
    public boolean canShow(SharePhotoContent content, Mode mode) {
        return true;
    }

    public void show(SharePhotoContent content, Mode mode) {
        Log.d("FacebookStandIn", "share of " + content.getPhotos().size() + " photo(s), mode " + mode);
        lastShared = content;
    }
}
