/*
 * Runs the reward side of the app under Robolectric with the TestHost.Running rule's StandInServer
 * answering: the splash's choice between login, the walk home and the other side's main page,
 * WeChat login, and the home's steps, sign-in popup, tasks, guides, widgets and tab switching.
 * setUp turns the server's reward side on, marks privacy agreed, feeds two step counter readings
 * and lets guides show. home() is the common start: it lets the splash load the app config, grants
 * activity recognition and builds HomeActivity with today's sign-in popup open. Checks go both to
 * the screens and to the server's per-user Walk.
 */
package com.garrilix.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.app.AppKTKt;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.walk.TabBean;
import com.garrilix.common.event.SignShowClickEvent;
import com.garrilix.common.event.SwitchTabEvent;
import com.garrilix.jxjb.ui.activity.LoginActivity;
import com.garrilix.walk.guide.GuideMainUtils;
import com.garrilix.walk.home.activity.HomeActivity;
import com.garrilix.walk.home.fragment.NewHomeStepFragment;
import com.garrilix.ydyb.activity.MainActivity;
import com.garrilix.ydyb.fragment.ToolUserFragment;
import com.pelletia.app.TestHost;
import com.weldeza.home.health.activity.HomeSplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.SpUtils;
import unnamed.UserManager;

