/*
 * Connects the withdraw success layout to its click handler. mapBindings fills a ten-slot array:
 * root at 0, close image at 1, secondary image at 2, and id-mapped views at 3 to 9. The private
 * constructor casts these slots, creates two listeners and invalidates. The first executeBindings
 * pass attaches the listeners. After that, a click on closeImage reaches onClose, and a click on
 * secondaryImage reaches onAction, on the handler current at click time. Dirty state lives in
 * mDirtyFlags under synchronized(this).
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.BR;
import com.garrilix.walk.R;
import com.garrilix.walk.dialog.NewWithdrawSuccessDialog;

import unnamed.GeneratedClickListener;

public class DialogNewWithdrawSuccessBindingImpl extends DialogNewWithdrawSuccessBinding implements GeneratedClickListener.Listener {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // Slot numbers must agree with the casts in the private constructor. For example, tv_money
        // is slot 6 and becomes moneyText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 3);
        sViewsWithIds.put(R.id.iv_icon, 4);
        sViewsWithIds.put(R.id.tv_way_name, 5);
        sViewsWithIds.put(R.id.tv_money, 6);
        sViewsWithIds.put(R.id.tv_money_tip, 7);
        sViewsWithIds.put(R.id.tv_money_tip_two, 8);

        sViewsWithIds.put(R.id.fl_ad_container, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;



    /**
     * A value of -1 marks everything dirty until invalidateAll sets 0x2. setWithdrawData sets 0x1.
     */
    private long mDirtyFlags = -1L;

    public DialogNewWithdrawSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indices 0 through 9, the highest being fl_ad_container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private DialogNewWithdrawSuccessBindingImpl(DataBindingComponent bindingComponent, View root,
                                         Object[] bindings) {
        super(bindingComponent, root, 0,

                (FrameLayout) bindings[9],

                (androidx.appcompat.widget.AppCompatImageView) bindings[3],
                (androidx.appcompat.widget.AppCompatImageView) bindings[1],

                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[6],

                (androidx.appcompat.widget.AppCompatTextView) bindings[7],

                (androidx.appcompat.widget.AppCompatTextView) bindings[8],
                (androidx.appcompat.widget.AppCompatTextView) bindings[5]

        );

        this.closeImage.setTag(null);
        this.secondaryImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        // listeners
        mCallback25 = new GeneratedClickListener(this, 1);
        mCallback26 = new GeneratedClickListener(this, 2);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending 0x1 bit gives way to a full pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A lone 0x1 bit still reports pending work until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown variable ids return false and leave the state unchanged.
        boolean variableSet = true;
        if (BR.withdrawData == variableId) {
            setWithdrawData((NewWithdrawSuccessDialog.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setWithdrawData(@Nullable NewWithdrawSuccessDialog.ClickHandler WithdrawData) {
        this.withdrawData = WithdrawData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The property change is sent even when the same handler is set again, since there is no
        // equality check.
        notifyPropertyChanged(BR.withdrawData);
        super.requestRebind();
    }




    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the binding observes no fields, consistent with the 0 local field count
        // given to super.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps a setter that races with this pass from losing
        // its bit.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Listeners are attached only on a full pass. Handler changes need no view update, because
        // clicks read withdrawData directly.
        if ((dirtyFlags & 0x2L) != 0) {
            this.closeImage.setOnClickListener(mCallback25);

            this.secondaryImage.setOnClickListener(mCallback26);
        }
    }




    // Dispatches a click by its source id to the bound handler
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        if (sourceId == 1) {
            // Copies the field into a local, so the null check and the call see the same
            // reference.
            NewWithdrawSuccessDialog.ClickHandler handler = withdrawData;
            if (handler != null) {
                handler.onClose();
            }
        } else if (sourceId == 2) {
            NewWithdrawSuccessDialog.ClickHandler handler = withdrawData;
            if (handler != null) {
                handler.onAction();
            }
        }
    }
}
