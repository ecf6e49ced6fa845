/*
 * Wraps the root view of an included title bar so bindings can hand it out; it finds no child
 * views itself.
 */
package com.garrilix.answer.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Binding of an included title bar: its root. */
public class LayoutTitleBinding {
    @NonNull
    private final View root;

    public LayoutTitleBinding(@NonNull View root) {
        this.root = root;
    }

    @NonNull
    public View getRoot() {
        return root;
    }
}
