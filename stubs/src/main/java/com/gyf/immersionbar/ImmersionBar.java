/*
 * Stand-in for the ImmersionBar status-bar library (com.gyf.immersionbar), which the app calls
 * under obfuscated member names that no published jar offers. It keeps the settings it is given
 * for the window it was made for; status-bar styling is left to the host, so nothing is drawn.
 */
package com.gyf.immersionbar;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImmersionBar {

    private final Activity activity;
    private final Map<String, Object> settings = new LinkedHashMap<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static ImmersionBar ᎊ(Fragment fragment) {
        return with(fragment);
    }

    private ImmersionBar set(String name, Object value) {
        settings.put(name, value);
        return this;
    }

    public ImmersionBar ᠣ(boolean value) { return set("ᠣ", value); }

    public ImmersionBar ڔ(boolean value) { return set("ڔ", value); }

    public ImmersionBar ᛒ(boolean value) { return set("ᛒ", value); }

    public ImmersionBar Ꮷ(String color) { return set("Ꮷ", color); }

    public ImmersionBar ཇ(String color) { return set("ཇ", color); }

    public ImmersionBar ᘌ() { return set("ᘌ", true); }

    public ImmersionBar ચ(boolean value, float alpha) { return set("ચ", value + "," + alpha); }

    /** Ends the chain; the host draws no status bar, so nothing is applied. */
    public void ᐗ() {
    }
}
