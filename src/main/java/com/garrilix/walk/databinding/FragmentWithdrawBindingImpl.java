/*
 * A concrete withdraw binding that routes taps by index. Its constructor gives each id in
 * CLICKABLE a GeneratedClickListener holding that id's array index, and each tap comes back
 * through _internalCallbackOnClick with the index, which picks the ClickHandler method.
 * setVariable and setClickProxy both end in mClickProxy, which is read afresh at every tap.
 */
package com.garrilix.walk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.walk.BR;
import com.garrilix.walk.R;
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment;

import unnamed.GeneratedClickListener;

/** Binds fragment_withdraw: each tappable view reports to clickProxy's handler of the same name. */
public class FragmentWithdrawBindingImpl extends FragmentWithdrawBinding implements GeneratedClickListener.Listener {

    /**
     * Array position is the source id the switch reads: iv_close 0, task_container 1, submit_btn
     * 2, tv_data 3, tv_rule 4. Reordering the array moves the handlers.
     */
    private static final int[] CLICKABLE = {R.id.iv_close, R.id.task_container, R.id.submit_btn, R.id.tv_data, R.id.tv_rule};

    public FragmentWithdrawBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        for (int i = 0; i < CLICKABLE.length; i++) {
            root.findViewById(CLICKABLE[i]).setOnClickListener(new GeneratedClickListener(this, i));
        }
        setRootTag(root);
    }

    @Override
    public void setClickProxy(@Nullable WithdrawFragment.ClickHandler clickProxy) {
        mClickProxy = clickProxy;
        notifyPropertyChanged(BR.clickProxy);
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View view) {
        // A null handler, as before setClickProxy runs, makes the tap do nothing.
        WithdrawFragment.ClickHandler handler = mClickProxy;
        if (handler == null) return;
        switch (sourceId) {
            case 0:
                handler.onCloseClick();
                break;
            case 1:
                handler.onVideoClick();
                break;
            case 2:
                handler.onEarnClick();
                break;
            case 3:
                handler.onDataClick();
                break;
            // Index 4, tv_rule, lands here, as would any index past it.
            default:
                handler.onRuleClick();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id returns false and leaves the binding untouched; a non-null value
        // of the wrong type would throw ClassCastException at the cast.
        if (variableId != BR.clickProxy) return false;
        setClickProxy((WithdrawFragment.ClickHandler) variable);
        return true;
    }
}
