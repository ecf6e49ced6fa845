/*
 * Closure the click advice uses for SpeedItemClickListener's tap: proceed ignores its argument,
 * and state must hold listener, view and join point or a cast throws.
 */
package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs SpeedItemClickListener.onClickBody with the listener, view and join point, in that order,
 * taken from state.
 */
public class SpeedItemClickClosure extends JoinPointClosure {
    public SpeedItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        SpeedItemClickListener.onClickBody((SpeedItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
