/*
 * Base for hand-written bindings: every hook that data binding would use to observe fields, take
 * variables or rerun expressions is a no-op, so the binding never has pending work and its views
 * are touched only by the subclass's own code.
 */
package com.garrilix.mvvm.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * A hand-written binding with no binding expressions: its views are looked up once and its
 * variables are plain fields, so there is nothing to observe, rebind or invalidate.
 */
public abstract class PlainBinding extends ViewDataBinding {

    protected PlainBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, which tells the caller the variable was not taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    /**
     * There are no expressions to run, so a binding is ready to use as soon as it is constructed.
     */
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
