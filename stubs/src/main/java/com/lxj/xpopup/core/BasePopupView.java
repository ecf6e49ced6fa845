/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which the app calls under obfuscated member
 * names that no published jar offers. A popup is a dimmed layer over its activity's screen.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setClickable(true);
    }

    /** Called once, when the popup is first shown. */
    protected void onCreate() {
    }

    /** Called each time the popup is dismissed. */
    protected void onDismiss() {
    }

    /** The popup's own size; 0 leaves the layout's. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    public boolean isPopupShowing() {
        return getParent() != null;
    }

    /** Builds the popup's own content. */
    protected abstract void addContent();

    /** Shows the popup over its activity. */
    public BasePopupView Ꮷ() {
        if (getParent() != null) return this;
        if (!created) {
            created = true;
            addContent();
            onCreate();
        }
        ViewGroup content = activity().findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        onDismiss();
    }


    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
