/*
 * Checks the app's start from the manifest's launcher. HomeSplashActivity loads the app config
 * from the server and moves on to AgreementActivity until the privacy agreement is accepted, then
 * straight to MainActivity on later launches. launch() runs the splash until it finishes and
 * returns the intent it left behind. Accepting the agreement also initializes the ad SDK and sets
 * the crash screen's restart target; declining finishes the agreement screen without recording
 * consent or opening anything.
 */
package com.pelletia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.garrilix.ad.msdk.AdSdkInitializer;
import com.garrilix.common.app.AppState;
import com.garrilix.ydyb.activity.MainActivity;
import com.weldeza.home.health.activity.AgreementActivity;
import com.weldeza.home.health.activity.HomeSplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppConfigStore;

/** The start: launcher, splash with the app config, agreement, main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(false);

    /** Starts the launcher the manifest names and returns where the splash moved on to. */
    private Intent launch() {
        // The launcher is resolved from the manifest, so the test fails if a different activity is
        // declared as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeSplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<HomeSplashActivity> controller = Robolectric.buildActivity(HomeSplashActivity.class, launcher).setup();
        Activity splash = controller.get();
        // The splash finishes on its own once it has moved on. Destroying it afterwards leaves
        // nothing running before the next launch.
        TestHost.waitFor(splash::isFinishing);
        controller.pause().stop().destroy();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreesThenLaterLaunchGoesStraightToMain() {
        Intent next = launch();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AgreementActivity> controller = Robolectric.buildActivity(AgreementActivity.class, next).setup();
        AgreementActivity agreement = controller.get();
        agreement.findViewById(com.weldeza.home.R.id.agreeTv).performClick();
        // Agreeing records consent, initializes the ad SDK, sets the crash restart class and opens
        // MainActivity, finishing the agreement screen.
        assertTrue(AppState.INSTANCE.isPrivacyAgreed());
        assertTrue(AdSdkInitializer.isInitialized());
        assertEquals("the debug build's crash screen restarts from the splash",
                HomeSplashActivity.class, CustomActivityOnCrash.getConfig().getRestartActivityClass());
        assertEquals(MainActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        controller.pause().stop().destroy();

        // A second launch in the same test finds consent already recorded and skips the agreement.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void declineLeavesWithoutAgreeing() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(com.weldeza.home.R.id.disagreeTv).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(false, AppState.INSTANCE.isPrivacyAgreed());
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void splashLoadsTheServersAppConfig() {
        // Properties added to the server's config JSON before the launch must appear in
        // AppConfigStore after it.
        running.server.state.appConfig.addProperty("app_cp_cd_time", 45);
        running.server.state.appConfig.addProperty("videoTextTipsSwitch", 0);
        launch();
        assertEquals(45, AppConfigStore.appConfig.getApp_cp_cd_time());
        assertEquals(0, AppConfigStore.appConfig.getVideoTextTipsSwitch());
    }

    @Test
    public void splashMovesOnWithoutConfigWhenTheServerIsDown() throws Exception {
        // With the server stopped and TestHost reset, the splash still moves on to the agreement,
        // and no config is stored.
        running.server.stop();
        TestHost.reset(null);
        assertEquals(AgreementActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(AppConfigStore.appConfig);
    }
}
