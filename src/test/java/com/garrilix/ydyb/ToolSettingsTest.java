/*
 * Robolectric tests of the settings screen's stored notification choice, version line and
 * agreement link. They also cover the target screen, which edits a step, distance and calorie
 * triple stored as one string.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;

import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.ydyb.activity.ToolSetTargetActivity;
import com.garrilix.ydyb.activity.ToolSettingActivity;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SpUtils;

/** Settings and the step target screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset(null);
    }

    @Test
    public void settingsKeepTheNotificationChoiceAndOpenTheAgreements() {
        ToolSettingActivity settings = Robolectric.buildActivity(ToolSettingActivity.class).setup().get();
        CompoundButton notification = settings.findViewById(R.id.notificationSwitch);
        // The notification switch starts on, and one tap stores false.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(SpUtils.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true));
        assertEquals("当前版本 v1.0.0", text(settings.findViewById(R.id.content), R.id.versionTv));
        // The privacy policy opens in the app's web view screen.
        settings.findViewById(R.id.privacyPolicyTv).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void targetScreenEditsAndSavesTheTriple() {
        // The target triple is steps, distance and calories joined by underscores.
        SpUtils.putString("KEY_TOOL_TARGET_STEP", "7000_1500_250");
        ToolSetTargetActivity target = Robolectric.buildActivity(ToolSetTargetActivity.class).setup().get();
        assertEquals("7000步", text(target.findViewById(R.id.content), R.id.targetStepTv));
        // One plus on steps adds 500, one minus on distance takes 100, and one plus on calories
        // adds 10, so 7000_1500_250 becomes 7500_1400_260.
        target.findViewById(R.id.stepAddIv).performClick();
        target.findViewById(R.id.disLessIv).performClick();
        target.findViewById(R.id.caloriesAddIv).performClick();
        target.findViewById(R.id.saveTv).performClick();
        assertEquals("7500_1400_260", SpUtils.getString("KEY_TOOL_TARGET_STEP", ""));
        // Saving reports RESULT_OK to the caller and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
        assertTrue(target.isFinishing());
    }
}
