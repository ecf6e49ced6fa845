/*
 * Stand-in for the EasyNavigationBar bottom-tab library (com.next.easynavigation), which the app
 * calls partly under obfuscated member names that no published jar offers. It holds exactly the
 * members MainActivity calls: it shows one tab per title with its icons, keeps the tabs' fragments
 * in the FragmentManager it is given (one shown at a time), and calls the activity back on a tap.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    /** Tab tap callbacks: ໞ comes first and may keep the tab from switching, ᠫ follows the switch. */
    public interface OnTabClickListener {
        boolean ໞ(View view, int position);

        boolean ᠫ(View view, int position);
    }

    /** Called once the bar has been built. */
    public interface OnTabLoadListener {
        void ඎ();
    }

    private final FrameLayout content;
    private final LinearLayout tabBar;
    private final List<View> tabViews = new ArrayList<>();
    private final List<View> tabMarks = new ArrayList<>();
    private final List<Fragment> shownFragments = new ArrayList<>();

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int normalTextColor = Color.DKGRAY;
    private int selectTextColor = Color.RED;
    private int tabBackground = Color.WHITE;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private OnTabClickListener onTabClick;
    private OnTabLoadListener onLoaded;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Starts the builder chain; the bar is its own builder. */
    public EasyNavigationBar ዜ() {
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) { this.titles = titles; return this; }

    public EasyNavigationBar normalIconItems(int[] icons) { this.normalIcons = icons; return this; }

    public EasyNavigationBar selectIconItems(int[] icons) { this.selectedIcons = icons; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) { this.fragments = fragments; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; return this; }

    public EasyNavigationBar normalTextColor(int color) { this.normalTextColor = color; return this; }

    public EasyNavigationBar selectTextColor(int color) { this.selectTextColor = color; return this; }

    public EasyNavigationBar ѥ(int color) { this.tabBackground = color; return this; }

    public EasyNavigationBar ԩ(ImageView.ScaleType scaleType) { this.scaleType = scaleType; return this; }

    public EasyNavigationBar ᛛ(OnTabClickListener listener) { this.onTabClick = listener; return this; }

    public EasyNavigationBar ᕾ(OnTabLoadListener listener) { this.onLoaded = listener; return this; }

    // Settings of the library's own look that this stand-in takes and does not use.
    public EasyNavigationBar ၶ(int value) { return this; }
    public EasyNavigationBar Ӆ(int value) { return this; }
    public EasyNavigationBar ᇷ(int value) { return this; }
    public EasyNavigationBar ᄚ(int value) { return this; }
    public EasyNavigationBar ᆜ(boolean value) { return this; }
    public EasyNavigationBar ݚ(boolean value) { return this; }
    public EasyNavigationBar ᑂ(int value) { return this; }
    public EasyNavigationBar ݩ(int value) { return this; }
    public EasyNavigationBar ཇ(int value) { return this; }
    public EasyNavigationBar ᘗ(boolean value) { return this; }
    public EasyNavigationBar ᡄ(int value) { return this; }
    public EasyNavigationBar ᚮ(int value) { return this; }
    public EasyNavigationBar ᙉ(int value) { return this; }
    public EasyNavigationBar ᛒ(int value) { return this; }
    public EasyNavigationBar ၮ(int value) { return this; }
    public EasyNavigationBar ᜰ(int value) { return this; }
    public EasyNavigationBar ᆑ(int value) { return this; }
    public EasyNavigationBar ෆ(int value) { return this; }
    public EasyNavigationBar ࡀ(int value) { return this; }
    public EasyNavigationBar ᘌ(float value) { return this; }
    public EasyNavigationBar ચ(float value) { return this; }
    public EasyNavigationBar ᖗ(int value) { return this; }

    /** Ends the chain: builds the tabs, puts their fragments in place and shows the first one. */
    public EasyNavigationBar build() {
        if (fragmentManager != null && !shownFragments.isEmpty()) {
            FragmentTransaction remove = fragmentManager.beginTransaction();
            for (Fragment f : shownFragments) remove.remove(f);
            remove.commitNowAllowingStateLoss();
        }
        shownFragments.clear();
        tabBar.removeAllViews();
        tabViews.clear();
        tabMarks.clear();
        tabBar.setBackgroundColor(tabBackground);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconBox = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            iconBox.addView(icon, new FrameLayout.LayoutParams(dp(26), dp(26)));
            View mark = new View(getContext());
            mark.setBackgroundColor(Color.RED);
            mark.setVisibility(GONE);
            FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(dp(6), dp(6));
            markParams.gravity = Gravity.END | Gravity.TOP;
            iconBox.addView(mark, markParams);
            tab.addView(iconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(v -> onTabTapped(v, position));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
            tabMarks.add(mark);
        }
        if (fragmentManager != null && fragments != null) {
            // Tabs switch only by showing and hiding fragments in one container, so a swipe does
            // nothing; the library pages its fragments in a ViewPager.
            FragmentTransaction add = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size() && i < titles.length; i++) {
                Fragment f = fragments.get(i);
                add.add(content.getId(), f);
                add.hide(f);
                shownFragments.add(f);
            }
            add.commitNowAllowingStateLoss();
        }
        if (!tabViews.isEmpty()) show(0);
        if (onLoaded != null) onLoaded.ඎ();
        return this;
    }

    /** Shows or hides the small mark on the tab at index. */
    public void ᓙ(int index, boolean visible) {
        if (index >= 0 && index < tabMarks.size()) {
            tabMarks.get(index).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void onTabTapped(View view, int position) {
        if (onTabClick != null && onTabClick.ໞ(view, position)) return;
        show(position);
        if (onTabClick != null) onTabClick.ᠫ(view, position);
    }

    private void show(int position) {
        if (fragmentManager != null && !shownFragments.isEmpty()) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            for (int i = 0; i < shownFragments.size(); i++) {
                if (i == position) t.show(shownFragments.get(i)); else t.hide(shownFragments.get(i));
            }
            t.commitNowAllowingStateLoss();
        }
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == position;
            LinearLayout tab = (LinearLayout) tabViews.get(i);
            ImageView icon = (ImageView) ((FrameLayout) tab.getChildAt(0)).getChildAt(0);
            int[] icons = selected ? selectedIcons : normalIcons;
            if (icons != null && i < icons.length) icon.setImageResource(icons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }
}
