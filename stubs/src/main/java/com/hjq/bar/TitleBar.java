/*
 * Stand-in for the hjq TitleBar library (com.hjq.bar), not served: a bar with a back button on the
 * left and the title in the middle, each tap told to its OnTitleBarListener.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private final TextView titleView;
    private OnTitleBarListener listener;

    /**
     * Layout attributes such as a title are passed only to super and not read, unlike the
     * library's TitleBar, which takes its title and side texts from them. There is no right part,
     * so onRightClick is never called.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        TextView leftView = part(context, "返回", Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = part(context, null, Gravity.CENTER);
        titleView.setTextSize(18);
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
    }

    private TextView part(Context context, CharSequence text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#222222"));
        view.setPadding(36, 24, 36, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }
}
