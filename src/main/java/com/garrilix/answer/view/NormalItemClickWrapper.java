package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs NormalItemClickListener.onClickBody with the listener, view and join point, in that order,
 * taken from state.
 */
public class NormalItemClickWrapper extends JoinPointClosure {
    public NormalItemClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        NormalItemClickListener.onClickBody((NormalItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
