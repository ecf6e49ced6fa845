package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs DismissClickListener.onClickBody with the listener, view and join point, in that order,
 * taken from state.
 */
public class DismissClickWrapper extends JoinPointClosure {
    public DismissClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        DismissClickListener.onClickBody((DismissClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
