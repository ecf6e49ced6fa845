package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs UserWalletView.onClickBody with the wallet view, clicked view and join point, in that order,
 * taken from state.
 */
public class ViewClickWrapper extends JoinPointClosure {
    public ViewClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        UserWalletView.onClickBody((UserWalletView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