/** The reward side: the way in through login, the walk home, its sign-in, tasks and guides. */
@RunWith(RobolectricTestRunner.class)
public class RewardHomeTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Before
    public void setUp() {
        running.server.state.rewardSide = true;
        AppState.INSTANCE.setPrivacyAgreed(true);
        // The first reading, 1000, acts as the day's base, so the later 7260 shows as 6260 steps
        // today.
        TestHost.stepCounter(1000);
        TestHost.stepCounter(7260);
        // Lets the home's guides show, which the guide test steps through.
        GuideMainUtils.setGuideBlocked(false);
    }

    private StandInServer.Walk walk() {
        // Uses get rather than computeIfAbsent, so it is null until the server holds a Walk for
        // the logged-in user.
        return running.server.state.walks.get(UserManager.getInstance().getUserId());
    }

    /** The screen a start of the splash leads to; both are closed again. */
    private static Class<?> afterSplash() {
        ActivityController<HomeSplashActivity> splash = Robolectric.buildActivity(HomeSplashActivity.class).setup();
        // The splash picks its next screen asynchronously; the first intent it starts names that
        // screen.
        TestHost.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        try {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The next screen is also built and torn down, so its start-up runs before the
            // following splash.
            Robolectric.buildActivity(next, intent).setup().pause().stop().destroy();
            return next;
        } catch (ClassNotFoundException e) {
            // Only reached if the intent names a class not on the classpath; wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return TestHost.text(activity.getWindow().getDecorView(), id);
    }

    /** The walk home, loaded, with today's sign-in popup up. */
    private HomeActivity home() {
        ActivityController<HomeSplashActivity> splash = Robolectric.buildActivity(HomeSplashActivity.class).setup();
        // The splash is torn down only after the app config has been loaded.
        TestHost.waitFor(() -> unnamed.AppConfigStore.appConfig != null);
        splash.pause().stop().destroy();
        // Granted before the home is built rather than answered afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        // contentMoneyTv belongs to the sign-in popup, so its presence means today's sign-in is on
        // screen.
        TestHost.waitFor(() -> home.findViewById(R.id.contentMoneyTv) != null);
        return home;
    }

    /**
     * Kept so a test can take the home through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> homeController;

    private static RecyclerView list(Activity home) {
        return home.findViewById(R.id.recycler_view);
    }

    /** The list's row whose task has that title. */
    private static View task(Activity home, String title) {
        RecyclerView list = list(home);
        // Only rows that are laid out are children, so a task off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.home_task_title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static void closeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Test
    public void splashGoesThroughLoginTheFirstTimeThenStraightHome() {
        assertEquals(LoginActivity.class, afterSplash());
        // The first start goes through login and leaves this flag set, after which the splash goes
        // straight home.
        assertTrue(SpUtils.getBoolean("KEY_SHOW_LOGIN_PAGE", false));
        assertEquals(HomeActivity.class, afterSplash());
        // With the server's reward side off, the splash leads to the other side's MainActivity.
        running.server.state.rewardSide = false;
        assertEquals(MainActivity.class, afterSplash());
    }

    @Test
    public void wechatLoginWantsTheAgreementThenKeepsTheUserAndGoesHome() {
        // Starts from a logged-out state, which the end of the test sees turn true.
        AppKTKt.getAppState().getLoginLiveData().setValue(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sclWechatLogin).performClick();
        // The idle lets the click's work run before the toast and the absence of a started
        // activity are checked.
        TestHost.idle(300);
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.cbAgreement).performClick();
        // nextTap comes before the second click on the same button.
        TestHost.nextTap();
        login.findViewById(R.id.sclWechatLogin).performClick();
        TestHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // WeChat login passes way 1 for the new user's red packet.
        assertEquals(1, home.getIntExtra("newer_red_packet_withdraw_way", 0));
        assertEquals("微信登录成功", ShadowToast.getTextOfLatestToast());
        // The first user the server holds is the one just logged in; the app keeps its uid and
        // token.
        StandInServer.User user = running.server.state.users.values().iterator().next();
        assertEquals(user.uid, UserManager.getInstance().getUserId());
        assertEquals(user.token, UserManager.getInstance().getToken());
        assertEquals(Boolean.TRUE, AppKTKt.getAppState().getLoginLiveData().getValue());
    }

    @Test
    public void walkHomeShowsStepsGoldAndTasksAndATaskPaysOnceADay() {
        HomeActivity home = home();
        home.findViewById(R.id.closeIv).performClick();
        // Closing the sign-in popup shows the 100 gold the sign-in paid.
        TestHost.waitFor(() -> text(home, R.id.home_gold).equals("100"));
        closeDialog();
        assertEquals("the sign-in's gold", 100, walk().gold);
        assertEquals("今日步数 6260 步", text(home, R.id.home_steps));
        TestHost.stepCounter(7360);
        // At 7360 the stored count becomes 7360 - 1000 = 6360, and the label follows once the home
        // has polled.
        TestHost.waitFor(() -> SpUtils.getInt("KEY_XXL_STEP", 0) == 6360);
        assertEquals("polled every 3 s", "今日步数 6360 步", text(home, R.id.home_steps));

        task(home, "喝一杯水").findViewById(R.id.home_task_action).performClick();
        // The task pays 100 gold: 100 becomes 200, shown as a balance of 0.02.
        TestHost.waitFor(() -> walk().gold == 200);
        TestHost.waitFor(() -> text(home, R.id.home_gold).equals("200"));
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Every dialog shown so far is read if still up and then dismissed, so the order the
        // reward popups came in doesn't matter.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(TestHost.text(d.getWindow().getDecorView(), R.id.home_dialog_text));
            d.dismiss();
        }
        assertTrue(shown.toString(), shown.contains("+100金币"));
        assertTrue("the balance rose to 0.02", shown.contains("+0.01元"));
        assertEquals("已完成", TestHost.text(task(home, "喝一杯水"), R.id.home_task_action));
        assertEquals("0.02", text(home, R.id.home_money));

        // A second tap the same day gets a toast and no gold.
        task(home, "喝一杯水").findViewById(R.id.home_task_action).performClick();
        TestHost.idle(500);
        assertEquals("今日已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(200, walk().gold);
        homeController.pause().stop().destroy();
        assertTrue("the home lets the step service go", shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void signInPaysOnceAndTomorrowsPopupPutsTheReminderInTheCalendar() {
        // A calendar provider is registered under the calendar authority before the home opens, so
        // the reminder's insert lands in calendar.added.
        TestHost.Calendar calendar = Robolectric.setupContentProvider(TestHost.Calendar.class, "com.android.calendar");
        HomeActivity home = home();
        assertEquals("签到成功 +100金币\n当前金币 100", text(home, R.id.contentMoneyTv));
        assertEquals(1, walk().signDays);
        // The first tap turns the popup into tomorrow's 150 gold preview with a remind button.
        home.findViewById(R.id.openIv).performClick();
        assertEquals("明日签到可得 150 金币", text(home, R.id.contentMoneyTv));
        assertEquals("提醒我", text(home, R.id.openTv));

        home.findViewById(R.id.openIv).performClick();
        // The reminder asks for more than one permission, WRITE_CALENDAR second; the denial is
        // delivered directly under request code 39321.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        home.onRequestPermissionsResult(39321, new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("添加失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("提醒我", text(home, R.id.openTv));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home.findViewById(R.id.openIv).performClick();
        // With both calendar permissions granted, the tap inserts a daily repeating event and the
        // label changes; one more tap closes the popup.
        assertEquals("已成功添加至日历", ShadowToast.getTextOfLatestToast());
        assertEquals("FREQ=DAILY", calendar.added.get(0).getAsString("rrule"));
        assertEquals("明日再来", text(home, R.id.openTv));
        home.findViewById(R.id.openIv).performClick();
        assertNull(home.findViewById(R.id.contentMoneyTv));

        // A sign-in request after today's sign-in only toasts, and the gold stays at 100.
        EventBus.getDefault().post(new SignShowClickEvent());
        assertEquals("今日签到已完成!", ShadowToast.getTextOfLatestToast());
        TestHost.idle(300);
        assertEquals("signed once", 100, walk().gold);
    }

    @Test
    public void guidesFollowTheSignInOneAtATimeAndEachOnlyOnce() {
        HomeActivity home = home();
        home.findViewById(R.id.closeIv).performClick();
        // Closing the sign-in popup brings up the step guide.
        TestHost.waitFor(GuideMainUtils::getGuideShowing);
        assertTrue("the step guide, and no interstitial meanwhile", GuideMainUtils.getGuideShowing());
        assertNotNull(home.findViewById(R.id.guideNextTv));
        home.findViewById(R.id.guideNextTv).performClick();
        TestHost.idle(100);
        assertTrue(SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_3", false));
        ViewGroup content = home.findViewById(android.R.id.content);
        assertNotNull("the forced withdraw guide", home.findViewById(R.id.guide_shouzhi));
        // The content holds the page and one guide: the step guide is gone by the time the
        // withdraw guide appears.
        assertEquals("one guide at a time", 2, content.getChildCount());

        // Each dismissal brings up the next guide and marks the one before as done: guide 6 is no
        // longer needed, then the keys for guide 7 and guide 4 are saved, leaving none.
        GuideMainUtils.INSTANCE.getCurrentGuide().dismiss(false);
        TestHost.idle(100);
        assertFalse(GuideMainUtils.INSTANCE.isGuide6Needed());
        assertTrue(GuideMainUtils.getGuideShowing());
        GuideMainUtils.INSTANCE.getCurrentGuide().dismiss(false);
        TestHost.idle(100);
        assertTrue(SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_IDIOM_7", false));
        GuideMainUtils.INSTANCE.getCurrentGuide().dismiss(false);
        TestHost.idle(100);
        assertTrue(SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_4", false));
        assertFalse("no guide is left", GuideMainUtils.getGuideShowing());
    }

    @Test
    public void floatingRedPacketPaysAndTheOtherWidgetsOpenTheirPages() {
        HomeActivity home = home();
        home.findViewById(R.id.closeIv).performClick();
        // The floating red packet shows once the sign-in popup is closed.
        TestHost.waitFor(() -> home.findViewById(R.id.floatingWidget).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.floatingWidget).performClick();
        // It pays 50 gold on top of the sign-in's 100 and then hides.
        TestHost.waitFor(() -> walk().gold == 150);
        TestHost.waitFor(() -> home.findViewById(R.id.floatingWidget).getVisibility() == View.GONE);
        assertEquals("gone until it comes again", View.GONE, home.findViewById(R.id.floatingWidget).getVisibility());

        // nextTap before the feedback icon; the page it starts gets its title and address as
        // extras.
        TestHost.nextTap();
        home.findViewById(R.id.feedback_iv).performClick();
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals("意见反馈", feedback.getStringExtra("Title"));
        assertEquals("https://app.example/kf/index.html", feedback.getStringExtra("Url"));
        home.findViewById(R.id.animationLay).performClick();
        // The envelope page is checked by its class name only.
        assertEquals("com.garrilix.walk.plays.activity.CashRedEnvelopeActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchTabEventGoesToTheTabItNames() {
        HomeActivity home = home();
        // Tab 3 leaves the step home showing, while tab 7 brings up ToolUserFragment.
        EventBus.getDefault().post(new SwitchTabEvent(null, new TabBean(3, null)));
        Fragment shown = null;
        // The last fragment that is not hidden is taken as the one shown.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        assertTrue("a tab the bar hasn't got changes nothing", shown instanceof NewHomeStepFragment);
        EventBus.getDefault().post(new SwitchTabEvent(null, new TabBean(7, null)));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        assertTrue(shown instanceof ToolUserFragment);
    }
}
