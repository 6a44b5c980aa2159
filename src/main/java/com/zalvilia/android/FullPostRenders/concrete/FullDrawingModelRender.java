/*
 * Renders drawing posts exactly like picture posts, by inheriting renderToActivity from
 * FullPostModelRender.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;

public class FullDrawingModelRender extends FullPostModelRender {

    /**
     * This static field is separate from the parent's private one, so the drawing renderer and the
     * picture renderer are distinct objects.
     */
    private static FullPostModelRender instance;
    public static AbsFullPostRender getInstance() {
        if (instance == null){
            instance = new FullDrawingModelRender();
        }
        return instance;
    }
}
