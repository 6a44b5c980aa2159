/*
 * Turns an error callback into a toast on the given activity and then calls its stopLoading. With
 * a null activity, nothing happens.
 */
package com.zalvilia.android.constants;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;

public class DefaultErrorHandler implements OnError
{
    private SimpleActivity context;
    /**
     * Empty by default, so without setPreText the reason is shown on its own.
     */
    private String preText = "";
    private String noErrorText;

    public DefaultErrorHandler(SimpleActivity context,String noErrorText) {
        this.context = context;
        this.noErrorText = noErrorText;
    }

    public void setPreText(String preText) {
        this.preText = preText;
    }

    @Override
    public void onError(ErrorMessage errorText) {
        // With an error, the toast joins preText and the reason: "Save failed: " plus "timeout"
        // gives "Save failed: timeout". With no error, noErrorText is shown, or the looked-up
        // "unknown_error" text if that is null.
        if (errorText != null && context != null) {
            context.showToast(preText + errorText.getErrorReason());
        } else if (context != null) {
            if (noErrorText != null) {
                context.showToast(noErrorText);
            } else {
                context.showToast(LangHandler.getInstance(context).lookup("unknown_error"));
            }
        }
        // Runs after whichever toast branch was taken.
        if (context != null)
            context.stopLoading();
    }
}
