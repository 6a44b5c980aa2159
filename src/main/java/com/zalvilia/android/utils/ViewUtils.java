/*
 * View and display helpers: visiting every descendant of a ViewGroup with a callback, and reading
 * the default display size.
 */
package com.zalvilia.android.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Stack;

public class ViewUtils {

    /**
     * Walks the tree with an explicit stack instead of recursion. The top-level group itself is
     * never passed to the handler. Nested groups are passed only when applyOnContainers is true,
     * and before their own children, which are visited after the current container's siblings.
     */
    public static void PerformActionOnEachView(ViewGroup toplevel, boolean applyOnContainers, ViewAction handler) {
        Stack<ViewGroup> innerContainers = new Stack<>();
        innerContainers.push(toplevel);

        while (innerContainers.size() > 0){
            ViewGroup container = innerContainers.pop();
            for (int i = 0; i < container.getChildCount(); i++){
                View inContainer = container.getChildAt(i);
                if (inContainer instanceof ViewGroup){
                    innerContainers.push((ViewGroup)inContainer);
                    if (applyOnContainers)
                        handler.onView(inContainer);
                }else{
                    handler.onView(inContainer);
                }
            }
        }
    }

    public static int getImageMaxWidthPreview(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses 90% of the shorter side, so the width fits in either orientation; for example,
        // 1080x1920 gives 972.
        int width = Math.min(size.x, size.y);
        width = Math.round(width * 0.9f);

        return width ;
    }
    /**
     * Returns the default display's width in x and its height in y, in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
