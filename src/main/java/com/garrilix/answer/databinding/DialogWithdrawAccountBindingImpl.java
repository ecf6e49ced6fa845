/*
 * Builds the withdraw-account dialog binding from views found by id under the root, and routes its
 * three clickable views to the ActionHandler. The public constructor first finds every view listed
 * in IDS, then the private one hands them in that order to the base class. Each array slot must
 * therefore match the type it is cast to. setType swaps the icon at once, since executeBindings
 * does nothing and the pending-binding methods report no work.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog;

import unnamed.GeneratedClickListener;

/**
 * Binds dialog_withdraw_account: the icon follows type (1 WeChat, else Alipay); the close icon,
 * the confirm button and the service line go to the listener.
 */
public class DialogWithdrawAccountBindingImpl extends DialogWithdrawAccountBinding implements GeneratedClickListener.Listener {

    /**
     * The slot index is the argument position in the super call. For example, 2 is the icon, 3 the
     * close icon, 4 the confirm button and 10 the hint line, so adding or moving an id shifts
     * every later cast.
     */
    private static final int[] IDS = {R.id.root_layout, R.id.group_account, R.id.iv_icon, R.id.iv_close, R.id.btn_confirm, R.id.fl_ad_container,
            R.id.tv_account_label, R.id.tv_account_value, R.id.tv_tip_title, R.id.tv_tip, R.id.tv_hint, R.id.tv_subtitle};

    /**
     * The same view as slot 2, kept here so setType can reach it.
     */
    private final AppCompatImageView icon;

    public DialogWithdrawAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, views(root));
    }

    private DialogWithdrawAccountBindingImpl(DataBindingComponent bindingComponent, View root, View[] v) {
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) v[0], (androidx.constraintlayout.widget.Group) v[1],
                (AppCompatImageView) v[2], (AppCompatImageView) v[3], (com.hjq.shape.view.ShapeTextView) v[4], (android.widget.FrameLayout) v[5],
                (androidx.appcompat.widget.AppCompatTextView) v[6], (androidx.appcompat.widget.AppCompatTextView) v[7],
                (androidx.appcompat.widget.AppCompatTextView) v[8], (androidx.appcompat.widget.AppCompatTextView) v[9],
                (androidx.appcompat.widget.AppCompatTextView) v[10], (androidx.appcompat.widget.AppCompatTextView) v[11]);
        icon = (AppCompatImageView) v[2];
        // Click ids start at 1: 1 is the close icon, 2 the confirm button and 3 the hint line.
        ivClose.setOnClickListener(new GeneratedClickListener(this, 1));
        btnConfirm.setOnClickListener(new GeneratedClickListener(this, 2));
        tvHint.setOnClickListener(new GeneratedClickListener(this, 3));
        setRootTag(root);
    }

    private static View[] views(View root) {
        View[] views = new View[IDS.length];
        for (int i = 0; i < IDS.length; i++) views[i] = root.findViewById(IDS[i]);
        return views;
    }

    @Override
    public void setType(@Nullable Integer type) {
        this.type = type;
        // Example: type 1 shows the WeChat icon, while 2, 0 or null show the Alipay icon.
        icon.setImageResource(type != null && type == 1 ? R.drawable.icon_wechat : R.drawable.icon_alipay);
        notifyPropertyChanged(BR.type);
    }

    @Override
    public void setListener(@Nullable WithdrawAccountDialog.ActionHandler listener) {
        this.listener = listener;
        notifyPropertyChanged(BR.listener);
    }

    @Override
    public void _internalCallbackOnClick(int sourceId, View view) {
        WithdrawAccountDialog.ActionHandler handler = listener;
        // Clicks with no listener set are dropped.
        if (handler == null) return;
        if (sourceId == 1) handler.closeDialog();
        else if (sourceId == 2) handler.onContinueClick();
        else handler.onServiceClick();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // type must be an Integer or null and listener an ActionHandler or null, otherwise the
        // cast throws. Other ids answer false, so the runtime knows the variable is not held here.
        if (variableId == BR.type) setType((Integer) variable);
        else if (variableId == BR.listener) setListener((WithdrawAccountDialog.ActionHandler) variable);
        else return false;
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
