/*
 * Fills in the withdraw-success dialog: maps the inflated views into an eight-slot array, wires
 * the close and action views to a dismiss listener, and sets a top drawable on tvWithdraw from the
 * Integer type. Setters mark bits 0x1 (listener) and 0x2 (type) and schedule a rebind.
 * executeBindings clears the bits under the lock and rebuilds the drawable when type or a full
 * refresh is pending. It attaches click listeners only on a full refresh, and clicks come back
 * through _internalCallbackOnClick.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.answer.BR;
import com.garrilix.answer.R;

import unnamed.GeneratedClickListener;

public class DialogTaskWithdrawSuccessBindingImpl extends DialogTaskWithdrawSuccessBinding implements GeneratedClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 7 are located by resource id; slots 0 to 3 come from layout tags and are the
        // views whose tags the constructor clears.
        sViewsWithIds.put(R.id.iv_bg, 4);
        sViewsWithIds.put(R.id.tv_money, 5);
        sViewsWithIds.put(R.id.tv_tip, 6);
        sViewsWithIds.put(R.id.fl_ad_container, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public DialogTaskWithdrawSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the highest index, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogTaskWithdrawSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor order, not slot order: adContainer is slot 7, ivBg
        // 4, ivClose 1, tvAction 3, tvMoney 5, tvTip 6 and tvWithdraw 2.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAction.setTag(null);
        this.tvWithdraw.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new GeneratedClickListener(this, 2);
        mCallback9 = new GeneratedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone triggers every branch, since both masks used by executeBindings,
                // 0x4 and 0x6, include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong class for a known id throws
        // ClassCastException at the cast.
        if (BR.listener == variableId) {
            setListener((com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog.DismissListener) variable);
        }
        else if (BR.type == variableId) {
            setType((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog.DismissListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings because the click callback reads the
            // listener field when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable java.lang.Integer Type) {
        this.type = Type;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings pass recompute the drawable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setter racing this pass leaves its bit for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer type = this.type;
        boolean typeEqual1False = false;
        android.graphics.drawable.Drawable withdrawIcon = null;

        // Mask 0x6 is the type bit or the full-refresh bit. For setType(null), bit 0x2 is set and
        // 0x2 & 0x6 is nonzero. safeUnbox turns null into 0, and 0 == 1 is false, so the
        // non-type-1 icon is chosen.
        if ((dirtyFlags & 0x6L) != 0) {

                // type == 1
                typeEqual1False = (androidx.databinding.ViewDataBinding.safeUnbox(type)) == (1);
            // These extra bits go only into the local copy to record which branch ran.
            if((dirtyFlags & 0x6L) != 0) {
                if(typeEqual1False) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // WeChat icon for type 1, Alipay icon otherwise
                withdrawIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.tvWithdraw.getContext(), ((typeEqual1False) ? (R.drawable.icon_wechat) : (R.drawable.icon_alipay)));
        }
        // Listeners are attached once per full refresh; later setListener calls need no rebind to
        // take effect.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivClose.setOnClickListener(mCallback9);
            this.tvAction.setOnClickListener(mCallback8);
        }
        // Same mask as the block that computed withdrawIcon, so a drawable left null by a skipped
        // computation is never applied.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.tvWithdraw, withdrawIcon);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog.DismissListener listener = this.listener;



        listenerJavaLangObjectNull = (listener) != (null);
        // A click with no listener set is ignored, as is any id other than 1 or 2.
        if (listenerJavaLangObjectNull) {
            switch(sourceId) {
                case 2: {
                    listener.onConfirmClick();
                    break;
                }
                case 1: {
                    listener.onCloseClick();
                    break;
                }
            }
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
}
