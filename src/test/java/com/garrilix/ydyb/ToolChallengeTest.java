/*
 * Robolectric tests of the challenge screen's countdown. Time is advanced by idling the main
 * looper for set durations, so the elapsed seconds are exact. The target is edited in a dialog and
 * stored in seconds. While the timer runs, editing the target and leaving by back are refused, and
 * stopping goes through a confirm dialog.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.garrilix.ydyb.activity.ToolChallengeActivity;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.SpUtils;

/** The timed challenge: its target time, start, stop, finish, and back while it runs. */
@RunWith(RobolectricTestRunner.class)
public class ToolChallengeTest {

    private ToolChallengeActivity activity;
    private View page;

    @Before
    public void setUp() throws Exception {
        // This class has no TestHost.Running rule, so shared test state is reset here before each
        // fresh challenge screen.
        TestHost.reset(null);
        activity = Robolectric.buildActivity(ToolChallengeActivity.class).setup().get();
        page = activity.findViewById(R.id.content);
    }

    private Dialog tap(int id) {
        page.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void targetTimeStepsByThirtySecondsNotBelowZero() {
        // The default target is one minute.
        assertEquals("01:00", text(page, R.id.timeTv));
        Dialog dialog = tap(R.id.changeTargetTv);
        // Each plus adds 30 seconds, and the dialog shows the pending value.
        dialog.findViewById(R.id.stepAddIv).performClick();
        assertEquals("01:30", text(dialog.getWindow().getDecorView(), R.id.stepTv));
        dialog.findViewById(R.id.submitBtnTv).performClick();
        // Submitting stores the target in seconds, so 01:30 is stored as 90.
        assertEquals(90, SpUtils.getInt("KEY_TOOL_CHALLENGE_TIME", 0));
        assertEquals("01:30", text(page, R.id.timeTv));

        dialog = tap(R.id.changeTargetTv);
        // Four minus taps from 90 give 60, 30 and 0, and the fourth stays at 0.
        for (int i = 0; i < 4; i++) dialog.findViewById(R.id.stepLessIv).performClick();
        assertEquals("00:00", text(dialog.getWindow().getDecorView(), R.id.stepTv));
        // Closing the dialog discards the pending value.
        dialog.findViewById(R.id.closeIv).performClick();
        assertEquals("closing keeps the saved time", "01:30", text(page, R.id.timeTv));
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.startIv);
        // Ten seconds of main-looper time tick 01:30 down to 01:20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("and the challenge runs it", "01:20", text(page, R.id.timeTv));
    }

    @Test
    public void runningChallengeCountsDownAndFinishes() {
        tap(R.id.startIv);
        // After 20 of the 60 seconds, 00:40 remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("00:40", text(page, R.id.timeTv));

        // While the timer runs, changing the target and pressing back are both refused with
        // toasts.
        tap(R.id.changeTargetTv);
        assertEquals("正在挑战中，请先结束挑战", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("正在挑战中，请停止后再退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 41 more seconds make 61 elapsed, past the 60-second target, so the finished dialog
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Dialog finished = ShadowDialog.getLatestDialog();
        assertTrue(finished.isShowing());
        // Its right button resets the display to the target, and back then leaves the screen.
        finished.findViewById(R.id.rightBtn).performClick();
        assertEquals("01:00", text(page, R.id.timeTv));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stoppingAsksFirstThenResets() {
        tap(R.id.startIv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Tapping start while the timer runs asks before stopping.
        Dialog stop = tap(R.id.startIv);
        // The left button keeps the timer running: another 10 seconds makes 20 elapsed, 00:40.
        stop.findViewById(R.id.leftBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:40", text(page, R.id.timeTv));

        stop = tap(R.id.startIv);
        // The right button stops the timer and resets it to 01:00, and later time no longer ticks
        // it down.
        stop.findViewById(R.id.rightBtn).performClick();
        assertEquals("01:00", text(page, R.id.timeTv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("01:00", text(page, R.id.timeTv));
    }
}
