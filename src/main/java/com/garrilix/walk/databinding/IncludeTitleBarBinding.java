/*
 * Holds the TitleBar of an included title bar; FragmentSleepRecordResultBinding builds one from
 * the view under include_title.
 */
package com.garrilix.walk.databinding;

import androidx.annotation.NonNull;

import com.hjq.bar.TitleBar;

/** Binding of an included include_title_bar: its title bar. */
public class IncludeTitleBarBinding {
    @NonNull
    public final TitleBar titleBar;

    public IncludeTitleBarBinding(@NonNull TitleBar titleBar) {
        this.titleBar = titleBar;
    }
}
