/*
 * Runs a timed challenge: a countdown whose length in seconds is stored by SpUtils under
 * KEY_TOOL_CHALLENGE_TIME, default 60. The start icon toggles between starting the CountDownTimer
 * and asking, in a dialog, whether to stop it. The change-target text opens a dialog that steps
 * the target by 30 seconds and saves it on confirm, and is refused while a challenge runs. Each
 * tick updates the ring percentage and the remaining time, and finishing or confirming stop resets
 * the page through refreshUi, which rereads the stored target. isChallenging marks the user's
 * challenge and timerRunning the live timer; stopTimer clears only the latter.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.dialog.CommonDialog;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.view.CircleStepProgressView;

import unnamed.EventReporter;
import unnamed.SpUtils;
import unnamed.TimeFormatUtil;

public class ToolChallengeFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "ToolChallengeFragment";
    private Activity activity;
    private CircleStepProgressView progressView;
    private TextView timeTv;
    private TextView changeTargetTv;
    private ImageView startIv;

    private CountDownTimer countDownTimer;
    private CommonDialog setTimeDialog;
    private CommonDialog finishDialog;
    private CommonDialog stopDialog;


    /**
     * Makes startTimer return early while a countdown exists; stopTimer clears it.
     */
    private boolean timerRunning;
    /**
     * Whole seconds left, truncated on each tick; used only for the time text.
     */
    private int remainSeconds;//剩余时间
    /**
     * Shared by the timer and the set-time dialog: the dialog's +/- buttons change it directly,
     * and refreshUi overwrites it with the stored value.
     */
    private int targetSeconds;//当前选中时间
    /**
     * Drives the start icon's toggle and blocks the set-time dialog; cleared on confirmed stop and
     * on finish.
     */
    private boolean isChallenging;//是否挑战中


    /**
     * 初始化布局View
     */
    private void initViews(View rootView) {

        View backIv = rootView.findViewById(R.id.backIv);

        progressView = rootView.findViewById(R.id.progress);
        timeTv = rootView.findViewById(R.id.timeTv);
        changeTargetTv = rootView.findViewById(R.id.changeTargetTv);
        startIv = rootView.findViewById(R.id.startIv);

        startIv.setOnClickListener(this);
        changeTargetTv.setOnClickListener(this);
        backIv.setOnClickListener(this);

        refreshUi();


    }

    private void refreshUi() {//刷新UI

        // Shows a full ring in countdown mode with the stored target, whatever the timer did; runs
        // at start, after a stop, after a finish and after the set-time dialog.
        progressView.setPercentage(100);
        progressView.setCountDown(true);

        // Reloading here is what discards unsaved dialog steps and restores the full target after
        // a run.
        targetSeconds = SpUtils.INSTANCE.getInt("KEY_TOOL_CHALLENGE_TIME", 60);
        startIv.setImageResource(R.mipmap.tool_icon_challenge_star);
        timeTv.setText(TimeFormatUtil.formatSeconds(targetSeconds));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startIv) {
            // The icon is switched before the timer starts; startTimer itself returns early if
            // timerRunning is already set.
            if (!isChallenging) {
                isChallenging = true;
                startIv.setImageResource(R.mipmap.tool_icon_challenge_end);

                //开始挑战
                startTimer();
            } else {
                //停止挑战
                showStopDialog();
            }


        } else if (id == R.id.changeTargetTv) {//设置弹弹窗
            // Blocked mid-run because onTick divides by targetSeconds, so changing it would skew
            // the ring percentage against the running timer's duration.
            if (!isChallenging) {
                showSetTimeDialog();
            } else {
                ToastUtils.showShort("正在挑战中，请先结束挑战");
            }

        } else if (id == R.id.backIv) {//返回
            // activity is captured in onCreateView and stays null before that, in which case the
            // tap does nothing.
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    //1、弹出停止挑战对话框
    private void showStopDialog() {
        // The dialog is built once and reused; the countdown keeps running while it asks.
        if (stopDialog == null) {
            stopDialog = new CommonDialog(activity, false);
            stopDialog.setCanceledOnTouchOutside(false);
        }
        View rootView = View.inflate(activity, R.layout.dialog_tool_stop_challenge, null);
        Button leftBtn = rootView.findViewById(R.id.leftBtn);
        Button rightBtn = rootView.findViewById(R.id.rightBtn);

        leftBtn.setOnClickListener(view -> cancelStop(view));
        rightBtn.setOnClickListener(view -> confirmStop(view));

        // While the dialog is already showing, the freshly inflated view and its listeners are
        // dropped and the existing ones stay in use.
        if (!stopDialog.isShowing()) {
            stopDialog.setView(rootView);
            stopDialog.show();
        }
    }

    //2、点击取消，关闭停止挑战对话框
    private void cancelStop(View view) {
        stopDialog.dismiss();
    }

    //3、点击确定结束挑战，关闭对话框
    private void confirmStop(View view) {

        //停止记时
        stopDialog.dismiss();
        // The timer is stopped before isChallenging is cleared, then refreshUi resets the ring and
        // time to the full target.
        stopTimer();
        isChallenging = false;

        refreshUi();
    }

    //4、完成挑战对话框弹出！！
    private void showFinishDialog() {//完成挑战对话框！！！~

        // The reset comes before the stop-dialog check, so a finish while the stop dialog is open
        // still resets the page but shows no finish dialog; the stop dialog stays until answered,
        // and confirming it then only repeats the reset.
        isChallenging = false;
        refreshUi();

        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }

        if (finishDialog == null) {
            finishDialog = new CommonDialog(activity, false);
            finishDialog.setCanceledOnTouchOutside(false);
        }
        View rootView = View.inflate(activity, R.layout.dialog_tool_finish_challenge, null);
        Button rightBtn = rootView.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(view -> dismissFinishDialog(view));
        if (!finishDialog.isShowing()) {
            finishDialog.setView(rootView);
            finishDialog.show();
        }


    }

    //5、点知道了，就不显示！！
    private void dismissFinishDialog(View view) {
        finishDialog.dismiss();
    }


    //6、设置时间对话框
    private void showSetTimeDialog() {

        if (setTimeDialog == null) {
            // Only this dialog can be dismissed by back or an outside touch. Dismissing it leaves
            // the stored target unchanged, and refreshUi drops the +/- steps not confirmed.
            setTimeDialog = new CommonDialog(activity, true);
            setTimeDialog.setCanceledOnTouchOutside(true);
            setTimeDialog.setOnDismissListener(d -> refreshUi());
        }
        // stepTv starts from targetSeconds, which refreshUi keeps equal to the stored value while
        // no challenge runs.
        View rootView = View.inflate(activity, R.layout.dialog_tool_set_time, null);
        ImageView closeIv = rootView.findViewById(R.id.closeIv);
        TextView submitBtnTv = rootView.findViewById(R.id.submitBtnTv);
        ImageView stepLessIv = rootView.findViewById(R.id.stepLessIv);
        ImageView stepAddIv = rootView.findViewById(R.id.stepAddIv);
        TextView stepTv = rootView.findViewById(R.id.stepTv);

        stepTv.setText(TimeFormatUtil.formatSeconds(targetSeconds));//时间设置


        stepLessIv.setOnClickListener(v -> decreaseTime(stepTv, v));
        stepAddIv.setOnClickListener(v -> increaseTime(stepTv, v));

        closeIv.setOnClickListener(v -> cancelSetTime(v));
        submitBtnTv.setOnClickListener(v -> confirmSetTime(v));
        if (!setTimeDialog.isShowing()) {
            setTimeDialog.setView(rootView);
            setTimeDialog.show();
        }
    }

    //减少时间
    private void decreaseTime(TextView stepTv, View v) {
        // Clamped at 0, e.g. 60 → 30 → 0 → 0 on repeated taps.
        targetSeconds -= 30;//30秒 30秒递减
        if (targetSeconds < 0) {
            targetSeconds = 0;
        }
        stepTv.setText(TimeFormatUtil.formatSeconds(targetSeconds));
    }

    //增加时间
    private void increaseTime(TextView stepTv, View v) {

        // No upper bound is applied; each tap adds 30, e.g. 60 → 90.
        targetSeconds += 30;//30秒 30秒递增
        stepTv.setText(TimeFormatUtil.formatSeconds(targetSeconds));
    }

    //取消设置时间、
    private void cancelSetTime(View view) {
        setTimeDialog.dismiss();
    }

    //点击确定设置时间,写入SP中
    private void confirmSetTime(View v) {

        // refreshUi runs before dismiss, and the dismiss listener runs it again; both read the
        // value just stored.
        SpUtils.INSTANCE.putInt("KEY_TOOL_CHALLENGE_TIME", targetSeconds);//挑战时间
        refreshUi();
        setTimeDialog.dismiss();
    }


    public boolean isChallenging() {//判断当前是否正在挑战中
        return isChallenging;
    }


    private void startTimer() {

        if (timerRunning) {
            return;
        }

        // Cancels any previous timer before the reference is replaced, so at most one countdown
        // stays attached; it also sends a cancelTimerOut report on every start.
        stopTimer();

        timerRunning = true;
        // Duration is targetSeconds × 1000 ms with a tick every 200 ms, so a 60 s target gives
        // about 300 ticks.
        countDownTimer = new CountDownTimer(targetSeconds * 1000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are ignored once isActivityInvalid reports true, and also if the views are
                // gone.
                if (isActivityInvalid()) return;
                if (progressView == null || timeTv == null) {
                    return;
                }

                // Integer division truncates, so 59,800 ms left shows 59 s; the text can read up
                // to a second below the exact remainder.
                remainSeconds = (int) (millisUntilFinished / 1000);

                // Share of the full duration left, as 0–100; e.g. 45,000 ms of a 60 s target gives
                // 0.75, which becomes 75.
                int percentage = (int) (((float) millisUntilFinished / (targetSeconds * 1000)) * 100);
                progressView.setPercentage(percentage);
                timeTv.setText(TimeFormatUtil.formatSeconds(remainSeconds));
            }

            @Override
            public void onFinish() {
                if (isActivityInvalid()) return;

                if (progressView != null) {
                    progressView.setPercentage(0);
                }

                // stopTimer clears timerRunning so a later start can build a new timer;
                // showFinishDialog then resets isChallenging and the page.
                stopTimer();
                showFinishDialog();
            }
        }.start();
    }

    private void stopTimer() {
        EventReporter.report(TAG, "cancelTimerOut");

        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached here for the dialogs and the back button, which all use it as their Context.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tool_challenge, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its tick and finish callbacks stop once the fragment is
        // destroyed.
        stopTimer();
    }

    @Override
    public void initImmersionBar() {
        // Same colour settings as the other fragments, without the first call of their chain.
        ImmersionBar.with(this).ᛒ(true).Ꮷ("#ffffff").ཇ("#ffffff").ચ(true, 0.2f).ᐗ();
    }


}
