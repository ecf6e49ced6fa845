/*
 * Fills ActivityLoginBinding's fields in one pass of mapBindings over the layout, which uses
 * sViewsWithIds to put each id's view in its slot. With no variables and no expressions the
 * binding keeps only a dirty flag: the constructor sets it through invalidateAll, and
 * executeBindings clears it without touching a view.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garrilix.walk.R;

/** Binds the login layout; it has no variables, only the views looked up by id. */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    /**
     * The layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root; the views with ids fill slots 1-10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbAgreement, 1);
        sViewsWithIds.put(R.id.dctvAlipayLogin, 2);
        sViewsWithIds.put(R.id.flStatusBar, 3);
        sViewsWithIds.put(R.id.gpWechatLogin, 4);
        sViewsWithIds.put(R.id.ivBadge, 5);
        sViewsWithIds.put(R.id.ivBadgeTag, 6);
        sViewsWithIds.put(R.id.sclWechatLogin, 7);
        sViewsWithIds.put(R.id.tvAgreement, 8);
        sViewsWithIds.put(R.id.tvBtnJump, 9);
        sViewsWithIds.put(R.id.tvNewMoney, 10);
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root in slot 0 and the ten views with ids in slots 1 to 10, as in the
        // table above; a view id absent from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is observed.
        super(bindingComponent, root, 0,
                (android.widget.CheckBox) bindings[1],
                (android.widget.TextView) bindings[2],
                (android.widget.FrameLayout) bindings[3],
                (androidx.constraintlayout.widget.Group) bindings[4],
                (android.widget.ImageView) bindings[5],
                (android.widget.ImageView) bindings[6],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[7],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[10]);
        ((View) bindings[0]).setTag(null);
        // Tags the root so that looking up the binding from this view finds this object.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under the binding's own lock, since a rebind can be
        // requested from another thread.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the scheduled executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so no id is ever taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
