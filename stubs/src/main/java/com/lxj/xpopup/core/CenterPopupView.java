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

    protected View popupImplView;

    protected abstract int getImplLayoutId();

    /** The widest the popup may be; 0 leaves its layout's width. */
    protected int getMaxWidth() {
        // Returns 0, so nothing caps the width here; the library's default caps a center popup at
        // a share of the screen width unless the builder sets a maximum.
        return 0;
    }

    @Override
    protected void addContent() {
        popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = new LayoutParams(popupImplView.getLayoutParams());
        params.gravity = Gravity.CENTER;
        if (getMaxWidth() > 0 && (params.width < 0 || params.width > getMaxWidth())) params.width = getMaxWidth();
        addView(popupImplView, params);
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    public View getPopupContentView() {
        return popupImplView;
    }

    public View getContentView() {
        return popupImplView;
    }
}
