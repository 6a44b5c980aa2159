/*
 * Loads profile pictures into ImageViews, and builds a row of checkable profile pictures whose
 * checked positions can be read back. Network URLs get a round parameter from makeRound. They load
 * through the activity's setNetworkImage, or through Picasso with a requested size. Any value that
 * does not start with http shows the bundled default image.
 */
package com.zalvilia.android.viewHandlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilia.android.R;
import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.widgets.CheckableImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfileFacesList {


    public static void renderSingleProfile(final String url, final ImageView imageView, final SimpleActivity activity) {
        // URLs starting with https also start with http and pass; null or relative values fall to
        // the default image.
        if (url != null && url.startsWith("http")) {
            activity.setNetworkImage(makeRound(url), imageView, 150);
        } else {
            imageView.setImageResource(R.drawable.default_profile_image);
        }
    }

    public static void renderSingleProfile(final String url, final ImageView imageView, final Context context, final int dim) {
        if (url != null && url.startsWith("http")) {
            // makeRound always leaves a '?' in the URL, so the size is appended with '&'; with dim
            // 64 the URL ends in "round=true&width=64&height=64".
            Picasso.with(context).load(makeRound(url) + "&width="+dim+"&height="+dim).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_profile_image);
        }
    }

    private static void setImage(final Profile profile, ImageView childImg, final SimpleActivity context) {
        renderSingleProfile(profile.getProfileImageUrl(), childImg, context);
    }

    public static String makeRound(String url) {
        // A URL that already has a query gets "&round=true"; otherwise "?round=true" starts one.
        return (url.contains("?"))? url + "&round=true": url + "?round=true";
    }

    /*
    *   Editable
    ***********************************************/
    public static List<Integer> getSelectedIndexes(ViewGroup container){
        List<Integer> result = new ArrayList<>();

        // Indexes are positions among all children of the container, so children that are not
        // checkable still count.
        for (int i=0 ; i<container.getChildCount(); i++){
            View innerView = container.getChildAt(i);
            if (innerView instanceof CheckableImageView) {
                CheckableImageView view = (CheckableImageView) innerView;
                if (view.isChecked())
                    result.add(i);
            }
        }

        return result;
    }

    public static void renderToContainerSelectableContentEditable(ViewGroup container, ArrayList<Profile> profiles, final SimpleActivity context) {
        for (Profile profile : profiles) {
            final CheckableImageView childImg = new CheckableImageView(context);
            childImg.setPadding(5, 0, 5, 0);
            childImg.setAdjustViewBounds(true);
            childImg.setChecked(false);
            // Each image starts unchecked, and both selectability and the enabled state follow the
            // profile's getCanEditContent.
            childImg.canSelect(profile.getCanEditContent());
            childImg.setEnabled(profile.getCanEditContent());
            childImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Added before its image loads; the container is not cleared, so a second call appends
            // another set.
            container.addView(childImg);

            setImage(profile, childImg, context);
        }
    }
}
