/*
 * Maps a post type string to the shared renderer for that type. The type is trimmed and
 * lower-cased first, so " FHNote " selects the note renderer. An unrecognised type gets the
 * renderer that draws nothing. Each renderer is created on its first request with the context
 * passed at that time.
 */
package com.zalvilia.android.postModelRenders;

import android.content.Context;

import com.zalvilia.android.postModelRenders.concrete.AdRender;
import com.zalvilia.android.postModelRenders.concrete.DrawingPostRender;
import com.zalvilia.android.postModelRenders.concrete.GreetingModelRender;
import com.zalvilia.android.postModelRenders.concrete.NoteModelRender;
import com.zalvilia.android.postModelRenders.concrete.PhotoPostRender;
import com.zalvilia.android.postModelRenders.concrete.QuoteModelRender;
import com.zalvilia.android.postModelRenders.concrete.WishListModelRender;
import com.zalvilia.android.postModelRenders.concrete.nullModelRender;

public class ModelRenderFactory {
    /**
     * A null type throws on trim. The context matters only the first time each renderer is
     * created.
     */
    public static AbsModelRender getRenderFromType(final String type, final Context context) {
        final String formattedType = type.trim().toLowerCase();
        if (formattedType.equals("fhad")) {
            return AdRender.getInstance(context);
        } else if (formattedType.equals("fhpicture")) {
            return PhotoPostRender.getInstance(context);
        } else if (formattedType.equals("fhdrawing")) {
            return DrawingPostRender.getInstance(context);
        } else if (formattedType.equals("fhnote")) {
            return NoteModelRender.getInstance(context);
        } else if (formattedType.equals("fhwishlist")) {
            return WishListModelRender.getInstance(context);
        } else if (formattedType.equals("fhquotation")) {
            return QuoteModelRender.getInstance(context);
        } else if (formattedType.equals("fhgreeting")) {
            return GreetingModelRender.getInstance(context);
        }
        return nullModelRender.getInstance();
    }
}
