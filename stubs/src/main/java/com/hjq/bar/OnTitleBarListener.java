/*
 * Stand-in for the hjq TitleBar library (com.hjq.bar), not served: the taps on a TitleBar's parts.
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
