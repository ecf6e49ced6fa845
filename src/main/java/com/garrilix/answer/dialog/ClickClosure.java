package com.garrilix.answer.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/*
 * The click closures of the 闯关提现 dialog: each runs its click body with the target, the view and
 * the join point that state holds, in that order, once the click advice lets it go on.
 */

/** PassTxTaskDialogFragment's own clicks (onClick_impl). */
class ClickClosure extends JoinPointClosure {
    ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        PassTxTaskDialogFragment.onClick_impl((PassTxTaskDialogFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The tip dialog's button. */
class ActionClickClosure extends JoinPointClosure {
    ActionClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        PassTxTaskDialogFragment$5.handleClick((PassTxTaskDialogFragment$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The verify dialog's button. */
class ButtonClickClosure extends JoinPointClosure {
    ButtonClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        PassTxTaskDialogFragment$11.handleClick((PassTxTaskDialogFragment$11) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The tip dialog's close icon. */
class VerifyInfo extends JoinPointClosure {
    VerifyInfo(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        PassTxTaskDialogFragment$12.handleClick((PassTxTaskDialogFragment$12) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
