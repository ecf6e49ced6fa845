/*
 * Drives the whole app under Robolectric from the manifest's launcher against a StandInServer on
 * the port of api_base_url, feeding the step counter first, and saves a PNG of every screen it
 * passes through. firstAndSecondStart walks the screens one at a time: it saves each screen, acts
 * on it by type (agree, log in, or tour the walk home or the tool main screen), then lets next()
 * wait for the activity it starts. Every controller built is kept in running, so controllerOf can
 * find it and the pass can destroy it at the end. Each pass ends with a second launch that shows
 * where a returning user lands. start() runs the pass twice, the second time with the server's
 * rewardSide set and the app_settings preferences cleared.
 */
package com.pelletia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The app's start (README): runs the app under Robolectric from the launcher the manifest names,
 * with the stand-in server, as a first-time user would, and saves a PNG of each screen it shows
 * under target/screens. Then it starts the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Output folder, relative to the working directory; start() empties it first.
     */
    private final File screens = new File("target/screens");
    /**
     * Controllers of every activity this class built, in order. controllerOf searches it, and each
     * pass destroys whatever is still alive and then clears it.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Picture counter. It is never reset, so numbers keep rising across both passes and file names
     * never clash.
     */
    private int shot;
    /**
     * Set in start(). The tours read and change its state directly, for example a user's gold and
     * SMS code.
     */
    private StandInServer server;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        // mkdirs has just run, so listFiles sees the folder. Pictures from an earlier run are
        // removed so only this run's remain.
        for (File old : screens.listFiles()) old.delete();
        Context context = RuntimeEnvironment.getApplication();
        // The server listens on the port of the app's own base URL, so the app's requests reach it
        // without any change to the app.
        int port = Uri.parse(context.getString(com.garrilix.common.R.string.api_base_url)).getPort();
        server = StandInServer.start(port);
        TestHost.startStepService();
        // Two readings 6260 apart; this is today's count the screens then show.
        TestHost.stepCounter(52000);
        TestHost.stepCounter(58260);
        try {
            firstAndSecondStart(context);
            System.out.println("the reward side, on a new install:");
            server.state.rewardSide = true;
            // Clearing app_settings makes the app behave as a new install for the second pass,
            // while the server and the step service stay as they are.
            context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().clear().commit();
            firstAndSecondStart(context);
        } finally {
            // The server is stopped even when a screen throws, which frees its port again.
            server.stop();
        }
    }

    /** A first start through every screen it reaches, then a second start. */
    private void firstAndSecondStart(Context context) throws Exception {
        Activity screen = launch(context);
        // A null from next() ends the loop; this is how a side without a known last screen stops.
        while (screen != null) {
            save(screen);
            if (screen instanceof com.weldeza.home.health.activity.AgreementActivity) {
                screen.findViewById(com.weldeza.home.R.id.agreeTv).performClick();
            } else if (screen instanceof com.garrilix.jxjb.ui.activity.LoginActivity) {
                // The agreement checkbox is ticked first, then the WeChat login is tapped.
                screen.findViewById(com.garrilix.walk.R.id.cbAgreement).performClick();
                screen.findViewById(com.garrilix.walk.R.id.sclWechatLogin).performClick();
            } else if (screen instanceof com.garrilix.walk.home.activity.HomeActivity) {
                // The walk home is the last screen of this side: the four tours run on it in this
                // order, and then the loop ends.
                showWalkHome(controllerOf(screen));
                showSleepRecord(controllerOf(screen));
                showWithdraw(controllerOf(screen));
                showAnswer(controllerOf(screen));
                break;
            } else if (screen instanceof com.garrilix.ydyb.activity.MainActivity) {
                System.out.println("the tool guide's button leads on to the main screen");
                // The second child of the tool guide fragment's view is its button on to the main
                // screen.
                for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.weldeza.home.health.fragment.ToolGuideFragment) tap(((ViewGroup) f.requireView()).getChildAt(1));
                }
                showTabs(screen);
                showHealth(controllerOf(screen));
                showFloatBall(controllerOf(screen));
                showWheel();
                // After the tours the main screen is left with Back, and the loop ends.
                screen.onBackPressed();
                break;
            }
            screen = next(screen);
        }
        // Everything still alive from this pass is destroyed, so the second launch starts with
        // none of the first launch's screens.
        for (ActivityController<? extends Activity> controller : running) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        running.clear();
        System.out.println("second start:");
        // The second start only saves the launcher's screen and the one it moves on to.
        screen = launch(context);
        save(screen);
        save(next(screen));
        for (ActivityController<? extends Activity> controller : running) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        running.clear();
    }

    /**
     * The walk home: its list, the sign-in popups (today's gold, tomorrow's with the calendar
     * reminder), the guides that follow, a task done for its gold.
     */
    private void showWalkHome(ActivityController<? extends Activity> home) {
        Activity activity = home.get();
        // The calendar provider from TestHost is registered under the calendar authority, so the
        // reminder's calendar writes have a provider to reach.
        Robolectric.setupContentProvider(TestHost.Calendar.class, "com.android.calendar");
        TestHost.waitFor(() -> activity.findViewById(com.garrilix.walk.R.id.contentMoneyTv) != null);
        // Waits for the home's money text and then for a showing dialog, the sign-in popup; both
        // come after the server answers.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        save(activity);
        System.out.println("the sign-in's gold raised the balance: its popup is closed");
        // The popup is dismissed in code, and the looper is idled so the home redraws with the
        // raised balance.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(activity);
        activity.findViewById(com.garrilix.walk.R.id.openIv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(activity);
        // This openIv tap needs calendar access. The permissions are granted on the shadow
        // application, and the result is handed straight to the activity, because Robolectric
        // shows no permission dialog to answer.
        activity.findViewById(com.garrilix.walk.R.id.openIv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(39321, new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        TestHost.idle(200);
        // The toast text is printed so the reminder's outcome can be read in the log.
        System.out.println("calendar reminder: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        save(activity);
        activity.findViewById(com.garrilix.walk.R.id.openIv).performClick();
        TestHost.idle(800);
        save(activity);
        activity.findViewById(com.garrilix.walk.R.id.guideNextTv).performClick();
        TestHost.idle(300);
        save(activity);
        // The guide then showing is closed in code rather than through its views.
        com.garrilix.walk.guide.GuideMainUtils.INSTANCE.getCurrentGuide().dismiss(false);
        TestHost.idle(300);
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(com.garrilix.walk.R.id.recycler_view);
        // Child 3 of the visible list is the task whose action is tapped; the popup it brings up
        // is saved, then dismissed.
        list.getChildAt(3).findViewById(com.garrilix.walk.R.id.home_task_action).performClick();
        TestHost.idle(500);
        save(activity);
        ShadowDialog.getLatestDialog().dismiss();
        TestHost.idle(800);
        save(activity);
    }

    /** The README's wheel picker example, on a page of its own. */
    private void showWheel() {
        // A bare Activity hosts the example view. It is added to running so the pass destroys it
        // along with the rest.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        running.add(page);
        page.get().setContentView(chen.you.wheel.WheelExample.create(page.get()));
        TestHost.idle(300);
        save(page.get());
    }

    /**
     * The sleep recorder from the home's tool entry: ready, the microphone refused once and then
     * granted, two loud bursts with quiet between them, the night's result, its unlock popup and
     * a recording playing.
     */
    private void showSleepRecord(ActivityController<? extends Activity> controller) throws InterruptedException {
        Activity home = controller.get();
        // Dialogs left over from the walk home would otherwise cover the list.
        closeDialogs();
        // The microphone starts quiet; the loud flag on TestHost.Microphone is flipped below to
        // make the bursts.
        TestHost.quietMicrophone();
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(com.garrilix.walk.R.id.recycler_view);
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        int tool = 0;
        while (!(items.get(tool) instanceof com.garrilix.common.bean.walk.HomeToolImageTask)) tool++;
        tap(TestHost.row(list, tool));
        Activity recorder = next(home);
        save(recorder);
        // The first round denies the microphone and the second grants it. Permissions are granted
        // on the application before the result is delivered, so later permission checks pass as
        // well.
        for (boolean grant : new boolean[]{false, true}) {
            tap(recorder, com.garrilix.walk.R.id.start_button);
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(recorder).getLastRequestedPermission();
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            recorder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant
                    ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED});
            TestHost.idle(200);
            save(recorder);
        }
        // Recorded bursts land as files in this cache folder, and the file count tells the test
        // how many bursts were caught.
        File pcm = new File(recorder.getCacheDir(), "record/pcm");
        for (int burst = 1; burst <= 2; burst++) {
            // Copies the loop variable, because the lambda needs an effectively final value and
            // burst keeps changing.
            int files = burst;
            TestHost.Microphone.loud = true;
            // Waits until there are exactly as many files as bursts so far: one, then two.
            TestHost.waitFor(() -> pcm.list() != null && pcm.list().length == files);
            TestHost.idle(200);
            if (burst == 1) save(recorder);
            TestHost.Microphone.loud = false;
            // Quiet again for 10.5 seconds of idle time before the next burst, and before stopping
            // after the last one.
            TestHost.idle(10500);
        }
        tap(recorder, com.garrilix.walk.R.id.stop_button);
        TestHost.waitFor(() -> recorder.findViewById(com.garrilix.walk.R.id.result_rv) != null);
        TestHost.idle(300);
        save(recorder);
        androidx.recyclerview.widget.RecyclerView rows = recorder.findViewById(com.garrilix.walk.R.id.result_rv);
        // The first tap on a result row brings up the unlock popup. After its unlock button is
        // tapped, the same row plays its recording.
        tap(rows.getChildAt(0));
        save(recorder);
        System.out.println("the unlock popup's video watched: a tap plays the recording");
        tap(ShadowDialog.getLatestDialog().findViewById(com.garrilix.walk.R.id.tv_unlock));
        tap(rows.getChildAt(0));
        TestHost.idle(1000);
        save(recorder);
        // The recorder is destroyed here, so the pass's final teardown skips it.
        controllerOf(recorder).pause().stop().destroy();
        TestHost.idle(300);
    }

    /**
     * The withdrawals: the new user's red packet, then the withdraw sheet from the home's balance
     * (the user has saved up gold meanwhile): WeChat bound, the captcha, the payment; the records;
     * the phone check by SMS code; the gold videos and a withdrawal over the balance, which the
     * server refuses; the watch-videos withdrawal; and the ATM page from the home's list.
     */
    private void showWithdraw(ActivityController<? extends Activity> controller) throws InterruptedException {
        Activity home = controller.get();
        // btn_action opens the new user's red packet, which is ready once its withdraw way name
        // shows.
        tap(home, com.garrilix.walk.R.id.btn_action);
        TestHost.waitFor(() -> home.findViewById(com.garrilix.walk.R.id.tv_way_name) != null);
        save(home);
        tap(home, com.garrilix.walk.R.id.iv_close);
        // Fetches the user's record on the server, keyed by the app's user id; gold added here is
        // what the balance and later withdrawals draw on. The balance is printed as gold ÷ 10000,
        // so 10000 gold reads 1.0.
        StandInServer.Walk walk = server.state.walks.get(unnamed.UserManager.getInstance().getUserId());
        walk.gold += 10000;
        System.out.println("the user has saved up 10000 gold more: balance " + walk.gold / 10000.0);
        // Taken before the tap; the tour reads the views of this instance as the sheet the tap
        // shows.
        com.garrilix.jxjb.withdraw.fragment.WithdrawFragment sheet = com.garrilix.jxjb.withdraw.fragment.WithdrawFragment.getInstance();
        tap(home, com.garrilix.walk.R.id.money_withdraw_lay);
        // More than four rule rows must be present, since rows 0, 1 and 3 are used below.
        TestHost.waitFor(() -> sheet.getView() != null && ((ViewGroup) sheet.requireView().findViewById(com.garrilix.walk.R.id.recycler)).getChildCount() > 4);
        save(home);
        ViewGroup rules = sheet.requireView().findViewById(com.garrilix.walk.R.id.recycler);
        // Rule 0 goes through submit, the confirm button and then the popup's confirm; the flow is
        // done when the popup title contains 已打款.
        tap(rules.getChildAt(0));
        tap(sheet.requireView(), com.garrilix.walk.R.id.submit_btn);
        save(home);
        tap(home, com.garrilix.walk.R.id.confirm_button);
        save(home);
        tap(home, com.garrilix.walk.R.id.popup_confirm);
        TestHost.waitFor(() -> home.findViewById(com.garrilix.walk.R.id.popup_title) != null
                && ((android.widget.TextView) home.findViewById(com.garrilix.walk.R.id.popup_title)).getText().toString().contains("已打款"));
        save(home);
        tap(home, com.garrilix.walk.R.id.popup_close);
        TestHost.idle(300);

        // tv_data opens the withdrawal records screen, which is saved and then destroyed.
        tap(sheet.requireView(), com.garrilix.walk.R.id.tv_data);
        Activity records = next(home);
        TestHost.idle(300);
        save(records);
        controllerOf(records).pause().stop().destroy();

        // With the SIM reported as not ready, rule 1's phone check goes to the SMS page.
        yidun.PhoneAuthService.setSimReady(false);
        tap(rules.getChildAt(1));
        tap(sheet.requireView(), com.garrilix.walk.R.id.submit_btn);
        tap(home, com.garrilix.walk.R.id.confirm_button);
        // The phone-state permission result is delivered directly with request code 1001 and a
        // result of 0, which is PERMISSION_GRANTED.
        home.onRequestPermissionsResult(1001, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        Activity auth = next(home);
        smsCheck(auth, walk, "13800001234");
        // After the SMS check the server holds three withdrawal records.
        TestHost.waitFor(() -> walk.records.size() == 3);
        save(home);
        tap(home, com.garrilix.walk.R.id.popup_close);
        TestHost.idle(300);

        // Rule 3 plays three videos, each counted on the server as extraFinish. btn_submit starts
        // the next video until the third is done.
        tap(rules.getChildAt(3));
        tap(sheet.requireView(), com.garrilix.walk.R.id.submit_btn);
        TestHost.idle(300);
        save(home);
        for (int video = 1; video <= 3; video++) {
            int watched = video;
            TestHost.waitFor(() -> walk.extraFinish == watched);
            TestHost.idle(300);
            if (video < 3) tap(home, com.garrilix.walk.R.id.btn_submit);
        }
        save(home);
        // The withdrawal asked for here is more than the balance; the server refuses it and the
        // toast is printed.
        tap(home, com.garrilix.walk.R.id.btn_submit);
        tap(home, com.garrilix.walk.R.id.confirm_button);
        TestHost.idle(500);
        System.out.println("20 yuan over a balance of " + walk.gold / 10000.0 + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(home, com.garrilix.walk.R.id.close_img);

        // Reset so the watch-videos task below counts its own three videos from 0.
        walk.extraFinish = 0;
        tap(sheet.requireView(), com.garrilix.walk.R.id.task_container);
        TestHost.idle(300);
        androidx.fragment.app.DialogFragment extra = null;
        // The extra dialog is found among the home's fragments by type; if there are several, the
        // loop keeps the last one.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.garrilix.answer.mvvm.ui.dialog.WithdrawExtraDialogFragment) extra = (androidx.fragment.app.DialogFragment) f;
        }
        save(home);
        for (int video = 1; video <= 3; video++) {
            // Each btn_submit starts a video, and the wait confirms the server counted it before
            // the next tap.
            tap(extra.requireView(), com.garrilix.walk.R.id.btn_submit);
            int watched = video;
            TestHost.waitFor(() -> walk.extraFinish == watched);
            TestHost.idle(300);
        }
        save(home);
        tap(extra.requireView(), com.garrilix.walk.R.id.btn_submit);
        // A fourth record on the server marks this withdrawal as paid.
        TestHost.waitFor(() -> walk.records.size() == 4);
        TestHost.idle(300);
        save(home);
        tap(home, com.garrilix.walk.R.id.popup_close);
        sheet.dismiss();
        TestHost.idle(300);

        androidx.recyclerview.widget.RecyclerView list = home.findViewById(com.garrilix.walk.R.id.recycler_view);
        View atm = null;
        // The ATM row may be off screen, so the list is scrolled one position at a time and the
        // laid-out children are checked after each scroll until the title matches.
        for (int i = 0; atm == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestHost.idle(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                android.widget.TextView title = list.getChildAt(c).findViewById(com.garrilix.walk.R.id.home_task_title);
                if (title != null && "ATM提现".contentEquals(title.getText())) atm = list.getChildAt(c);
            }
        }
        tap(atm, com.garrilix.walk.R.id.home_task_action);
        Activity page = next(home);
        TestHost.idle(300);
        save(page);
        // Binding the phone opens the SMS page. The account fields are then filled in, and each
        // ATM step is tapped in order with idle time between taps.
        tap(page, com.garrilix.walk.R.id.atm_bind_phone);
        smsCheck(next(page), walk, "13900005678");
        ((android.widget.EditText) page.findViewById(com.garrilix.walk.R.id.atm_alipay)).setText("walker@example.com");
        ((android.widget.EditText) page.findViewById(com.garrilix.walk.R.id.atm_name)).setText("张三");
        for (int id : new int[]{com.garrilix.walk.R.id.atm_bind_account, com.garrilix.walk.R.id.atm_random, com.garrilix.walk.R.id.atm_sign,
                com.garrilix.walk.R.id.atm_unlock, com.garrilix.walk.R.id.atm_verify}) {
            tap(page, id);
            TestHost.idle(300);
        }
        save(page);
        tap(page, com.garrilix.walk.R.id.atm_withdraw);
        // The result page is ready once tv_money is present.
        TestHost.waitFor(() -> page.findViewById(com.garrilix.walk.R.id.tv_money) != null);
        save(page);
        System.out.println("withdrawals recorded: " + walk.records.size());
        controllerOf(page).pause().stop().destroy();
    }

    /**
     * The quiz side: the quiz tab's question, a right and a wrong answer, the red packets of the
     * fifth level and the level's cash packet, the settings, the wallet, the 闯关提现 dialog, the
     * level wallet, cashing out; then 赢千元 (enrolled on the first visit), a round's quiz and
     * leaving it, and the failed round's result.
     */
    private void showAnswer(ActivityController<? extends Activity> controller) throws InterruptedException {
        Activity home = controller.get();
        StandInServer.Walk walk = server.state.walks.get(unnamed.UserManager.getInstance().getUserId());
        // Closes up to five guides that are still showing, so the quiz tab can be reached.
        for (int i = 0; i < 5 && com.garrilix.walk.guide.GuideMainUtils.getGuideShowing(); i++) {
            com.garrilix.walk.guide.GuideMainUtils.INSTANCE.getCurrentGuide().dismiss(false);
            TestHost.idle(300);
        }
        // Child 1 of the navigation bar holds the tab buttons, and tab 1 is the quiz.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(com.garrilix.walk.R.id.navigationBar)).getChildAt(1);
        tap(tabs.getChildAt(1));
        TestHost.idle(300);
        closeDialogs();
        save(home);
        int[] options = {com.garrilix.answer.R.id.option_0, com.garrilix.answer.R.id.option_1, com.garrilix.answer.R.id.option_2, com.garrilix.answer.R.id.option_3};
        // The option at question % 4, taken from the server's current question number, is the one
        // this tour treats as right; for example, question 6 gives option_2.
        tap(home, options[walk.quiz.question % 4]);
        TestHost.idle(300);
        save(home);
        tap(home, com.garrilix.answer.R.id.toNextIv);
        TestHost.idle(300);
        // The next option along, (question + 1) % 4, is a wrong answer.
        tap(home, options[(walk.quiz.question + 1) % 4]);
        TestHost.idle(300);
        save(home);
        tap(home, com.garrilix.answer.R.id.toNextIv);
        TestHost.idle(300);
        // Answers right until the server's level reaches 5. toNextIv is not tapped once it has, so
        // the fifth level's red packets stay on screen.
        while (walk.quiz.level < 5) {
            tap(home, options[walk.quiz.question % 4]);
            TestHost.idle(300);
            if (walk.quiz.level < 5) {
                tap(home, com.garrilix.answer.R.id.toNextIv);
                TestHost.idle(1500);
            }
        }
        save(home);
        android.widget.GridView grid = home.findViewById(com.garrilix.answer.R.id.openRedGv);
        // performItemClick bypasses tap(), so nextTap is called here just as tap() would call it.
        TestHost.nextTap();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestHost.idle(300);
        save(home);
        // Waits a further 1.2 seconds before the cash packet is opened.
        TestHost.idle(1200);
        tap(home, com.garrilix.answer.R.id.openRedLay);
        tap(home, com.garrilix.answer.R.id.topRedPackageIv);
        TestHost.idle(300);
        save(home);
        tap(home, com.garrilix.answer.R.id.submitTv);
        tap(home, com.garrilix.answer.R.id.toNextIv);
        TestHost.idle(300);
        closeDialogs();

        tap(home, com.garrilix.answer.R.id.quiz_setup);
        save(home);
        tap(home, com.garrilix.answer.R.id.tv_voice);
        save(home);
        // The settings popup and its voice popup are XPopup views, so they are closed here rather
        // than through their buttons.
        closePopups(home);
        tap(home, com.garrilix.answer.R.id.quiz_wallet);
        Activity wallet = next(home);
        TestHost.idle(300);
        save(wallet);
        tap(wallet, com.garrilix.answer.R.id.normalTxTv);
        save(wallet);
        controllerOf(wallet).pause().stop().destroy();
        tap(home, com.garrilix.answer.R.id.quiz_pass_tx);
        TestHost.idle(300);
        save(home);
        // The 闯关提现 dialog is closed in code.
        ShadowDialog.getLatestDialog().dismiss();
        tap(home, com.garrilix.answer.R.id.quiz_cash);
        save(home);
        tap(home, com.garrilix.answer.R.id.close_button);

        // One more right answer, then toTxIv opens the level wallet.
        tap(home, options[walk.quiz.question % 4]);
        TestHost.idle(300);
        tap(home, com.garrilix.answer.R.id.toTxIv);
        Activity levelWallet = next(home);
        TestHost.idle(300);
        save(levelWallet);
        controllerOf(levelWallet).pause().stop().destroy();
        tap(home, com.garrilix.answer.R.id.toNextIv);

        // Tab 2 is 赢千元, and cl_go_answer there opens a round.
        tap(tabs.getChildAt(2));
        TestHost.idle(500);
        save(home);
        tap(home, com.garrilix.answer.R.id.cl_go_answer);
        Activity round = next(home);
        TestHost.idle(300);
        tap(round, options[walk.quiz.question % 4]);
        TestHost.idle(300);
        save(round);
        ((androidx.activity.ComponentActivity) round).getOnBackPressedDispatcher().onBackPressed();
        TestHost.idle(300);
        save(round);
        tap(round, com.garrilix.answer.R.id.cancelBtnIv);
        // Moves the round's end to just before now on the server so the round counts as over.
        // After the round screen is destroyed, the home shows the failed round's result.
        walk.quiz.roundEnd = System.currentTimeMillis() - 1;
        controllerOf(round).pause().stop().destroy();
        TestHost.idle(1500);
        save(home);
        System.out.println("赢千元 round: " + walk.quiz.cgNum + " levels, status " + walk.quiz.status);
    }

    /** Closes the dialogs showing (the walk home's popups, which come up over the other tabs too). */
    private static void closeDialogs() {
        TestHost.idle(300);
        // Goes through every dialog shown in the test so far and dismisses only those still
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) dialog.dismiss();
        TestHost.idle(100);
    }

    /** Closes the popups over the screen. */
    private static void closePopups(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Goes from the last child down, so a child removed on dismiss does not shift the ones
        // still to visit.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof com.lxj.xpopup.core.BasePopupView) ((com.lxj.xpopup.core.BasePopupView) content.getChildAt(i)).dismiss();
        }
        TestHost.idle(100);
    }

    /** The SMS check's page: the phone number, the code the server sent, then back. */
    private void smsCheck(Activity auth, StandInServer.Walk walk, String phone) {
        ((android.widget.EditText) auth.findViewById(com.garrilix.walk.R.id.auth_phone)).setText(phone);
        tap(auth, com.garrilix.walk.R.id.auth_send);
        // The server keeps the code it sent on the user's Walk record, and the code is typed in
        // once it is there.
        TestHost.waitFor(() -> walk.smsCode != null);
        ((android.widget.EditText) auth.findViewById(com.garrilix.walk.R.id.auth_code)).setText(walk.smsCode);
        save(auth);
        tap(auth, com.garrilix.walk.R.id.auth_submit);
        // The page finishes when the check passes, and it is then destroyed here.
        TestHost.waitFor(auth::isFinishing);
        controllerOf(auth).pause().stop().destroy();
        TestHost.idle(300);
    }

    /** A tap on the view with id under root (an activity's screen or a view), as a user makes it. */
    private static void tap(Object root, int id) {
        // root must be an Activity or a View; any other type fails the cast.
        tap(root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id));
    }

    private static void tap(View view) {
        // Every tap calls TestHost.nextTap first, then clicks, then allows 100 ms of idle time for
        // any work the click posts.
        TestHost.nextTap();
        view.performClick();
        TestHost.idle(100);
    }

    private Activity launch(Context context) {
        // The launcher intent comes from the manifest, as it would on a device.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so only explicit intents can
            // be started here. A class that cannot be found ends the run with an
            // IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed to the controller so the activity sees its extras; setup runs
            // it from create through resume.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            TestHost.idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the given one leads to, once it has moved on. */
    private Activity next(Activity screen) throws InterruptedException {
        // Sets a wall-clock limit of 10 seconds, with the looper idled for 20 ms each round.
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        // A permission request is an intent with no screen of the app's: passed over.
        while (((intent = shadowOf(screen).getNextStartedActivity()) == null || intent.getComponent() == null) && System.currentTimeMillis() < end) {
            TestHost.idle(20);
        }
        // Returns null when no screen was started in time; a screen that was found is built and
        // added to running.
        return intent == null ? null : start(intent);
    }

    private void showTabs(Activity main) {
        ViewGroup bar = main.findViewById(com.garrilix.ydyb.R.id.navigationBar);
        ViewGroup tabs = (ViewGroup) bar.getChildAt(1);
        // Dismisses the latest dialog, if any, so it does not cover the tabs' pictures.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        // Clicks each tab in turn and saves the screen it shows.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            TestHost.idle(300);
            save(main);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : running) {
            // Compares by identity, so an activity built outside start() is not found and the
            // method throws.
            if (controller.get() == activity) return controller;
        }
        throw new IllegalStateException(activity + " is not running");
    }

    /** The page the health tab shows. */
    private static View healthPage(Activity main) {
        androidx.fragment.app.Fragment health = TestHost.shownTab((com.garrilix.ydyb.activity.MainActivity) main);
        // The health tab holds its pages as child fragments, and the shown page is at index 0.
        return health.getChildFragmentManager().getFragments().get(0).getView();
    }

    /**
     * The health tab: on each of its pages two records are added (a form is once saved with a
     * field left empty) and one is tapped for its details.
     */
    private void showHealth(ActivityController<? extends Activity> main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(com.garrilix.ydyb.R.id.navigationBar)).getChildAt(1);
        // Tab 3 is health.
        tabs.getChildAt(3).performClick();
        TestHost.idle(300);
        // Each row holds the start year, month, day, hour and minute, then the same five fields
        // for the end.
        int[][] sleeps = {{2026, 1, 31, 23, 0, 2026, 2, 1, 7, 5}, {2026, 2, 1, 22, 30, 2026, 2, 2, 6, 40}};
        for (int[] s : sleeps) {
            // TestHost.startFrom is given the page's entry view, the id of the add screen's save
            // button, and the steps that fill in the form.
            TestHost.startFrom(main, healthPage(main.get()).findViewById(com.garrilix.ydyb.R.id.sleep_play_top_timelayout_no),
                    com.garrilix.ydyb.R.id.sleep_play_add_btn, (Activity add) -> {
                        TestHost.pickDateTime(add.findViewById(com.garrilix.ydyb.R.id.sleep_play_add_start), s[0], s[1], s[2], s[3], s[4]);
                        // For the first record, save is pressed before the end time is picked, and
                        // whether the add screen stayed open is printed.
                        if (s == sleeps[0]) {
                            add.findViewById(com.garrilix.ydyb.R.id.sleep_play_add_btn).performClick();
                            System.out.println("saved without an end: still open = " + !add.isFinishing());
                        }
                        TestHost.pickDateTime(add.findViewById(com.garrilix.ydyb.R.id.sleep_play_add_end), s[5], s[6], s[7], s[8], s[9]);
                        save(add);
                    });
        }
        showRecord(main.get(), com.garrilix.ydyb.R.id.sleep_play_bot_recycler);

        // sleep_play_two on the sleep page switches to the weight page; weight_play_three later
        // switches to the temperature page.
        healthPage(main.get()).findViewById(com.garrilix.ydyb.R.id.sleep_play_two).performClick();
        TestHost.idle(100);
        // Age, height and weight for each record; the second record picks the girl image first.
        String[][] weights = {{"30", "175", "70"}, {"28", "162", "66"}};
        for (String[] w : weights) {
            TestHost.startFrom(main, healthPage(main.get()).findViewById(com.garrilix.ydyb.R.id.weight_play_top_timelayout_no),
                    com.garrilix.ydyb.R.id.weight_play_add_btn, (Activity add) -> {
                        if (w == weights[1]) add.findViewById(com.garrilix.ydyb.R.id.weight_play_girl_img).performClick();
                        ((android.widget.EditText) add.findViewById(com.garrilix.ydyb.R.id.weight_play_add_myAge)).setText(w[0]);
                        ((android.widget.EditText) add.findViewById(com.garrilix.ydyb.R.id.weight_play_add_myheight_str)).setText(w[1]);
                        ((android.widget.EditText) add.findViewById(com.garrilix.ydyb.R.id.weight_play_add_myweight_str)).setText(w[2]);
                        save(add);
                    });
        }
        showRecord(main.get(), com.garrilix.ydyb.R.id.weight_play_bot_recycler);

        healthPage(main.get()).findViewById(com.garrilix.ydyb.R.id.weight_play_three).performClick();
        TestHost.idle(100);
        // Two body temperature readings, each added as its own record.
        for (String reading : new String[]{"36.5", "38.6"}) {
            TestHost.startFrom(main, healthPage(main.get()).findViewById(com.garrilix.ydyb.R.id.temperature_play_top_timelayout_no),
                    com.garrilix.ydyb.R.id.temperature_play_add_btn, (Activity add) -> {
                        ((android.widget.EditText) add.findViewById(com.garrilix.ydyb.R.id.temperature_play_add_end)).setText(reading);
                        save(add);
                    });
        }
        showRecord(main.get(), com.garrilix.ydyb.R.id.temperature_play_bot_recycler);
    }

    /**
     * The floating ball, turned on from the "mine" page's row: the usage-access dialog once (the
     * user then allows usage access in the system's settings), then the ball over the app showing
     * the speed of the traffic the device is given.
     */
    private void showFloatBall(ActivityController<? extends Activity> main) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access starts refused, so turning the switch on brings up the
        // RequestFlowPermission dialog.
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        // Sets the starting traffic totals; the ball shows a speed based on how they change.
        ShadowTrafficStats.setTotalRxBytes(20_000_000);
        ShadowTrafficStats.setTotalTxBytes(3_000_000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(com.garrilix.ydyb.R.id.navigationBar)).getChildAt(1);
        tabs.getChildAt(4).performClick();
        TestHost.idle(300);
        ViewGroup rows = main.get().findViewById(com.garrilix.ydyb.R.id.taskLay);
        View ballRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Finds the row by its first child's text, the same way as for the mine page's rows.
            if ("网速悬浮球".equals(((android.widget.TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) ballRow = row;
        }
        ballRow.performClick();
        Activity settings = next(main.get());
        save(settings);
        ((android.widget.CompoundButton) settings.findViewById(com.garrilix.ydyb.R.id.floatBallSwitch)).performClick();
        TestHost.idle(100);
        save(settings);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) settings).getSupportFragmentManager().findFragmentByTag("RequestFlowPermission");
        dialog.getView().findViewById(com.garrilix.ydyb.R.id.btn_ok).performClick();
        System.out.println("opens " + shadowOf(settings).getNextStartedActivity().getAction() + "; the user allows usage access there");
        // Usage access is now allowed, as if the user had switched it on in settings.
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        org.robolectric.android.controller.ServiceController<com.garrilix.ydyb.service.PollingService> service =
                Robolectric.buildService(com.garrilix.ydyb.service.PollingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestHost.idle(100);
        // Both totals rise by three times a fixed amount, then the looper runs for 3 seconds, so
        // the ball has a change to show.
        ShadowTrafficStats.setTotalRxBytes(20_000_000 + 3 * 1_572_864);
        ShadowTrafficStats.setTotalTxBytes(3_000_000 + 3 * 48_000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        TestHost.idle(100);
        save(settings);
        ((android.widget.CompoundButton) settings.findViewById(com.garrilix.ydyb.R.id.floatBallSwitch)).performClick();
        // The service is destroyed only when turning the switch off requested a stop; the printed
        // line tells whether any overlay window is left.
        if (shadowOf(app).getNextStoppedService() != null) service.destroy();
        System.out.println("ball turned off: " + overlays().isEmpty());
    }

    /** Taps the newest record of the health page's list and saves the page with its details. */
    private void showRecord(Activity main, int listId) {
        androidx.recyclerview.widget.RecyclerView list = healthPage(main).findViewById(listId);
        TestHost.idle(100);
        list.getChildAt(0).performClick();
        TestHost.idle(100);
        save(main);
    }

    /** The windows shown over every app (the floating ball). */
    private static List<View> overlays() {
        ShadowWindowManagerImpl manager = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : manager.getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count, so the app's own windows are left out.
            if (((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) overlays.add(view);
        }
        return overlays;
    }

    /** Saves the screen, with the dialog and the floating ball on it if they are showing. */
    private void save(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The picture is the size of the decor view; at w360dp-h640dp xhdpi that is 720 × 1280
        // pixels when the decor fills the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == activity) {
            View dialogView = dialog.getWindow().getDecorView();
            // A translucent black layer dims the screen behind the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centres the dialog: a 600-pixel-wide dialog on a 720-pixel root is moved 60 pixels
            // right.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
            ViewGroup content = activity.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                // XPopup popups are drawn at their place in the window, and they are only added
                // when a dialog is drawn too.
                if (!(content.getChildAt(i) instanceof com.lxj.xpopup.core.BasePopupView)) continue;
                int[] at = new int[2];
                content.getChildAt(i).getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                content.getChildAt(i).draw(canvas);
                canvas.restore();
            }
        }
        for (View window : overlays()) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            // Caps the ball's position so it stays inside the picture: with x at 700 on a
            // 720-pixel root and a 100-pixel ball, it is drawn at 620.
            canvas.translate(Math.min(params.x, root.getWidth() - window.getWidth()), Math.min(params.y, root.getHeight() - window.getHeight()));
            window.draw(canvas);
            canvas.restore();
        }
        // Files are numbered in the order saved, so the 7th save, of MainActivity, is
        // 07-MainActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("saved " + file);
    }
}
