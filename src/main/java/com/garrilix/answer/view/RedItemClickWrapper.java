/*
 * Closure whose proceed unpacks the six-slot state built by RedItemClickListener.onItemClick,
 * unboxes the position and id, and calls handleRedItemClick. It returns null because that handler
 * returns nothing.
 */
package com.garrilix.answer.view;

import android.view.View;
import android.widget.AdapterView;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;
import unnamed.JoinPointClosure;

public class RedItemClickWrapper extends JoinPointClosure {
    public RedItemClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        RedItemClickListener.handleRedItemClick((RedItemClickListener) state[0], (AdapterView) state[1], (View) state[2],
                Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
