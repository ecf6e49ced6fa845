package com.garrilix.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.common.app.AppState;
import com.garrilix.walk.guide.GuideMainUtils;
import com.garrilix.walk.home.activity.HomeActivity;
import com.pelletia.app.TestHost;
import com.weldeza.home.health.activity.HomeSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.AppConfigStore;
import unnamed.UserManager;

/** The reward side's quiz, 赢千元, the wallets and the answer popups. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Before
    public void setUp() {
        running.server.state.rewardSide = true;
        AppState.INSTANCE.setPrivacyAgreed(true);
        GuideMainUtils.setGuideBlocked(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        ActivityController<HomeSplashActivity> splash = Robolectric.buildActivity(HomeSplashActivity.class).setup();
        TestHost.waitFor(() -> AppConfigStore.appConfig != null);
        splash.pause().stop().destroy();
    }

    private StandInServer.Walk walk() {
        return running.server.state.walks.computeIfAbsent(UserManager.getInstance().getUserId(), uid -> new StandInServer.Walk());
    }

    /** The walk home with its sign-in popup closed, on the tab at position. */
    private static HomeActivity homeTab(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.waitFor(() -> home.findViewById(R.id.closeIv) != null);
        home.findViewById(R.id.closeIv).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navigationBar)).getChildAt(1);
        tabs.getChildAt(position).performClick();
        TestHost.idle(300);
        return home;
    }

    private static void tap(Activity activity, int id) {
        TestHost.nextTap();
        activity.findViewById(id).performClick();
        TestHost.idle(100);
    }

    private static String text(Activity activity, int id) {
        return TestHost.text(activity.getWindow().getDecorView(), id);
    }

    private static final int[] OPTIONS = {R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3};

    @Test
    public void quizJudgesAnswersTakesLivesAndGivesOneForAVideo() {
        StandInServer.Quiz quiz = walk().quiz;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> !text(home, R.id.quiz_question).isEmpty());
        assertEquals("第1关", text(home, R.id.quiz_level));
        tap(home, OPTIONS[quiz.question % 4]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        assertEquals("第1关", text(home, R.id.levelTv));
        assertEquals(2, quiz.level);
        assertEquals(0.02, quiz.money, 1e-9);
        tap(home, R.id.toNextIv);
        TestHost.waitFor(() -> text(home, R.id.quiz_level).equals("第2关"));
        assertEquals("第2关", text(home, R.id.quiz_level));

        int wrong = (quiz.question + 1) % 4;
        tap(home, OPTIONS[wrong]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        assertEquals(4, quiz.lives);
        assertEquals(View.GONE, home.findViewById(R.id.toExplainIv).getVisibility());
        int question = quiz.question;
        tap(home, R.id.toNextIv);
        TestHost.waitFor(() -> !home.findViewById(R.id.levelTv).isShown());
        assertEquals("the same question again after the ad", question, quiz.question);
        assertEquals("第2关", text(home, R.id.quiz_level));

        quiz.lives = 1;
        tap(home, OPTIONS[wrong]);
        TestHost.waitFor(() -> quiz.lives == 0);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        tap(home, R.id.toNextIv);
        assertEquals("体力不足", text(home, R.id.popup_title));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> quiz.lives == 1);
        TestHost.waitFor(() -> "增加体力成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("增加体力成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, quiz.videoLives);
    }
}
