/*
 * Binds the ready page: the constructor looks up the title bar, the start button and the status
 * bar once by id, and the title gets its own IncludeTitleBarBinding. The click handler is a plain
 * field set by setClick. Because PlainBinding never runs bindings, no view reads click on its own;
 * code that needs the handler calls getClick.
 */
package com.garrilix.walk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.walk.BR;
import com.garrilix.walk.R;
import com.garrilix.walk.sleep.ui.fragment.SleepRecordReadyFragment;
import com.garrilix.mvvm.base.PlainBinding;

/** Binding of fragment_sleep_record_ready: the recorder's start page and its click handler. */
public class FragmentSleepRecordReadyBinding extends PlainBinding {
    @NonNull
    public final IncludeTitleBarBinding includeTitle;
    @NonNull
    public final View startButton;
    @NonNull
    public final View statusBar;
    @Nullable
    private SleepRecordReadyFragment.ClickHandler click;

    public FragmentSleepRecordReadyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The included title layout gets its own binding object over the view with id
        // include_title.
        includeTitle = new IncludeTitleBarBinding(root.findViewById(R.id.include_title));
        startButton = root.findViewById(R.id.start_button);
        statusBar = root.findViewById(R.id.status_bar);
        setRootTag(root);
    }

    @Nullable
    public SleepRecordReadyFragment.ClickHandler getClick() {
        return click;
    }

    /**
     * The BR.click notice reaches only callbacks added to this binding; it does not rebind any
     * view.
     */
    public void setClick(@Nullable SleepRecordReadyFragment.ClickHandler click) {
        this.click = click;
        notifyPropertyChanged(BR.click);
    }
}
