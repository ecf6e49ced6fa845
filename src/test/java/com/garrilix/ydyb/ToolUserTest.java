/*
 * Checks the "mine" tab of MainActivity against the server held by the TestHost.Running rule. It
 * covers the user id and guest name, the rows built from the server's list, the step totals
 * derived from a StepChangeEvent, and the screen each row opens. open() starts the main screen on
 * tab 4 and waits until the rows have arrived, which every test that reads rows needs first. Later
 * tests change the server's state before open(), or stop the server, to see the version offer and
 * the network error.
 */
package com.garrilix.ydyb;

import static com.pelletia.app.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.common.event.StepChangeEvent;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.walk.home.activity.DispatchActivity;
import com.garrilix.walk.home.activity.UserSettingActivity;
import com.garrilix.ydyb.activity.FloatingBallSettingActivity;
import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.activity.ToolSetTargetActivity;
import com.garrilix.ydyb.activity.ToolSettingActivity;
import com.garrilix.ydyb.activity.ToolStepCountActivity;
import com.pelletia.app.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserManager;

/** "Mine": the user, step totals, and the rows from the server with where each leads. */
@RunWith(RobolectricTestRunner.class)
public class ToolUserTest {

    /**
     * As a JUnit rule, the server it holds is there in every test; the tests reach it as
     * running.server.
     */
    @Rule
    public final TestHost.Running running = new TestHost.Running(true);
    private MainActivity main;
    private View mine;

    /**
     * Waits for taskLay to have children, because the rows come from the server after the
     * fragment's view is made.
     */
    private void open() {
        main = TestHost.startMain(4);
        mine = TestHost.<androidx.fragment.app.Fragment>shownTab(main).getView();
        TestHost.waitFor(() -> ((ViewGroup) mine.findViewById(R.id.taskLay)).getChildCount() > 0);
    }

    /**
     * Matches on the text of each row's first child, which must be a TextView. It returns null
     * when no row has the title, which the first test uses to show that a row was dropped.
     */
    private View row(String title) {
        ViewGroup rows = mine.findViewById(R.id.taskLay);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    /**
     * Clicks the row and reads the intent it started: the class name for an explicit intent,
     * otherwise its action. Each call takes that intent off the shadow's queue, so consecutive
     * calls each see their own.
     */
    private String opens(String title) {
        row(title).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void showsTheUserAndTheServersRowsButTheDroppedOnes() {
        open();
        assertEquals("用户ID:" + UserManager.getInstance().getUserId(), text(mine, R.id.user_id));
        assertEquals("游客" + UserManager.getInstance().getUserId(), text(mine, R.id.user_name));
        // Eight rows arrive, and "关于我们" is not among them.
        assertEquals(8, ((ViewGroup) mine.findViewById(R.id.taskLay)).getChildCount());
        assertEquals(null, row("关于我们"));
        assertEquals("v1.0.0", ((TextView) row("当前版本").findViewById(com.garrilix.walk.R.id.barRightTv)).getText().toString());
    }

    @Test
    public void stepTotalsShowHoursAndTheMinutesLeftOver() {
        open();
        // The figures follow from the asserted values: 15000 steps × 0.0007 = 10.50 km; 15000 ÷
        // 120 = 125 minutes, shown as 2 hours 5 minutes; and 15000 × 0.04 = 600.00 kcal.
        EventBus.getDefault().post(new StepChangeEvent(15000));
        assertEquals("累计 15000 步", text(mine, R.id.total_step));
        assertEquals("10.50 公里", text(mine, R.id.stepMileageTv));
        assertEquals("2 小时 5 分钟", text(mine, R.id.countStepTv));
        assertEquals("600.00 千卡", text(mine, R.id.caloriesTv));
        // 3000 ÷ 120 = 25 minutes, which is under an hour, so the hours part is left out.
        EventBus.getDefault().post(new StepChangeEvent(3000));
        assertEquals("25 分钟", text(mine, R.id.countStepTv));
    }

    @Test
    public void rowsLeadWhereTheirRoutesSay() {
        open();
        assertEquals(UserSettingActivity.class.getName(), opens("账号管理"));
        assertEquals(ToolSettingActivity.class.getName(), opens("设置"));
        assertEquals(FloatingBallSettingActivity.class.getName(), opens("网速悬浮球"));
        assertEquals(WebViewActivity.class.getName(), opens("用户协议"));
        assertEquals(DispatchActivity.class.getName(), opens("步数目标"));
        // The step record entry is a separate view, not one of the taskLay rows.
        mine.findViewById(R.id.step_record).performClick();
        assertEquals(ToolStepCountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // These two rows open no screen; each answers with a toast instead.
        row("当前版本").performClick();
        assertEquals("当前版本1.0.0", ShadowToast.getTextOfLatestToast());
        row("检查更新").performClick();
        assertEquals("没有新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchOpensTheRoutesScreen() {
        // Starts DispatchActivity from a plain activity with the route "stepTarget". The intent it
        // records is then used to build DispatchActivity itself, which must forward to
        // ToolSetTargetActivity and finish.
        DispatchActivity.start(Robolectric.setupActivity(android.app.Activity.class), "stepTarget", "n");
        Intent dispatch = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, dispatch).setup().get();
        assertEquals(ToolSetTargetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerIsOffered() {
        // Set before open() so that the first load of the rows already sees the newer version.
        running.server.state.latestVersion = "1.2.0";
        running.server.state.latestDesc = "更快了";
        open();
        TextView notice = row("检查更新").findViewById(com.garrilix.walk.R.id.barRightTv);
        // The row's right-hand text carries the version followed by a trailing space.
        assertEquals("新版本v1.2.0 ", notice.getText().toString());
        row("检查更新").performClick();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 v1.2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("更快了", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void withdrawingPrivacyConsentAsksThenOpensTheAppsSettings() {
        open();
        row("撤回隐私协议授权").performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The confirmation popup is added as the last child of the content view, so it is looked
        // up there rather than as a dialog.
        View popup = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(popup.findViewById(R.id.confirmTv));
        popup.findViewById(R.id.confirmTv).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    @Test
    public void serverDownShowsTheError() {
        // With the server stopped before the main screen starts, loading the rows fails and the
        // error toast must appear.
        running.server.stop();
        main = TestHost.startMain(4);
        TestHost.waitFor(() -> ShadowToast.showedToast("网络连接失败，请稍后重试"));
        assertTrue(ShadowToast.showedToast("网络连接失败，请稍后重试"));
    }
}
