/*
 * Four closures let a click body run inside the tracing aspect's around advice. When the advice
 * proceeds, proceed ignores its own args and calls the matching static body with the target, the
 * view and the join point it reads from state. Each returns null, since every body is void.
 */
package com.garrilix.answer.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import unnamed.JoinPointClosure;

/*
 * The click closures of the 闯关提现 dialog: each runs its click body with the target, the view and
 * the join point that state holds, in that order, once the click advice lets it go on.
 */

/** PassTxTaskDialogFragment's own clicks (onClickBody). */
class ClickClosure extends JoinPointClosure {
    ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        // The casts rely on the order in which the listener built the array: target first, then
        // the view, then the join point.
        PassTxTaskDialogFragment.onClickBody((PassTxTaskDialogFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The tip dialog's button. */
class TipDialogClickClosure extends JoinPointClosure {
    TipDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        TipDialogClickListener.handleClick((TipDialogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The verify dialog's button. */
class VerifyDialogClickClosure extends JoinPointClosure {
    VerifyDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        VerifyDialogClickListener.handleClick((VerifyDialogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/** The tip dialog's close icon. */
class TipDialogCloseClosure extends JoinPointClosure {
    TipDialogCloseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object proceed(Object[] args) {
        TipDialogCloseListener.handleClick((TipDialogCloseListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
