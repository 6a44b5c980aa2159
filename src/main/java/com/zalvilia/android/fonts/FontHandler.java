/*
 * Loads typefaces from the app's assets under "fonts/" and caches them by file name in a static
 * map. A lazily created singleton holding the application context does the loading. The static
 * TextView helpers get that singleton from the view's own context, then apply either the bold face
 * or the default face, the default keeping the view's current style.
 */
package com.zalvilia.android.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontHandler {

    /**
     * Static and never cleared, so once a name is cached it is not read from assets again.
     */
    private static Map<String, Typeface> TYPEFACE = new HashMap<String, Typeface>();

    private Context context;

    /**
     * Every later getInstance call returns this object, which keeps the application context of
     * the context passed first; later context arguments are ignored.
     */
    private static FontHandler instance;

    private FontHandler(Context context) {
        super();
        // The application context, so no activity is held by the singleton.
        this.context = context.getApplicationContext();
    }

    public static FontHandler getInstance(Context context) {
        if(instance==null) {
            instance = new FontHandler(context);
        }
        return instance;
    }

    public Typeface getFont(String name) {
        Typeface typeface = TYPEFACE.get(name);
        if(typeface == null) {
            // For example, "GothamRnd-Light.otf" is read from "fonts/GothamRnd-Light.otf".
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            TYPEFACE.put(name, typeface);
        }
        return typeface;
    }

    public Typeface getDefaultFont() {
        return getFont("GothamRnd-Light.otf");
    }

    private Typeface getBoldFont() {
        return getFont("GothamRnd-Book.otf");
    }

    public static void setBoldFont(TextView tv){
        if(tv != null && tv.getContext() != null){
            tv.setTypeface(FontHandler.getInstance(tv.getContext()).getBoldFont());
        }
    }

    public static void setDefaultToTextView(TextView tv) {
        if(tv != null && tv.getContext() != null) {
            int style = Typeface.NORMAL;
            // Keeps the view's current bold or italic style; with no typeface set, NORMAL is used.
            if(tv.getTypeface() != null)
                style = tv.getTypeface().getStyle();
            Typeface tf = FontHandler.getInstance(tv.getContext()).getDefaultFont();
            tv.setTypeface(Typeface.create(tf, style));
        }
    }

}
