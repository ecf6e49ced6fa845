/*
 * Closure whose proceed runs AnswerDoneView.dispatchClick with the owner view, the clicked View
 * and the join point that AnswerDoneView.onClick stored in state.
 */
package com.garrilix.answer.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

public class AnswerDoneClickWrapper extends JoinPointClosure {
    public AnswerDoneClickWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        AnswerDoneView.dispatchClick((AnswerDoneView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
