/*
 * Both sizes come from the context's display metrics, which are read afresh on each call.
 */
package com.garrilix.common.utils;

import android.content.Context;

/** The size of the app's center popups: at most 85% of the screen's width, about half its height. */
public class DialogSizeUtils {

    public static int dialogMaxWidth(Context context) {
        // For example, a width of 1080 px gives 918; the cast drops any fraction.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
    }

    public static int dialogHeight(Context context) {
        // Integer division, so a height of 2341 px gives 1170.
        return context.getResources().getDisplayMetrics().heightPixels / 2;
    }
}
