/*
 * Robolectric tests of the main screen. They cover the bottom bar built from default or fetched
 * tab config, the single visible tab fragment, back leaving the app, the step-count permission
 * flow and the daily open counter. Bar titles are read straight from the view tree. The tab config
 * tests change the server's tab list and post TabConfigEvent to trigger a reload, then check both
 * the bar and the locally kept config.
 */
package com.garrilix.ydyb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilix.common.bean.walk.TabConfigEvent;
import com.garrilix.common.dialog.PermissionDialog;
import com.garrilix.common.event.PermissionResultEvent;
import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.fragment.DrinkWaterFragment;
import com.pelletia.app.TestHost;
import com.weldeza.home.health.fragment.ToolGuideFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import unnamed.SpUtils;
import unnamed.TabConfigStore;

/** The main screen: its bottom bar, the tab config refresh, back, the step permission. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    /**
     * The bar's tab views are the navigation bar's second child, and each tab's second child holds
     * its title.
     */
    private static ViewGroup tabs(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.navigationBar)).getChildAt(1);
    }

    private static String[] titles(MainActivity main) {
        ViewGroup tabs = tabs(main);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString();
        }
        return titles;
    }

    /**
     * Visible fragments, skipping hidden ones and the ToolGuideFragment. Exactly one tab page
     * should be shown at a time.
     */
    private static List<Fragment> shown(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && !(f instanceof ToolGuideFragment)) shown.add(f);
        }
        return shown;
    }

    /**
     * Builds a fresh main screen through its full lifecycle, then idles so startup work settles.
     */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle(200);
        return main;
    }

    @Test
    public void barShowsEveryToolTabAndATapSwitchesTheFragment() {
        MainActivity main = start();
        // This is the default order, before any tab config is known.
        assertArrayEquals(new String[]{"走路", "运动", "喝水", "健康", "我的"}, titles(main));
        assertEquals(1, shown(main).size());
        // The third tab brings the water fragment forward and hides the others.
        tabs(main).getChildAt(2).performClick();
        List<Fragment> shown = shown(main);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof DrinkWaterFragment);
    }

    @Test
    public void tabConfigFromTheServerRebuildsTheBarOnlyWhenItChanged() {
        MainActivity main = start();
        // The server now returns only tab ids 5 and 7.
        running.server.state.tabs.add(new StandInServer.Tab(5, "喝水"));
        running.server.state.tabs.add(new StandInServer.Tab(7, "我"));
        EventBus.getDefault().post(new TabConfigEvent());
        // The reload does not finish at once, so the test waits until the bar shows two tabs.
        TestHost.waitFor(() -> tabs(main).getChildCount() == 2);
        assertArrayEquals(new String[]{"喝水", "我"}, titles(main));
        // The fetched config is also kept locally for later starts.
        assertTrue(TabConfigStore.getInstance().getLocalTabConfig().contains("我"));
        Fragment water = shown(main).get(0);

        TestHost.nextTap();
        EventBus.getDefault().post(new TabConfigEvent());
        TestHost.idle(500);
        // The same config again leaves the shown fragment as the very same object, so the bar was
        // not rebuilt.
        assertSame("an unchanged config keeps the bar", water, shown(main).get(0));

        // With the server gone, the refresh fails and the bar keeps the last config it had.
        running.server.stop();
        TestHost.nextTap();
        EventBus.getDefault().post(new TabConfigEvent());
        TestHost.idle(500);
        assertArrayEquals(new String[]{"喝水", "我"}, titles(main));
    }

    @Test
    public void laterStartsUseTheKeptTabConfig() {
        // Kept config with ids 2, 99 and 5: id 99 is dropped even though it carries a name, and id
        // 5 shows its title without one.
        TabConfigStore.getInstance().saveTabConfig("{\"list\":[{\"id\":2},{\"id\":99,\"name\":\"x\"},{\"id\":5}]}");
        assertArrayEquals(new String[]{"运动", "喝水"}, titles(start()));
    }

    @Test
    public void backLeavesTheApp() {
        // Another app screen is opened first. Back on the main screen must finish that one too,
        // leaving the app.
        ActivityController<DrinkHost> other = Robolectric.buildActivity(DrinkHost.class).setup();
        MainActivity main = start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.get().isFinishing());
    }

    /** Some other screen of the app, open under the main screen. */
    public static class DrinkHost extends android.app.Activity {
    }

    /**
     * Collects PermissionResultEvent posts on the default EventBus so a test can count them.
     */
    public static class PermissionResults {
        final List<PermissionResultEvent> events = new ArrayList<>();

        @Subscribe
        public void on(PermissionResultEvent event) {
            events.add(event);
        }
    }

    @Test
    public void stepPermissionIsExplainedThenAskedFor() {
        MainActivity main = start();
        // Startup explains the step permission in a dialog before asking the system.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        // Declining shows a toast asking for the grant.
        dialog.findViewById(com.garrilix.common.R.id.cancelTv).performClick();
        assertEquals("为了能正常读取步数信息,需要授权使用哦", ShadowToast.getTextOfLatestToast());

        // Nothing was granted, so a second start shows the dialog again.
        MainActivity again = start();
        ShadowDialog.getLatestDialog().findViewById(com.garrilix.common.R.id.confirmTv).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(again).getLastRequestedPermission();
        // Confirming requests activity recognition with request code 10001.
        assertEquals(10001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, request.requestedPermissions);

        // Registered only after the request, so only the event from the result is counted. A
        // result of 0 is PackageManager.PERMISSION_GRANTED.
        PermissionResults results = new PermissionResults();
        EventBus.getDefault().register(results);
        again.onRequestPermissionsResult(10001, request.requestedPermissions, new int[]{0});
        assertEquals(1, results.events.size());
    }

    @Test
    public void noPermissionDialogOnceGranted() {
        // With the permission granted beforehand, startup shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void openDaysCountOncePerDay() {
        // Two starts on the same day count as one open day.
        start();
        start();
        assertEquals(1, SpUtils.getInt("KEY_TOOL_CLOCK_IN_OPEN_DAY", 0));
    }
}
