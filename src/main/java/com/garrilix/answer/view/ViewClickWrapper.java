package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/**
 * Runs AnswerActionView.handleClick with the view instance, clicked view and join point, in that
 * order, taken from state.
 */
public class ViewClickWrapper extends JoinPointClosure {
    public ViewClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AnswerActionView.handleClick((AnswerActionView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
