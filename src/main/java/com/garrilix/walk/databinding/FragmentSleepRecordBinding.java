/*
 * Binds the record page's container layout, which has no views to look up and no variables; its
 * only work is tagging the root so the binding can be found from the view.
 */
package com.garrilix.walk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of fragment_sleep_record: the container of the recorder's current state. */
public class FragmentSleepRecordBinding extends PlainBinding {

    public FragmentSleepRecordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, so nothing on this binding is ever observed.
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
