/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which the app calls partly under obfuscated
 * member names that no published jar offers. A popup is a dimmed layer over its activity's screen.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {

    /** Resumed while the popup shows, stopped once it is dismissed. */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    private boolean created;
    /** The popup's own dialog; this stand-in draws popups in their activity's content instead. */
    protected android.app.Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        // The dim is a fixed half-black, shown at once; the library takes the dim colour from its
        // builder and fades it in.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setClickable(true);
    }

    /** Called once, when the popup is first shown. */
    protected void onCreate() {
    }

    /** Called each time the popup is dismissed. */
    protected void onDismiss() {
    }

    /** Called after each dismissal, when the popup has let go of what it held. */
    protected void onDestroy() {
    }

    /** The popup's own size; 0 leaves the layout's. */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** Whether the popup shows. */
    public boolean isShow() {
        return getParent() != null;
    }

    /** Builds the popup's own content. */
    protected abstract void addContent();

    /** Shows the popup over its activity. */
    public BasePopupView show() {
        if (getParent() != null) return this;
        ViewGroup content = activity().findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            addContent();
            onCreate();
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        // The view goes at once, and onDismiss and onDestroy run before dismiss returns; the
        // library plays its dismiss animation first and calls onDismiss only after it.
        parent.removeView(this);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
