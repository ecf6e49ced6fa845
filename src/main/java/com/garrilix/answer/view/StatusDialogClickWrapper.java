package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs StatusDialogClickListener.onClickBody with the listener, view and join point, in that
 * order, taken from state.
 */
public class StatusDialogClickWrapper extends JoinPointClosure {
    public StatusDialogClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        StatusDialogClickListener.onClickBody((StatusDialogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
