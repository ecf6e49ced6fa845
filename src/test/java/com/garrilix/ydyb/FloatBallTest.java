/*
 * Checks the floating net-speed ball. The settings switch stores the open flag and, without usage
 * access, shows a request dialog; the app then asks the system to start PollingService, which
 * runService builds and starts. Advancing the main looper runs the service's polls. Each poll
 * compares the TrafficStats totals with their previous values and adds or updates a
 * SmallWindowView or BigWindowView in the window manager. Tests find that view through the shadow
 * window manager and check its speeds, background, drag position and taps.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.garrilix.common.manager.view.BigWindowView;
import com.garrilix.common.manager.view.SmallWindowView;
import com.garrilix.ydyb.activity.FloatingBallSettingActivity;
import com.garrilix.ydyb.service.PollingService;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import unnamed.SpUtils;

/** The floating net-speed ball: the switch, the usage-access dialog, the speeds, the gestures. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * The same application context is used for permissions, started services and the window
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts each test from a reset TestHost. The 1,000,000 rx and 500,000 tx byte totals are
        // the baselines from which later speeds are measured.
        TestHost.reset(null);
        ShadowTrafficStats.setTotalRxBytes(1_000_000);
        ShadowTrafficStats.setTotalTxBytes(500_000);
    }

    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats app op for this app's own uid and package; the service checks this
        // op before it shows a ball.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private ActivityController<FloatingBallSettingActivity> settings() {
        return Robolectric.buildActivity(FloatingBallSettingActivity.class).setup();
    }

    /** Runs the service the app asked the system to start. */
    private PollingService runService() {
        // Takes the service intent the app asked the system to start and checks that it targets
        // PollingService. The service is then created and given one start command, with flags 0
        // and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1).get();
    }

    private static void ticks(int seconds) {
        // Moves the main looper's clock forward, which runs the polls the service has posted for
        // that stretch of time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<View> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    private View ball() {
        // Returns null when neither kind of ball window is attached; tests use this to check that
        // the ball is gone.
        for (View view : windows()) if (view instanceof SmallWindowView || view instanceof BigWindowView) return view;
        return null;
    }

    @Test
    public void switchAsksForUsageAccessFirstThenTheBallShowsTheSpeeds() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        FloatingBallSettingActivity screen = settings().get();
        ((CompoundButton) screen.findViewById(R.id.floatBallSwitch)).performClick();
        // The open flag is stored before the permission dialog appears, so the dialog does not
        // gate the setting.
        assertTrue(SpUtils.getBoolean("KEY_FLOAT_BALL_OPEN", false));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RequestFlowPermission");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        // OK on the dialog opens the system usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        runService();
        ticks(3);
        // The service runs, but without usage access its polls add no ball.
        assertNull("no ball without usage access", ball());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Over the next 3 s, rx grows by 3 × 3 × 1048576 bytes, which is 3 MiB per second and
        // shows as "3M/s". tx grows by 30720 bytes, which is 10240 bytes per second and shows as
        // "10K/s".
        ShadowTrafficStats.setTotalRxBytes(1_000_000 + 3 * 3 * 1048576);
        ShadowTrafficStats.setTotalTxBytes(500_000 + 30720);
        ticks(3);
        View ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals("3M/s", text(ball, R.id.tv_net_down));
        assertEquals("10K/s", text(ball, R.id.tv_net_up));

        ((CompoundButton) screen.findViewById(R.id.floatBallSwitch)).performClick();
        // Switching off stops PollingService and removes the ball window.
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(ball());
    }

    @Test
    public void withUsageAccessTheBallStartsAtOnceAndDragsToAKeptPlace() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        ActivityController<FloatingBallSettingActivity> screen = settings();
        ((CompoundButton) screen.get().findViewById(R.id.floatBallSwitch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With access already allowed, no dialog is shown and the first poll adds the ball.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("RequestFlowPermission"));
        runService();
        ticks(1);
        View ball = ball();
        // The totals have not changed since setUp, so the speed reads 0K/s.
        assertEquals("0K/s", text(ball, R.id.tv_net_down));
        // The default background is 0xCC2B2B2B; with SP_BG set, the next test expects 0x662B2B2B.
        assertEquals(0xCC2B2B2B, ((GradientDrawable) ball.getBackground()).getColor().getDefaultColor());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int x = params.x, y = params.y;
        long down = SystemClock.uptimeMillis();
        // The finger goes from (100, 500) to (70, 460), so the window moves by (−30, −40), and the
        // new x and y are stored under SP_X and SP_Y.
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 500, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 70, 460, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 70, 460, 0));
        assertEquals(x - 30, params.x);
        assertEquals(y - 40, params.y);
        assertEquals(x - 30, SpUtils.getInt("SP_X", -1));
        assertEquals(y - 40, SpUtils.getInt("SP_Y", -1));

        // While the settings activity is in the foreground, a tap leaves the stored value at 5.
        // Once the activity is paused and stopped, a tap sets it to 0.
        SpUtils.putLong("KEY_XFC_CLICKED", 5L);
        ball.performClick();
        assertEquals("a tap counts only while the app is away", 5L, SpUtils.getLong("KEY_XFC_CLICKED", -1));
        screen.pause().stop();
        ball.performClick();
        assertEquals(0L, SpUtils.getLong("KEY_XFC_CLICKED", -1));
    }

    @Test
    public void fixedBallSwitchesToTheBigWindowOnADoubleTap() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Both flags are stored before the switch, so the service reads them when it builds the
        // ball.
        SpUtils.putBoolean("SP_LOC", true);
        SpUtils.putBoolean("SP_BG", true);
        ((CompoundButton) settings().get().findViewById(R.id.floatBallSwitch)).performClick();
        runService();
        ticks(1);
        View ball = ball();
        assertEquals("SP_BG picks the see-through background", 0x662B2B2B, ((GradientDrawable) ball.getBackground()).getColor().getDefaultColor());
        long now = SystemClock.uptimeMillis();
        // Both taps use the same timestamp, so they always fall inside the double-tap interval. A
        // single tap leaves the SmallWindowView in place; the second tap replaces it with a
        // BigWindowView, and the small window is removed from the window manager.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("one tap keeps the small window", ball() instanceof SmallWindowView);
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(ball() instanceof BigWindowView);
        assertFalse(windows().contains(ball));
    }
}
