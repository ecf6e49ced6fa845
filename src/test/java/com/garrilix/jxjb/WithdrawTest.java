/*
 * Drives the reward side's withdraw screens under Robolectric against the StandInServer of the
 * TestHost.Running rule, checking both what the screens show and what the server's per-user Walk
 * recorded. The helpers stack: walk seeds the account's gold, home opens HomeActivity and closes
 * its sign-in popup, sheet opens the withdraw sheet from the balance and picks an amount row, and
 * tap and tapSheet click a view after TestHost.nextTap. Results arrive asynchronously, so tests
 * wait on server fields, popup titles or toasts before asserting. Across the tests 10000 gold is
 * one yuan: 5100 gold shows as 0.51 and a 0.30 withdrawal takes 3000.
 */
package com.garrilix.jxjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.mvvm.ui.dialog.WithdrawExtraDialogFragment;
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment;
import com.garrilix.walk.R;
import com.garrilix.walk.auth.activity.MessageAuthActivity;
import com.garrilix.walk.home.activity.AtmWithDrawActivity;
import com.garrilix.walk.home.activity.HomeActivity;
import com.garrilix.walk.home.fragment.AtmWithDrawFragment;
import com.pelletia.app.TestHost;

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
import unnamed.UserManager;

/** The reward side's withdrawals: the sheet and its pay flow, the videos, records, SMS, ATM and popups. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Rule
    public final TestHost.Running running = new TestHost.Running(true);

    @Before
    public void setUp() {
        // Applied to the rule's server before each test, ahead of any screen being built.
        TestHost.rewardSideConfigured(running.server);
    }

    /** The user's account on the server, holding gold (the home's sign-in adds 100). */
    private StandInServer.Walk walk(long gold) {
        // Keyed by the logged-in user id, so the test and the app work on one Walk; a missing one
        // is created. Gold is set before the home opens, so the sign-in's 100 lands on top:
        // walk(5000) reads 5100 once the home is up.
        StandInServer.Walk walk = running.server.state.walks.computeIfAbsent(UserManager.getInstance().getUserId(), uid -> new StandInServer.Walk());
        walk.gold = gold;
        return walk;
    }

    /** The walk home with its sign-in popup closed. */
    private static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The sign-in popup's close button is awaited and clicked first; the balance row is then
        // awaited because sheet clicks it.
        TestHost.waitFor(() -> home.findViewById(R.id.closeIv) != null);
        home.findViewById(R.id.closeIv).performClick();
        TestHost.waitFor(() -> home.findViewById(R.id.money_withdraw_lay) != null);
        return home;
    }

    /** The withdraw sheet, opened from the home's balance, with the amount at position picked. */
    private static HomeActivity sheet(int position) {
        HomeActivity home = home(null);
        home.findViewById(R.id.money_withdraw_lay).performClick();
        // More than four rows makes sure positions 0 to 3 exist; rules() stays null while the
        // fragment has no view yet.
        TestHost.waitFor(() -> rules() != null && rules().getChildCount() > 4);
        rules().getChildAt(position).performClick();
        // nextTap comes before each further click, as tap and tapSheet also do.
        TestHost.nextTap();
        return home;
    }

    private static RecyclerView rules() {
        // WithdrawFragment is reached through its static getInstance, and getView is null before
        // its view exists, hence the null check.
        View root = WithdrawFragment.getInstance().getView();
        return root == null ? null : root.findViewById(R.id.recycler);
    }

    private static void tapSheet(int id) {
        TestHost.nextTap();
        WithdrawFragment.getInstance().requireView().findViewById(id).performClick();
    }

    /** Taps the view with id on the screen (popups sit in its content). */
    private static void tap(Activity activity, int id) {
        TestHost.nextTap();
        activity.findViewById(id).performClick();
    }

    private static String popupTitle(Activity activity) {
        // Empty when no popup is up, so the startsWith checks inside waitFor can run before it
        // appears.
        return activity.findViewById(R.id.popup_title) == null ? "" : TestHost.text(activity.getWindow().getDecorView(), R.id.popup_title);
    }

    @Test
    public void sheetBindsWechatPassesTheCaptchaAndWithdraws() {
        // 5000 plus the sign-in's 100 makes 5100 gold, shown as 0.51; position 0 then withdraws
        // 0.30.
        StandInServer.Walk walk = walk(5000);
        HomeActivity home = sheet(0);
        assertEquals("0.51", TestHost.text(WithdrawFragment.getInstance().requireView(), R.id.money));
        tapSheet(R.id.submit_btn);
        tap(home, R.id.confirm_button);
        // The first attempt ends in the failure popup; confirming it leads through the WeChat
        // binding and the captcha, both recorded by the server, before the payment succeeds.
        assertEquals("打款失败", popupTitle(home));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> popupTitle(home).startsWith("0.3 元"));
        assertEquals("0.3 元已打款到微信", popupTitle(home));
        assertTrue(walk.bindWx);
        assertTrue("the captcha came first", walk.captchaPassed);
        // 5100 minus 3000 for 0.30 leaves 2100, which the home then shows as 0.21.
        assertEquals(5100 - 3000, walk.gold);
        assertEquals("0.30", walk.records.get(0).money);
        assertEquals("微信", walk.records.get(0).way);
        TestHost.waitFor(() -> TestHost.text(home.getWindow().getDecorView(), R.id.home_money).equals("0.21"));
        assertEquals("the home shows the new balance", "0.21", TestHost.text(home.getWindow().getDecorView(), R.id.home_money));
    }

    @Test
    public void alipayPickedInThePayTypeDialogBindsAndPaysAlipay() {
        // 300000 plus the sign-in's 100; position 3 is 20.0 yuan, which takes 200000 gold.
        StandInServer.Walk walk = walk(300000);
        HomeActivity home = sheet(3);
        tapSheet(R.id.submit_btn);
        // Choosing Alipay in the pay type dialog before confirming sends both the binding and the
        // payment there, leaving WeChat unbound.
        tap(home, R.id.alipay_option);
        tap(home, R.id.confirm_button);
        assertTrue(TestHost.text(home.getWindow().getDecorView(), R.id.popup_text).contains("支付宝"));
        tap(home, R.id.popup_confirm);
        TestHost.waitFor(() -> popupTitle(home).startsWith("20.0 元"));
        assertEquals("20.0 元已打款到支付宝", popupTitle(home));
        assertTrue(walk.bindZfb);
        assertFalse(walk.bindWx);
        assertEquals("支付宝", walk.records.get(0).way);
        assertEquals(300100 - 200000, walk.gold);
    }

    @Test
    public void sheetWatchesVideosForGoldThenTheServerRefusesMoreThanTheBalance() {
        StandInServer.Walk walk = walk(5000);
        // Bound beforehand; the flow asserted below has no binding step.
        walk.bindWx = true;
        HomeActivity home = sheet(3);
        // 5100 gold is far below the 200000 that position 3 needs, and the sheet shows its video
        // tip.
        assertEquals(View.VISIBLE, WithdrawFragment.getInstance().requireView().findViewById(R.id.video_tip).getVisibility());
        tapSheet(R.id.submit_btn);
        for (int video = 1; video <= 3; video++) {
            // An effectively final copy of the loop counter, which the lambda needs.
            int watched = video;
            // The server's count of finished videos rises by one per video; the idle lets the
            // dialog settle before the next tap.
            TestHost.waitFor(() -> walk.extraFinish == watched);
            TestHost.idle(300);
            // No tap after the third video, since the same button then goes on to the withdrawal.
            if (video < 3) tap(home, R.id.btn_submit);
        }
        // Each of the three videos adds 100 gold: 5100 + 300 = 5400.
        assertEquals("each video's gold", 5100 + 300, walk.gold);
        RecyclerView progress = home.findViewById(R.id.recycler);
        assertEquals(3, progress.getAdapter().getItemCount());
        tap(home, R.id.btn_submit);
        tap(home, R.id.confirm_button);
        // Still 5400 gold against the 200000 needed, so the server refuses; the gold stays and no
        // record is written.
        TestHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(5400, walk.gold);
        assertTrue(walk.records.isEmpty());
    }

    @Test
    public void watchVideosDialogCountsEachVideoThenWithdrawsItsAmount() {
        StandInServer.Walk walk = walk(0);
        walk.bindZfb = true;
        // Position 2 is the amount the videos pay out, while the account holds only the sign-in's
        // 100 gold.
        HomeActivity home = sheet(2);
        tapSheet(R.id.task_container);
        TestHost.idle(100);
        WithdrawExtraDialogFragment extra = null;
        // The videos dialog is found by scanning the fragment manager, keeping the last
        // WithdrawExtraDialogFragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof WithdrawExtraDialogFragment) extra = (WithdrawExtraDialogFragment) f;
        View view = extra.requireView();
        // Three rows, one per video, must be bound before the button is clicked.
        TestHost.waitFor(() -> ((RecyclerView) view.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        for (int video = 1; video <= 3; video++) {
            view.findViewById(R.id.btn_submit).performClick();
            int watched = video;
            TestHost.waitFor(() -> walk.extraFinish == watched);
            TestHost.idle(300);
        }
        // A fourth click, after the three videos, withdraws 0.50 to the already bound Alipay
        // account.
        view.findViewById(R.id.btn_submit).performClick();
        TestHost.waitFor(() -> popupTitle(home).startsWith("0.50"));
        assertEquals("0.50 元已打款到支付宝", popupTitle(home));
        // The server also resets the video count to 0 and leaves the sign-in's 100 gold untouched.
        assertEquals("one of three withdrawals used", 2, walk.extraLeft);
        assertEquals(0, walk.extraFinish);
        assertEquals("the videos' amount, not the balance", 100, walk.gold);
    }

    @Test
    public void phoneCheckWithoutASimAsksForTheSmsCodeThenWithdraws() {
        StandInServer.Walk walk = walk(5000);
        walk.bindWx = true;
        // With no SIM ready, the phone check falls back to the SMS page once READ_PHONE_STATE is
        // granted.
        yidun.PhoneAuthService.setSimReady(false);
        HomeActivity home = sheet(1);
        tapSheet(R.id.submit_btn);
        tap(home, R.id.confirm_button);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is handed to the activity directly with request code 1001; 0 is
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        TestHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null && shadowOf(home).peekNextStartedActivity().getComponent() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageAuthActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageAuthActivity> auth = Robolectric.buildActivity(MessageAuthActivity.class, intent).setup();
        MessageAuthActivity page = auth.get();
        ((EditText) page.findViewById(R.id.auth_phone)).setText("13800001234");
        page.findViewById(R.id.auth_send).performClick();
        TestHost.waitFor(() -> walk.smsCode != null);
        ((EditText) page.findViewById(R.id.auth_code)).setText("x" + walk.smsCode);
        // A code with an extra prefix is rejected with a toast and the page stays open; the exact
        // code then finishes it.
        page.findViewById(R.id.auth_submit).performClick();
        TestHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.auth_code)).setText(walk.smsCode);
        page.findViewById(R.id.auth_submit).performClick();
        TestHost.waitFor(page::isFinishing);
        // The finished auth page is torn down before the home's payment popup is awaited.
        auth.pause().stop().destroy();
        TestHost.waitFor(() -> popupTitle(home).startsWith("0.5 元"));
        assertEquals("0.5 元已打款到微信", popupTitle(home));
        // The server keeps the phone number typed on the SMS page.
        assertEquals("13800001234", walk.verifiedPhone);
    }

    @Test
    public void userInfoWithNoAmountsEmptiesTheGrid() {
        walk(0);
        sheet(0);
        // An empty WithdrawUserInfo is pushed straight into the view model's LiveData, as a reply
        // with no amounts would be, and the grid's adapter ends up with no rows.
        WithdrawFragment.getInstance().getMViewModel().getUserInfoLiveData().setValue(new com.garrilix.common.bean.tx.WithdrawUserInfo());
        assertEquals(0, rules().getAdapter().getItemCount());
    }

    @Test
    public void recordsPageListsTheWithdrawalsNewestFirst() {
        StandInServer.Walk walk = walk(0);
        HomeActivity home = sheet(0);
        // The records link starts the records page; its intent is reused for both instances built
        // below.
        tapSheet(R.id.tv_data);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // With no records on the server, the page shows its empty view.
        Activity empty = Robolectric.buildActivity(NewWithDrawDataActivityAlias.type(), intent).setup().get();
        TestHost.waitFor(() -> empty.findViewById(R.id.record_empty).getVisibility() == View.VISIBLE);
        walk.records.add(new StandInServer.Record(0.3, "微信"));
        walk.records.add(new StandInServer.Record(1.0, "支付宝"));
        // A second instance, built after two records are added, loads them afresh; the later 1.00
        // Alipay record comes first, shown with two decimals.
        Activity records = Robolectric.buildActivity(NewWithDrawDataActivityAlias.type(), intent).setup().get();
        android.view.ViewGroup list = records.findViewById(R.id.record_list);
        TestHost.waitFor(() -> list.getChildCount() == 2);
        assertEquals("1.00元", TestHost.text(list.getChildAt(0), R.id.record_money));
        assertEquals("支付宝", TestHost.text(list.getChildAt(0), R.id.record_way));
        assertEquals("已到账", TestHost.text(list.getChildAt(1), R.id.record_status));
        assertEquals(View.GONE, records.findViewById(R.id.record_empty).getVisibility());
    }

    @Test
    public void atmPageBindsPhoneAndAccountSignsUnlocksAndPaysTheRandomAmount() {
        StandInServer.Walk walk = walk(0);
        HomeActivity home = home(null);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        View atm = null;
        // The list lays out only rows near the visible area, so it is scrolled row by row, with an
        // idle for layout, until the row titled ATM提现 turns up.
        for (int i = 0; atm == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestHost.idle(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                View title = list.getChildAt(c).findViewById(R.id.home_task_title);
                if (title != null && "ATM提现".contentEquals(((android.widget.TextView) title).getText())) atm = list.getChildAt(c);
            }
        }
        atm.findViewById(R.id.home_task_action).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AtmWithDrawActivity.class.getName(), intent.getComponent().getClassName());
        AtmWithDrawActivity page = Robolectric.buildActivity(AtmWithDrawActivity.class, intent).setup().get();
        // The page starts with no phone bound.
        TestHost.waitFor(() -> TestHost.text(page.getWindow().getDecorView(), R.id.atm_phone).equals("未绑定手机号"));

        // Unlocking before signing in is refused with a toast, and the server stays locked.
        tap(page, R.id.atm_unlock);
        TestHost.waitFor(() -> "请先签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no unlock before the sign-in", walk.atmUnlocked);

        tap(page, R.id.atm_bind_phone);
        Intent authIntent = shadowOf(page).getNextStartedActivity();
        // Binding opens the SMS page with AtmWithDrawFragment.POSITION as its position extra; once
        // the code is accepted the ATM page shows the bound phone.
        assertEquals(AtmWithDrawFragment.POSITION, authIntent.getStringExtra("position"));
        ActivityController<MessageAuthActivity> auth = Robolectric.buildActivity(MessageAuthActivity.class, authIntent).setup();
        ((EditText) auth.get().findViewById(R.id.auth_phone)).setText("13900005678");
        auth.get().findViewById(R.id.auth_send).performClick();
        TestHost.waitFor(() -> walk.smsCode != null);
        ((EditText) auth.get().findViewById(R.id.auth_code)).setText(walk.smsCode);
        auth.get().findViewById(R.id.auth_submit).performClick();
        TestHost.waitFor(() -> TestHost.text(page.getWindow().getDecorView(), R.id.atm_phone).equals("13900005678"));
        auth.pause().stop().destroy();

        ((EditText) page.findViewById(R.id.atm_alipay)).setText("walker@example.com");
        ((EditText) page.findViewById(R.id.atm_name)).setText("张三");
        // The account and name typed above are sent on binding, after which the server holds an
        // alipayId.
        tap(page, R.id.atm_bind_account);
        TestHost.waitFor(() -> walk.alipayId != null);
        tap(page, R.id.atm_random);
        // The drawn amount replaces the zero label; the server keeps it, between 0.1 and 0.3.
        TestHost.waitFor(() -> !TestHost.text(page.getWindow().getDecorView(), R.id.atm_random_money).equals("随机红包 0.00 元"));
        double drawn = walk.randomMoney;
        assertTrue(drawn >= 0.1 && drawn <= 0.3);
        // Signing in leaves the state signed but locked; the unlock is then accepted, followed by
        // verification.
        tap(page, R.id.atm_sign);
        TestHost.waitFor(() -> TestHost.text(page.getWindow().getDecorView(), R.id.atm_state).equals("今日已签到 未解锁"));
        tap(page, R.id.atm_unlock);
        TestHost.waitFor(() -> walk.atmUnlocked);
        tap(page, R.id.atm_verify);
        TestHost.waitFor(() -> "验证通过".equals(ShadowToast.getTextOfLatestToast()));
        tap(page, R.id.atm_withdraw);
        TestHost.waitFor(() -> page.findViewById(R.id.tv_money) != null);
        // Locale.US keeps the decimal point a dot, so the popup must show the drawn amount with
        // two decimals, as +0.25元 for 0.25.
        assertEquals(String.format(java.util.Locale.US, "+%.2f元", drawn), TestHost.text(page.getWindow().getDecorView(), R.id.tv_money));
        tap(page, R.id.tv_action);
        assertNull("its button closes the popup", page.findViewById(R.id.tv_money));
        assertEquals("支付宝", walk.records.get(0).way);
        // A delta of 0 asks for an exact match: the server clears the drawn amount once it is
        // paid.
        assertEquals(0, walk.randomMoney, 0);
    }

    @Test
    public void newUserRedPacketPaysDoubleToTheLoginsAccountOnlyOnce() {
        StandInServer.Walk walk = walk(0);
        // Way 2 here leads to the Alipay popup asserted below; the login test sees WeChat login
        // pass 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("newer_red_packet_withdraw_way", 2);
        HomeActivity home = home(intent);
        // home closes only the sign-in popup, so the red packet's popup is the one showing 0.60元.
        assertEquals("0.60元", TestHost.text(home.getWindow().getDecorView(), R.id.tv_amount));
        tap(home, R.id.btn_action);
        TestHost.waitFor(() -> home.findViewById(R.id.tv_way_name) != null);
        assertEquals("支付宝", TestHost.text(home.getWindow().getDecorView(), R.id.tv_way_name));
        assertEquals("0.60元", TestHost.text(home.getWindow().getDecorView(), R.id.tv_money));
        assertEquals("0.60", walk.records.get(0).money);

        // A second home from the same intent offers the packet again; the server refuses it and
        // keeps a single record.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestHost.waitFor(() -> again.findViewById(R.id.btn_action) != null);
        tap(again, R.id.btn_action);
        TestHost.waitFor(() -> "新人红包已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, walk.records.size());
    }

    /** The records page as the sheet's intent names it. */
    private static final class NewWithDrawDataActivityAlias {
        /**
         * Returns the records activity's class so it can be built with the intent the sheet
         * started.
         */
        static Class<com.garrilix.walk.home.activity.NewWithDrawDataActivity> type() {
            return com.garrilix.walk.home.activity.NewWithDrawDataActivity.class;
        }
    }
}
