/*
 * Checks the lifecycle work the App class does for every activity. This covers keeping
 * ActivityTracker's list of the app's screens while leaving ad screens out, and showing
 * HomeSplashActivity again after more than ten seconds in the background. It also covers showing
 * an interstitial on resume once its configured cooldown has passed, adding a text tip to ad video
 * screens when the config asks for it, and AppNavigator's ad timers. The app config is set
 * directly on AppConfigStore from JSON, so each test picks exactly the fields it needs. Time away
 * is produced by moving App's lastBackgroundTime back rather than by advancing the clock.
 */
package com.pelletia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.garrilix.ad.msdk.presenter.AdDisplayHelper;
import com.garrilix.common.app.ActivityTracker;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.webview.WebViewActivity;
import com.google.gson.Gson;
import com.weldeza.home.health.activity.AgreementActivity;
import com.weldeza.home.health.activity.HomeSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigStore;
import unnamed.AppNavigator;
import unnamed.SpUtils;

/** App's own lifecycle work: tracking, the splash after a long absence, interstitials, the video tip. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset(null);
        // The running application is the App under test; its fields are changed directly below.
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Gson fills only the fields named in the JSON, so "{}" gives a config with every field at its
     * default.
     */
    private static void config(String json) {
        AppConfigStore.appConfig = new Gson().fromJson(json, AppConfigBean.class);
    }

    @Test
    public void tracksTheAppsActivitiesButNotAdScreens() {
        config("{}");
        ActivityController<AgreementActivity> screen = Robolectric.buildActivity(AgreementActivity.class).setup();
        Activity ad = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class).setup().get();
        // The agreement screen is in the tracker's list while it runs and leaves it on destroy;
        // the ad SDK's stub activity is never added.
        assertTrue(ActivityTracker.getInstance().getActivities().contains(screen.get()));
        assertFalse(ActivityTracker.getInstance().getActivities().contains(ad));
        screen.pause().stop().destroy();
        assertFalse(ActivityTracker.getInstance().getActivities().contains(screen.get()));
    }

    /** Leaves the app, comes back awaySeconds later by its clock, and says whether the splash came. */
    private boolean splashAfter(ActivityController<AgreementActivity> screen, long awayMillis) {
        screen.pause().stop();
        // Moving the last background time back by awayMillis makes the app see that much time away
        // without advancing the clock. Each call takes the next started intent off the queue, so
        // every call reports only its own return.
        app.lastBackgroundTime -= awayMillis;
        screen.restart().resume();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        return next != null && HomeSplashActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void splashComesBackOnlyAfterMoreThanTenSecondsAway() {
        ActivityController<AgreementActivity> screen = Robolectric.buildActivity(AgreementActivity.class).setup();
        assertNull("a cold start shows no second splash", shadowOf(screen.get()).getNextStartedActivity());
        // 9 seconds away is not enough for the splash; 11 seconds is.
        assertFalse(splashAfter(screen, 9000));
        assertTrue(splashAfter(screen, 11000));
        // The flag suppresses exactly one splash and is cleared by it, so the next 11-second
        // absence brings the splash back.
        app.skipSplashOnce = true;
        assertFalse(splashAfter(screen, 11000));
        assertFalse(app.skipSplashOnce);
        assertTrue(splashAfter(screen, 11000));
    }

    private ActivityController<WebViewActivity> resumeAgain(ActivityController<WebViewActivity> screen) {
        screen.pause().resume();
        // Idles the main looper for one second after the resume, so any work the resume posts with
        // a delay has run before counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return screen;
    }

    @Test
    public void interstitialWaitsOutItsCooldown() {
        // Sets a 30-second cooldown. The first resume records a start time instead of showing an
        // ad, so the count stays unchanged.
        config("{\"app_cp_cd_time\":30}");
        int shown = AdDisplayHelper.getShownCount();
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("the first chance only starts the cooldown", shown, AdDisplayHelper.getShownCount());
        // Last shown 20 seconds ago, under 30, so still nothing is shown.
        SpUtils.putLong("KEY_CP_LAST_SHOW_TIME", System.currentTimeMillis() - 20000);
        resumeAgain(screen);
        assertEquals(shown, AdDisplayHelper.getShownCount());
        // Last shown 31 seconds ago, over 30, so one interstitial is shown. The resume straight
        // after finds the cooldown running again and shows none.
        SpUtils.putLong("KEY_CP_LAST_SHOW_TIME", System.currentTimeMillis() - 31000);
        resumeAgain(screen);
        assertEquals(shown + 1, AdDisplayHelper.getShownCount());
        resumeAgain(screen);
        assertEquals(shown + 1, AdDisplayHelper.getShownCount());
    }

    @Test
    public void noInterstitialWithoutConfigOrCooldownOrOnTheSplash() {
        int shown = AdDisplayHelper.getShownCount();
        // The last-shown time is long past, so only the config decides; the first resume runs
        // before any config is set in this test.
        SpUtils.putLong("KEY_CP_LAST_SHOW_TIME", 1);
        resumeAgain(Robolectric.buildActivity(WebViewActivity.class).setup());
        // A cooldown of 0 shows nothing either, and neither does the agreement screen with a
        // 30-second cooldown.
        config("{\"app_cp_cd_time\":0}");
        resumeAgain(Robolectric.buildActivity(WebViewActivity.class).setup());
        config("{\"app_cp_cd_time\":30}");
        Robolectric.buildActivity(AgreementActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(shown, AdDisplayHelper.getShownCount());
    }

    /** Starts an ad video screen and returns the tip put on it, or null. */
    private TextView tipOnAdScreen() {
        // The screen is only created, so the listener can be set on the content view before start
        // and resume, which is when the tip is added.
        ActivityController<Stub_Standard_Portrait_Activity> ad = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class).create();
        ViewGroup content = ad.get().findViewById(android.R.id.content);
        List<View> added = new ArrayList<>();
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ad.start().resume().visible();
        // Takes the first view added to the content as the tip; if none was added, the method
        // returns null.
        return added.isEmpty() ? null : (TextView) added.get(0);
    }

    @Test
    public void adVideoScreensGetTheTipWhenTheConfigSwitchIsOn() {
        // With the switch at 1, the tip shows the app's video_tips string; at 0, no view is added.
        config("{\"videoTextTipsSwitch\":1}");
        TextView tip = tipOnAdScreen();
        assertNotNull(tip);
        assertEquals(app.getString(com.weldeza.home.R.string.video_tips), tip.getText().toString());

        config("{\"videoTextTipsSwitch\":0}");
        assertNull(tipOnAdScreen());
    }

    @Test
    public void adTimersCountForegroundTimeSinceTheLastAd() {
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class).setup();
        // Elapsed time follows the shadow clock while an app screen is in front, so moving 5
        // seconds on adds 5000 ms.
        long start = AppNavigator.INSTANCE.getAdTimerElapsed();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(start + 5000, AppNavigator.INSTANCE.getAdTimerElapsed());
        // Creating an ad video screen resets the timers to 0, and they stay at 0 while 2 seconds
        // pass.
        Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class).create();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals("an ad video starts them over and holds them", 0, AppNavigator.INSTANCE.getAdTimerElapsed());
        // Resuming an app screen lets them run again from 0, so 2 seconds later they read 2000 ms.
        screen.pause().resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(2000, AppNavigator.INSTANCE.getAdTimerElapsed());
        // With the screen stopped, they read 0 five seconds later.
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals("they stand still in the background", 0, AppNavigator.INSTANCE.getAdTimerElapsed());
    }
}
