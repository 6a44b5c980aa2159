/*
 * Renders greeting posts like notes, with author info and no image area, by inheriting from
 * FullNoteModelRender.
 */
package com.zalvilia.android.FullPostRenders.concrete;

import com.zalvilia.android.FullPostRenders.AbsFullPostRender;

public class FullGreetingModelRender extends FullNoteModelRender {

    /**
     * Created on the first call and reused for every later call.
     */
    private static FullGreetingModelRender instance;
    public static AbsFullPostRender getInstance() {
        if (instance == null) {
            instance = new FullGreetingModelRender();
        }
        return instance;
    }
}
