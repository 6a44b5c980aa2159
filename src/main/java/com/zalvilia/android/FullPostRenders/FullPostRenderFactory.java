/*
 * Picks the renderer for a post type string by comparing it case-insensitively after trimming. For
 * example, " FHNote " becomes "fhnote" and gets the note renderer. Any unmatched type gets the
 * renderer that draws nothing. The type must not be null.
 */
package com.zalvilia.android.FullPostRenders;

import android.content.Context;

import com.zalvilia.android.FullPostRenders.concrete.FullDrawingModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullGreetingModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullNoteModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullNullModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullPostModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullQuoteModelRender;
import com.zalvilia.android.FullPostRenders.concrete.FullWishListModelRender;

public class FullPostRenderFactory {

    public static AbsFullPostRender getRenderFromType(String type, Context activity) {
        type = type.trim();
        type = type.toLowerCase();
        if (type.equals("fhpicture"))
            return FullPostModelRender.getInstance();
        else if (type.equals("fhdrawing"))
            return FullDrawingModelRender.getInstance();
        else if (type.equals("fhnote"))
            return FullNoteModelRender.getInstance();
        else if (type.equals("fhwishlist"))
            return  FullWishListModelRender.getInstance();
        else if (type.equals("fhquotation"))
            return FullQuoteModelRender.getInstance();
        else if (type.equals("fhgreeting"))
            return FullGreetingModelRender.getInstance();

        // Unknown types fall back here, so callers always receive a usable renderer and never
        // null.
        return FullNullModelRender.getInstance();
    }
}
