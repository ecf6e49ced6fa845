/*
 * Checks the walk tab (tab 0) of MainActivity. It covers today's steps from the step counter and
 * the distance, time and calories derived from them, and the step rank from the server with the
 * user placed in it. It also covers the target dialog, the targets read back from preferences, and
 * rebinding the step service on a StepRefreshEvent. Every test starts with a live count of 9000
 * from the two readings in setUp. The rank tests wait until the rank has been saved to preferences
 * before reading the list.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.event.StepRefreshEvent;
import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.activity.ToolSetTargetActivity;
import com.garrilix.ydyb.fragment.ToolWalkFragment;
import com.pelletia.app.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SpUtils;

/** Today's walk: steps from the step service, the targets, the step rank. */
@RunWith(RobolectricTestRunner.class)
public class ToolWalkFragmentTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Before
    public void setUp() {
        // Two readings give 49000 − 40000 = 9000 steps today, which every figure below is built
        // from.
        TestHost.stepCounter(40000);
        TestHost.stepCounter(49000);
    }

    /**
     * The fragment shown for tab 0 must be a ToolWalkFragment, or the assignment throws
     * ClassCastException.
     */
    private static View walk(MainActivity main) {
        ToolWalkFragment walk = TestHost.shownTab(main);
        return walk.getView();
    }

    @Test
    public void showsTodaysStepsAndFollowsTheCounter() {
        View walk = walk(TestHost.startMain(0));
        // 9000 steps give 9000 × 0.0007 = 6.30 km, 9000 ÷ 120 = 75 minutes and 9000 × 0.04 =
        // 360.00 kcal.
        assertEquals("9000 步", text(walk, R.id.stepCountTv));
        assertEquals("6.30 公里", text(walk, R.id.stepMileageTv));
        assertEquals("75 分钟", text(walk, R.id.stepTimeTv));
        assertEquals("360.00 千卡", text(walk, R.id.caloriesTv));
        TestHost.stepCounter(50000);
        // A third reading of 50000 raises today's count to 10000 once the fragment next picks the
        // count up.
        TestHost.waitFor(() -> text(walk, R.id.stepCountTv).equals("10000 步"));
        assertEquals("10000 步", text(walk, R.id.stepCountTv));
    }

    @Test
    public void rankPutsTheUserBeforeTheFirstWithFewerStepsAndKeepsIt() {
        View walk = walk(TestHost.startMain(0));
        // The rank is saved under KEY_TOOL_STEP_RANK_DATA when it arrives, which signals that it
        // has loaded. The idle afterwards lets the list be laid out.
        TestHost.waitFor(() -> !SpUtils.getString("KEY_TOOL_STEP_RANK_DATA", "").isEmpty());
        TestHost.idle(100);
        RecyclerView rank = walk.findViewById(R.id.sortRecyclerView);
        // Six rows in all, the user's among them.
        assertEquals(6, rank.getAdapter().getItemCount());
        assertEquals("游客", text(walk, R.id.nameTv));
        assertEquals("9000", text(walk, R.id.stepTv));
        // The user's 9000 sits in row 2, and the row after it is numbered 4, one place further
        // down.
        assertEquals("9000", text(TestHost.row(rank, 2), R.id.stepTv));
        assertEquals("4", text(TestHost.row(rank, 3), R.id.numTv));
    }

    @Test
    public void userOffTheRankShowsNotRanked() {
        // Every walker on the server now has 20000, more than the user's 9000, so the user gets no
        // place in the rank.
        running.server.state.walkers.forEach(w -> w.bu_shu = 20000);
        View walk = walk(TestHost.startMain(0));
        TestHost.waitFor(() -> !SpUtils.getString("KEY_TOOL_STEP_RANK_DATA", "").isEmpty());
        TestHost.idle(100);
        assertEquals("未上榜", text(walk, R.id.nameTv));
    }

    @Test
    public void rankFailureSaysSo() {
        // Stopped before the main screen starts, so the rank request fails.
        running.server.stop();
        TestHost.startMain(0);
        TestHost.waitFor(() -> ShadowToast.showedToast("获取步数排行榜失败！"));
        assertTrue(ShadowToast.showedToast("获取步数排行榜失败！"));
    }

    @Test
    public void targetDialogStepsByFiveHundredAndSaves() {
        View walk = walk(TestHost.startMain(0));
        assertEquals("目标 6000", text(walk, R.id.setTargetTv));
        walk.findViewById(R.id.setTargetTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each tap changes the target by 500: 6000 + 500 + 500 − 500 = 6500.
        dialog.findViewById(R.id.stepAddIv).performClick();
        dialog.findViewById(R.id.stepAddIv).performClick();
        dialog.findViewById(R.id.stepLessIv).performClick();
        assertEquals("6500步", text(dialog.getWindow().getDecorView(), R.id.stepTv));
        dialog.findViewById(R.id.submitBtnTv).performClick();
        // Saved as steps_distance_calories. The dialog changed only the step part, leaving 1000
        // and 200 as they were.
        assertEquals("6500_1000_200", SpUtils.getString("KEY_TOOL_TARGET_STEP", ""));
        assertEquals("目标 6500", text(walk, R.id.setTargetTv));
        assertEquals("目标 6500 步", text(walk, R.id.targetStepTv));
    }

    @Test
    public void targetsComeBackFromTheTargetScreen() {
        MainActivity main = TestHost.startMain(0);
        View walk = walk(main);
        walk.findViewById(R.id.setStepTargetTv).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ToolSetTargetActivity.class.getName(), started.intent.getComponent().getClassName());
        // Writes new targets the way the target screen would, then returns RESULT_OK for the
        // request. The fragment then reads the stored string again, so 8000_2000_300 shows as 2000
        // m and 300 kcal.
        SpUtils.putString("KEY_TOOL_TARGET_STEP", "8000_2000_300");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        TestHost.idle(400);
        assertEquals("目标 2000 米", text(walk, R.id.targetDisTv));
        assertEquals("目标 300 千卡", text(walk, R.id.targetCaloriesTv));
    }

    @Test
    public void stepRefreshConnectsAgainAndTotalsReachTheMinePage() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = TestHost.mainController(0);
        MainActivity main = controller.get();
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Counts the bound connections before the event. Afterwards one connection is unbound and
        // the count is unchanged, so the service was bound again.
        int bound = app.getBoundServiceConnections().size();
        EventBus.getDefault().post(new StepRefreshEvent(true));
        TestHost.idle(100);
        assertEquals("a new connection in place of the one before", bound, app.getBoundServiceConnections().size());
        assertEquals(1, app.getUnboundServiceConnections().size());
        // Fragment index 4 is the mine tab; its total shows the same 9000, so the counts reach it
        // too.
        View mine = main.getSupportFragmentManager().getFragments().get(4).getView();
        assertTrue(text(mine, R.id.total_step).contains("9000"));
        controller.pause().stop().destroy();
        assertTrue("leaving lets the step service go", app.getBoundServiceConnections().isEmpty());
    }
}
