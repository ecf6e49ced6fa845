/*
 * Stand-in for the XPopup library (com.lxj.xpopup): a popup whose layout (getImplLayoutId) sits in
 * the middle of the screen.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    @Override
    protected void addContent() {
        View view = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = new LayoutParams(view.getLayoutParams());
        params.gravity = Gravity.CENTER;
        addView(view, params);
    }
}
