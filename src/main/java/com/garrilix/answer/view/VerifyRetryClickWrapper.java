package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs VerifyRetryClickListener.onClickBody with the listener, view and join point, in that order,
 * taken from state.
 */
public class VerifyRetryClickWrapper extends JoinPointClosure {
    public VerifyRetryClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        VerifyRetryClickListener.onClickBody((VerifyRetryClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
