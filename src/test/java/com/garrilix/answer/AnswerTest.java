/*
 * Drives HomeActivity's reward-side quiz and 赢千元 tabs, their wallets and popups, and the round
 * screen AnswerQYActivity. Each test asserts both what the screens show and the server state that
 * taps change: quiz level, money, lives and withdrawal records. A test seeds walk() first, then
 * opens the home on a tab with homeTab. It clicks through tap, which also reaches into the latest
 * dialog, and waits with TestHost.waitFor wherever a screen updates only after a reply. Tapped
 * option indexes come from quiz.question, so they follow whatever question the server holds.
 */
package com.garrilix.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;
import com.garrilix.walk.home.activity.HomeActivity;
import com.pelletia.app.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.UserManager;

/** The reward side's quiz, 赢千元, the wallets and the answer popups. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    /**
     * A fresh TestHost.Running per test, whose server holds the state that walk() seeds and reads.
     */
    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Before
    public void setUp() {
        // Runs before each test, so every activity is built with the reward side configured.
        // homeTab(1) and homeTab(2) serve as the quiz and 赢千元 tabs, the order REWARD_PAGES gives.
        TestHost.rewardSideConfigured(running.server);
    }

    private StandInServer.Walk walk() {
        // Keyed by this device's user id, which UserManager makes on first read. computeIfAbsent
        // creates the entry once, so every call in a test returns the same object.
        return running.server.state.walks.computeIfAbsent(UserManager.getInstance().getUserId(), uid -> new StandInServer.Walk());
    }

    /** The walk home with its sign-in popup closed, on the tab at position. */
    private static HomeActivity homeTab(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the sign-in popup's close button before tapping it; the tab buttons are the
        // navigation bar's second child.
        TestHost.waitFor(() -> home.findViewById(R.id.closeIv) != null);
        home.findViewById(R.id.closeIv).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navigationBar)).getChildAt(1);
        tabs.getChildAt(position).performClick();
        TestHost.idle(300);
        return home;
    }

    /** A tap on the view with id on the screen, or on its dialog showing. */
    private static void tap(Activity activity, int id) {
        // Precedes each click. As the red-packet test shows, two clicks after one nextTap keep
        // only the first.
        TestHost.nextTap();
        View view = activity.findViewById(id);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The activity is searched first, and the showing dialog only when the activity lacks the
        // id. If neither has it, performClick throws and the test fails.
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
        view.performClick();
        TestHost.idle(100);
    }

    private static String text(Activity activity, int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView();
        // Same order as tap: the activity's views first, then the showing dialog's.
        if (root.findViewById(id) == null && dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
        return TestHost.text(root, id);
    }

    private static String text(View root, int id) {
        return TestHost.text(root, id);
    }

    /** The latest screen of that type started from the app (earlier ones are passed over). */
    private static android.content.Intent started(Activity from, Class<?> type) {
        android.content.Intent intent;
        // Takes intents off the queue of started screens in order and returns the first of that
        // class. Those passed over are gone for later calls, and an empty queue fails with an
        // AssertionError.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The row a list shows at position, scrolled to. */
    private static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Scrolls first, since findViewHolderForAdapterPosition finds only rows that are laid out;
        // the idle lets layout run.
        list.scrollToPosition(position);
        TestHost.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text view under root showing text, or null. */
    private static View findText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Searches depth first in child order; contentEquals compares characters only, so
            // styling on the text doesn't matter.
            if (child instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) child).getText())) return child;
            if (child instanceof ViewGroup && findText((ViewGroup) child, text) != null) return findText((ViewGroup) child, text);
        }
        return null;
    }

    /**
     * The tests take option question % 4 as the right answer, and the one after it, wrapping at 4,
     * as a wrong one.
     */
    private static final int[] OPTIONS = {R.id.option_0, R.id.option_1, R.id.option_2, R.id.option_3};

    @Test
    public void quizJudgesAnswersTakesLivesAndGivesOneForAVideo() {
        // quiz is the server's own object, so its fields are read after each tap to see what the
        // screens sent.
        StandInServer.Quiz quiz = walk().quiz;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> !text(home, R.id.quiz_question).isEmpty());
        assertEquals("第1关", text(home, R.id.quiz_level));
        // After a right answer at level 1, the panel still shows 第1关 while the server has moved to
        // level 2 with 0.02 money.
        tap(home, OPTIONS[quiz.question % 4]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        assertEquals("第1关", text(home, R.id.levelTv));
        assertEquals(2, quiz.level);
        assertEquals(0.02, quiz.money, 1e-9);
        // toNextIv loads the next question, shown as 第2关.
        tap(home, R.id.toNextIv);
        TestHost.waitFor(() -> text(home, R.id.quiz_level).equals("第2关"));
        assertEquals("第2关", text(home, R.id.quiz_level));

        // For question 6, the right option is 2 and the wrong one 3; for question 3, right is 3
        // and wrong is 0.
        int wrong = (quiz.question + 1) % 4;
        tap(home, OPTIONS[wrong]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        // A wrong answer leaves 4 lives and hides the explain button.
        assertEquals(4, quiz.lives);
        assertEquals(View.GONE, home.findViewById(R.id.toExplainIv).getVisibility());
        int question = quiz.question;
        // Next after a wrong answer keeps the same question on the same level.
        tap(home, R.id.toNextIv);
        TestHost.waitFor(() -> !home.findViewById(R.id.levelTv).isShown());
        assertEquals("the same question again after the ad", question, quiz.question);
        assertEquals("第2关", text(home, R.id.quiz_level));
        tap(home, OPTIONS[quiz.question % 4]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        assertEquals("a right answer after a wrong one explains again", View.VISIBLE, home.findViewById(R.id.toExplainIv).getVisibility());
        tap(home, R.id.toNextIv);
        TestHost.waitFor(() -> text(home, R.id.quiz_level).equals("第3关"));
        wrong = (quiz.question + 1) % 4;

        // Set on the server, so the next wrong answer uses up the last life.
        quiz.lives = 1;
        tap(home, OPTIONS[wrong]);
        TestHost.waitFor(() -> quiz.lives == 0);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        // With no lives left, next shows the 体力不足 popup instead of a question.
        tap(home, R.id.toNextIv);
        assertEquals("体力不足", text(home, R.id.popup_title));
        // Confirming gives one life back, reported by a toast, and videoLives reads 2 afterwards.
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> quiz.lives == 1);
        TestHost.waitFor(() -> "增加体力成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("增加体力成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, quiz.videoLives);
    }
    @Test
    public void everyFifthLevelOffersRedPacketsAndTheTopOneIsTheLevelsCashPacket() {
        StandInServer.Quiz quiz = walk().quiz;
        // A right answer at 第4关 brings up the red-packet grid of 6.
        quiz.level = 4;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> text(home, R.id.quiz_level).equals("第4关"));
        tap(home, OPTIONS[quiz.question % 4]);
        TestHost.waitFor(() -> home.findViewById(R.id.openRedLay).isShown());
        android.widget.GridView grid = home.findViewById(R.id.openRedGv);
        assertEquals(6, grid.getAdapter().getCount());
        // One nextTap covers two fast clicks: item 2 opens and its status turns 0, while item 3
        // stays 1.
        TestHost.nextTap();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        TestHost.waitFor(() -> quiz.grid.get(2) == 0);
        assertEquals("a second tap that fast is dropped", 1, (int) quiz.grid.get(3));
        TestHost.waitFor(() -> home.findViewById(R.id.addMoneyTv).isShown());
        // The amount shown is under 0.1, for instance +0.05.
        assertTrue(text(home, R.id.addMoneyTv).startsWith("+0.0"));
        TestHost.waitFor(() -> !home.findViewById(R.id.moneyAnimLay).isShown());
        // The money is more than the 0.02 the answer alone gave, so the packet's money was added.
        assertTrue("the red packet's money", quiz.money > 0.02);
        TestHost.nextTap();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        TestHost.idle(300);
        // Status 0 marks an opened packet; tapping item 2 again still leaves exactly one.
        assertEquals("an opened one opens no more", 1, quiz.grid.stream().filter(status -> status == 0).count());

        // Tapping the grid's layer and then the top packet shows 第5关现金红包, with 2 left on the
        // server.
        tap(home, R.id.openRedLay);
        tap(home, R.id.topRedPackageIv);
        TestHost.waitFor(() -> home.findViewById(R.id.userRedTv) != null);
        assertEquals("第5关现金红包", text(home, R.id.levelTxTv));
        assertEquals(2, quiz.topRedLeft);
        // With none left on the server, submitting refreshes the tip to 0, and the next tap on the
        // top packet only toasts.
        quiz.topRedLeft = 0;
        tap(home, R.id.submitTv);
        TestHost.waitFor(() -> "0".equals(text(home, R.id.topRedPackageTipsTv)));
        tap(home, R.id.topRedPackageIv);
        assertEquals("今日红包已拆完，请明日再来", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void winHomeEnrollsPlaysARoundAndWithdrawsTheFailedRoundsLevels() {
        StandInServer.Walk walk = walk();
        // WeChat counts as bound from the start; the payout at the end goes to 微信.
        walk.bindWx = true;
        HomeActivity home = homeTab(2);
        // The first visit to 赢千元 enrolls once and sets status 2.
        TestHost.waitFor(() -> walk.quiz.status == 2);
        assertEquals("the first visit enrolls", 1, walk.quiz.enrolled);
        TestHost.waitFor(() -> text(home, R.id.tv_pass_tip).contains("1000"));
        tap(home, R.id.cl_go_answer);
        // The round screen is built from the intent the home started, so it gets the same extras.
        android.content.Intent round = started(home, AnswerQYActivity.class);
        ActivityController<AnswerQYActivity> quiz = Robolectric.buildActivity(AnswerQYActivity.class, round).setup();
        TestHost.waitFor(() -> !text(quiz.get(), R.id.quiz_question).isEmpty());
        tap(quiz.get(), OPTIONS[walk.quiz.question % 4]);
        // One right answer counts one passed level, cgNum 1.
        TestHost.waitFor(() -> walk.quiz.cgNum == 1);
        // Back asks to confirm leaving, and cancelBtnIv finishes the round screen.
        quiz.get().getOnBackPressedDispatcher().onBackPressed();
        TestHost.waitFor(() -> quiz.get().findViewById(R.id.cancelBtnIv) != null);
        tap(quiz.get(), R.id.cancelBtnIv);
        assertTrue(quiz.get().isFinishing());
        // The round's end is moved to just before now. Once the round screen is destroyed, the
        // home finds the round over: status 3, 2 rounds left and the 闯关未完成 popup.
        walk.quiz.roundEnd = System.currentTimeMillis() - 1;
        quiz.pause().stop().destroy();
        TestHost.waitFor(() -> home.findViewById(R.id.popup_title) != null && text(home, R.id.popup_title).equals("闯关未完成"));
        assertEquals(3, walk.quiz.status);
        assertEquals(2, walk.quiz.roundsLeft);
        // Confirming leads to 安全验证, whose confirm binds the phone; confirm_button then pays 0.01
        // for the round to 微信.
        tap(home, R.id.popup_confirm);
        assertEquals("安全验证", text(home, R.id.popup_title));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> home.findViewById(R.id.confirm_button) != null);
        assertTrue(walk.quiz.phoneBound);
        tap(home, R.id.confirm_button);
        TestHost.waitFor(() -> walk.quiz.roundPaid);
        assertEquals("0.01", walk.records.get(0).money);
        assertEquals("微信", walk.records.get(0).way);
    }
    @Test
    public void winGridBindsTheAccountAndWithdrawsFromTheQuizBalanceButNotMoreThanIt() {
        StandInServer.Walk walk = walk();
        // 0.5 on the quiz balance; the grid shows 4 withdraw rows.
        walk.quiz.money = 0.5;
        HomeActivity home = homeTab(2);
        androidx.recyclerview.widget.RecyclerView grid = home.findViewById(R.id.rv_withdraw);
        TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        TestHost.nextTap();
        // Row 0 asks to bind 微信; confirming binds it and pays 0.30, leaving 0.2.
        row(grid, 0).findViewById(R.id.scl_immediately_withdraw).performClick();
        TestHost.idle(100);
        assertTrue(text(home, R.id.popup_text).contains("微信"));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> home.findViewById(R.id.popup_title) != null && text(home, R.id.popup_title).contains("已打款"));
        assertEquals("0.30 元已打款到微信", text(home, R.id.popup_title));
        assertTrue(walk.bindWx);
        assertEquals(0.2, walk.quiz.money, 1e-9);
        tap(home, R.id.popup_close);

        TestHost.nextTap();
        // Row 2 goes to 支付宝. Alipay is bound on confirm, but the amount is refused with 余额不足
        // against the 0.2 left, and no second record is written.
        row(grid, 2).findViewById(R.id.scl_immediately_withdraw).performClick();
        TestHost.idle(100);
        assertTrue(text(home, R.id.popup_text).contains("支付宝"));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("Alipay was bound on the way", walk.bindZfb);
        assertEquals(0.2, walk.quiz.money, 1e-9);
        assertEquals(1, walk.records.size());
    }
    /** The page the screen from opened on a screen of its own, running. */
    private static ActivityController<BaseReplaceFragmentActivity> page(Activity from) {
        // Builds and runs the next BaseReplaceFragmentActivity that from started, then gives it
        // 300 ms to load.
        ActivityController<BaseReplaceFragmentActivity> page = Robolectric.buildActivity(BaseReplaceFragmentActivity.class, started(from, BaseReplaceFragmentActivity.class)).setup();
        TestHost.idle(300);
        return page;
    }

    @Test
    public void levelWalletFromTheResultPanelBindsWechatAndExchangesAReachedLevel() {
        StandInServer.Walk walk = walk();
        walk.quiz.level = 3;
        walk.quiz.money = 0.5;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> text(home, R.id.quiz_level).equals("第3关") && walk.quiz.status == 2);
        walk.quiz.status = 1;
        tap(home, OPTIONS[walk.quiz.question % 4]);
        TestHost.waitFor(() -> home.findViewById(R.id.levelTv).isShown());
        tap(home, R.id.toTxIv);
        BaseReplaceFragmentActivity wallet = page(home).get();
        androidx.recyclerview.widget.RecyclerView rules = wallet.findViewById(R.id.rv_withdraw);
        TestHost.waitFor(() -> rules.getAdapter().getItemCount() == 4);
        // 0.52 is the seeded 0.5 plus 0.02 from the right answer.
        assertEquals("0.52", text(wallet, R.id.tv_money));
        assertEquals("兑换", TestHost.text(row(rules, 0), R.id.stv_status_btn));
        TestHost.nextTap();
        // Exchanging row 0 binds WeChat, pays 0.30, adds 201 to levelPaid and leaves 0.22.
        row(rules, 0).findViewById(R.id.stv_status_btn).performClick();
        TestHost.waitFor(() -> wallet.findViewById(R.id.tv_tip_title) != null);
        assertEquals("+0.30", text(wallet, R.id.tv_tip_title));
        assertTrue(walk.bindWx);
        assertTrue(walk.quiz.levelPaid.contains(201));
        assertEquals(0.22, walk.quiz.money, 1e-9);
        tap(wallet, R.id.iv_close);

        // Closing the tip refreshes row 0 to 已提现.
        TestHost.waitFor(() -> "已提现".equals(TestHost.text(row(rules, 0), R.id.stv_status_btn)));
        TestHost.nextTap();
        // Row 1 is not reached yet; its 限时闯关活动 popup, once confirmed, sets status 2 and starts
        // AnswerQYActivity.
        row(rules, 1).findViewById(R.id.stv_status_btn).performClick();
        TestHost.idle(100);
        assertEquals("a level not reached yet asks to join the challenge", "限时闯关活动", text(wallet, R.id.popup_title));
        tap(wallet, R.id.popup_confirm);
        TestHost.waitFor(() -> walk.quiz.status == 2);
        started(wallet, AnswerQYActivity.class);
    }
    @Test
    public void quizWalletBindsWechatPaysANormalAmountAndRefusesMoreThanTheBalance() {
        StandInServer.Walk walk = walk();
        walk.quiz.money = 0.5;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> !text(home, R.id.quiz_question).isEmpty());
        tap(home, R.id.quiz_wallet);
        BaseReplaceFragmentActivity wallet = page(home).get();
        // The wallet shows the seeded 0.5 as 0.50.
        TestHost.waitFor(() -> "0.50".equals(text(wallet, R.id.goldTv)));
        assertEquals("我的钱包", text(wallet, R.id.titleTv));
        // The button reads 立即绑定; tapping it binds and withdraws, writing one record and leaving
        // 0.2.
        tap(wallet, R.id.normalTxTv);
        assertEquals("立即绑定", text(wallet, R.id.submitBtnTv));
        tap(wallet, R.id.submitBtnTv);
        TestHost.waitFor(() -> walk.records.size() == 1);
        TestHost.idle(200);
        assertEquals("提款申请提交成功\n请稍后查看你的微信余额", text(wallet, R.id.contentTv));
        assertEquals(0.2, walk.quiz.money, 1e-9);
        android.app.Dialog done = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        done.dismiss();

        androidx.recyclerview.widget.RecyclerView amounts = wallet.findViewById(R.id.gridView);
        TestHost.nextTap();
        // Withdrawing row 2's amount against the 0.2 left shows 账户余额不足 and writes nothing.
        row(amounts, 2).findViewById(R.id.goldTv).performClick();
        TestHost.idle(100);
        tap(wallet, R.id.normalTxTv);
        assertEquals("账户余额不足", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentTv));
        assertEquals(1, walk.records.size());
    }

    /** The 闯关提现 dialog, opened from the quiz page. */
    private static androidx.fragment.app.DialogFragment passTx(HomeActivity home) {
        // Taps the quiz page's button, then searches each top fragment's child fragments. The last
        // PassTxTaskDialogFragment that is added and not being removed is returned, or null when
        // there is none.
        tap(home, R.id.quiz_pass_tx);
        TestHost.idle(300);
        androidx.fragment.app.DialogFragment dialog = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.garrilix.answer.dialog.PassTxTaskDialogFragment && child.isAdded() && !child.isRemoving()) dialog = (androidx.fragment.app.DialogFragment) child;
            }
        }
        return dialog;
    }

    @Test
    public void passTxDialogListsTheLevelsAndWithdrawsAReachedOne() {
        StandInServer.Walk walk = walk();
        // Level 4 with 0.5: the dialog lists 4 levels, the first 待提现 and the second 去闯关.
        walk.quiz.level = 4;
        walk.quiz.money = 0.5;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> !text(home, R.id.quiz_question).isEmpty());
        androidx.fragment.app.DialogFragment dialog = passTx(home);
        // Cancelling the way a tap outside would must unregister the dialog from EventBus.
        dialog.requireDialog().cancel();
        TestHost.idle(100);
        assertFalse("a tap outside closes it for good", org.greenrobot.eventbus.EventBus.getDefault().isRegistered(dialog));
        dialog = passTx(home);
        View view = dialog.requireView();
        androidx.recyclerview.widget.RecyclerView rows = view.findViewById(R.id.taskRecyclerView);
        TestHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        assertEquals("待提现", TestHost.text(row(rows, 0), R.id.txTargetTv));
        assertEquals("去闯关", TestHost.text(row(rows, 1), R.id.txTargetTv));
        TestHost.waitFor(() -> findText((ViewGroup) view, "点这里领取提现") != null);
        View guide = (View) findText((ViewGroup) view, "点这里领取提现").getParent();
        // A lone ACTION_UP on the guide dismisses it and records "201_" under KEY_ANSWER_GUIDE_5,
        // so the guide isn't shown again.
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("the guide of the first ready level, shown once", "201_", unnamed.SpUtils.getString("KEY_ANSWER_GUIDE_5", ""));
        // Withdrawing row 0 binds WeChat, pays 0.30, adds 201 to levelPaid and shows 提现成功.
        row(rows, 0).findViewById(R.id.txTargetTv).performClick();
        TestHost.waitFor(() -> walk.records.size() == 1);
        TestHost.idle(200);
        assertTrue(walk.bindWx);
        assertEquals("0.30", walk.records.get(0).money);
        assertTrue(walk.quiz.levelPaid.contains(201));
        android.app.Dialog success = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("提现成功", TestHost.text(success.getWindow().getDecorView(), R.id.titleTv));
    }
    @Test
    public void settingsSwitchTheMusicAndCashingOutBindsWechatAndPaysTheBalance() {
        StandInServer.Walk walk = walk();
        walk.quiz.money = 0.5;
        HomeActivity home = homeTab(1);
        TestHost.waitFor(() -> text(home, R.id.quiz_money).equals("0.50元"));
        // Settings show 声音：开, and a tap turns the sound off. The switch is stored as false under
        // KEY_OPEN_ANSWER_MUSIC, read with default true so that a missing key fails.
        tap(home, R.id.quiz_setup);
        assertEquals("声音：开", text(home, R.id.tv_voice));
        tap(home, R.id.tv_voice);
        assertEquals("声音：关", text(home, R.id.tv_voice));
        assertEquals(false, unnamed.SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true));
        // The rules open WebViewActivity with the rules page in its Url extra.
        tap(home, R.id.tv_rules);
        assertEquals("https://app.example/rule/answer.html", started(home, com.garrilix.common.webview.WebViewActivity.class).getStringExtra("Url"));

        tap(home, R.id.quiz_cash);
        // Confirming before choosing a way only toasts.
        tap(home, R.id.confirm_button);
        assertEquals("请选择提现方式授权绑定", ShadowToast.getTextOfLatestToast());
        // Each option binds its account and becomes the only one selected; WeChat, tapped last, is
        // used.
        tap(home, R.id.alipay_option);
        TestHost.waitFor(() -> home.findViewById(R.id.alipay_option).isSelected());
        assertTrue("a bound Alipay shows picked", walk.bindZfb && home.findViewById(R.id.alipay_option).isSelected());
        tap(home, R.id.wechat_option);
        TestHost.waitFor(() -> home.findViewById(R.id.wechat_option).isSelected());
        assertTrue("then a bound WeChat", walk.bindWx && home.findViewById(R.id.wechat_option).isSelected());
        assertFalse(home.findViewById(R.id.alipay_option).isSelected());
        // The whole 0.50 is withdrawn, leaving 0.
        tap(home, R.id.confirm_button);
        TestHost.waitFor(() -> walk.records.size() == 1);
        TestHost.idle(200);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("0.50", walk.records.get(0).money);
        assertEquals(0, walk.quiz.money, 1e-9);
    }

    @Test
    public void leavingARoundWithNoLivesLeftOffersAVideoForOne() {
        StandInServer.Quiz quiz = walk().quiz;
        // No lives and a max of 1, so the single life the video gives fills them.
        quiz.lives = 0;
        quiz.lifeSince = System.currentTimeMillis();
        running.server.state.maxLives = 1;
        // Built without an intent, as a round opened on its own.
        ActivityController<AnswerQYActivity> round = Robolectric.buildActivity(AnswerQYActivity.class).setup();
        TestHost.waitFor(() -> !text(round.get(), R.id.quiz_question).isEmpty());
        // Leaving with no lives offers a video. submitBtnIv takes it, and the screen stays open
        // showing 体力 1.
        round.get().getOnBackPressedDispatcher().onBackPressed();
        TestHost.waitFor(() -> round.get().findViewById(R.id.submitBtnIv) != null);
        assertEquals("体力用完了，看视频领体力", text(round.get(), R.id.desTv));
        tap(round.get(), R.id.submitBtnIv);
        TestHost.waitFor(() -> quiz.lives == 1);
        assertEquals("体力 1", text(round.get(), R.id.quiz_lives));
        assertTrue(!round.get().isFinishing());
        // A little over a second of looper time passes before the timer reads 已满.
        TestHost.idle(1100);
        assertEquals("full lives stop the countdown", "已满", text(round.get(), R.id.lifeTimeTv));
    }
}
