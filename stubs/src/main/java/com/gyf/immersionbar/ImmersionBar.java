/*
 * Stand-in for the ImmersionBar status-bar library (com.gyf.immersionbar), which the app calls
 * under obfuscated member names that no published jar offers. The host here draws no status or
 * navigation bar, so the chain takes the app's settings and styles nothing.
 */
package com.gyf.immersionbar;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ImmersionBar {

    private ImmersionBar() {
    }

    /**
     * Makes a new, empty instance on every call, where the library keeps one instance for each
     * activity or fragment and gives it back.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar();
    }

    public ImmersionBar ᠣ(boolean value) { return this; }

    public ImmersionBar ڔ(boolean value) { return this; }

    public ImmersionBar ᛒ(boolean value) { return this; }

    public ImmersionBar Ꮷ(String color) { return this; }

    public ImmersionBar ཇ(String color) { return this; }

    public ImmersionBar ᘌ() { return this; }

    public ImmersionBar ચ(boolean value, float alpha) { return this; }

    /** Ends the chain. */
    public void ᐗ() {
    }
}
