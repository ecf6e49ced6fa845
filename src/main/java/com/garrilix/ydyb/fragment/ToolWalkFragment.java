/*
 * Shows today's step count from a bound step-counting service, converts it into distance, walking
 * minutes and calories, tracks progress toward a step/distance/calorie goal kept in preferences,
 * and places the user in a cached leaderboard. Startup runs initViews, which finds views, requests
 * the leaderboard and draws once, then startStepService, whose connection callback reads the step
 * count and starts a three-second poll. Every changed reading goes through updateStepViews, which
 * refreshes goal bars, stat texts and the rank list, then posts a total-step event. The step
 * count, goals and service records are fields shared by these paths. A StepRefreshEvent rebinds
 * the service, and onDestroy stops polling and unbinds.
 */
package com.garrilix.ydyb.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppState;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.ToolSortDataBean;
import com.garrilix.common.dialog.CommonDialog;
import com.garrilix.common.event.StepRefreshEvent;
import com.garrilix.common.event.TotalStepEvent;
import com.garrilix.common.utils.NumberUtil;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.walk.utils.StepUtil;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.ToolSetTargetActivity;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepData;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.StepConversion;
import com.today.step.lib.TodayStepManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventReporter;
import unnamed.RankCallback;
import unnamed.RankLoader;
import unnamed.SpUtils;
import unnamed.MainHandler;
import unnamed.TimeFormatUtil;
import unnamed.Task;
import unnamed.UserManager;

public class ToolWalkFragment extends BaseFragment implements View.OnClickListener {

    private TextView targetCaloriesTv;
    /**
     * Today's steps as the service reports them plus AppState.stepOffset; it feeds every progress
     * bar, stat text and the user's own leaderboard entry.
     */
    private int stepSum;
    private RecyclerView sortRecyclerView;
    private ProgressBar targetDisProgress;
    private TextView stepMileageTv;
    /**
     * Keeps startStepTimer from starting a second poll when the service connects again; nothing
     * here clears it.
     */
    private boolean stepTimerStarted;
    /**
     * JSON array of per-day step records from the service, parsed in postTotalStepEvent; it stays
     * null until the first connection.
     */
    private String stepRecordsJson;
    private TextView stepTv;
    private ProgressBar targetStepProgress;
    private TextView setTargetTv;
    private CommonDialog targetDialog;
    private ProgressBar targetCaloriesProgress;
    private TextView caloriesTv;
    private RankLoader rankLoader;
    private TextView stepCountTv;
    private ISportStepInterface stepService;
    private CommonRecyclerAdapter<ToolSortDataBean.RankBean> rankAdapter;
    private ImageView imageIv;
    private TextView targetStepTv;
    private TextView nameTv;
    private FragmentActivity activity;
    private TextView targetDisTv;
    private Gson gson;
    private TextView numTv;
    private Timer stepTimer;
    /** The step service's latest connection, let go when the next one is made and in onDestroy. */
    private ServiceConnection serviceConnection;
    private TextView stepTimeTv;
    private String logTag = "DT-ToolWalkFragment";

    /**
     * Default goals, kept until refreshTargetViews reads a saved string with three
     * underscore-separated parts; the dialog only ever changes targetStep.
     */
    private int targetStep = 6000;
    private int targetDistance = 1000;
    private int targetCalories = 200;

    /**
     * Saves the three goals as one underscore-joined string, e.g. 6500_1000_200, which is the
     * format refreshTargetViews splits back; the views are refreshed before the dialog is
     * dismissed.
     */
    private void saveTargetAndRefresh(View view) {
        SpUtils.put("KEY_TOOL_TARGET_STEP", targetStep + "_" + targetDistance + "_" + targetCalories);
        refreshTargetViews();
        targetDialog.dismiss();
    }

    /**
     * Fills the pinned row for the current user: "我" (me) in the number slot, the nickname or "游客"
     * (guest) when ranked, and "未上榜" (not on the board) otherwise. The ranked flag is set only by
     * updateRankList, when the user beats an entry.
     */
    private void showMyRank(ToolSortDataBean.RankBean myRankBean) {
        if (isActivityInvalid() || numTv == null || imageIv == null || nameTv == null || stepTv == null || myRankBean == null) {
            return;
        }
        numTv.setText("我");
        if (myRankBean.isRank()) {
            nameTv.setText(TextUtils.isEmpty(myRankBean.getUname())? "游客" : myRankBean.getUname());
        } else {
            nameTv.setText("未上榜");
        }
        Glide.with(activity).load(myRankBean.getPic()).error(R.drawable.biz_img_head).into(imageIv);
        stepTv.setText(myRankBean.getBu_shu() + "");
    }

    /**
     * Lowers the goal by 500 steps, clamped at zero, e.g. 300 becomes -200 and then 0. The field
     * changes at once, but it is only saved on submit, so a closed dialog leaves the new value in
     * memory until refreshTargetViews reloads a saved string.
     */
    private void decreaseTargetStep(TextView targetStepTv, View view) {
        targetStep -= 500;
        if (targetStep < 0) {
            targetStep = 0;
        }
        targetStepTv.setText(targetStep + "步");
    }

    /**
     * Reloads goals from preferences, then sets each bar's maximum to its goal and its progress to
     * the current amount converted by StepConversion. Fields are overwritten only when the split
     * gives at least three parts, e.g. "8000_1500_300" gives 8000, 1500 and 300. With nothing
     * saved, the empty string splits into one part and the goals stay as they are.
     */
    private void refreshTargetViews() {
        if (isActivityInvalid() || targetStepProgress == null || targetStepTv == null || targetDisProgress == null || targetDisTv == null || targetCaloriesProgress == null || targetCaloriesTv == null) {
            return;
        }
        String targetStr = SpUtils.getString("KEY_TOOL_TARGET_STEP", "");
        String[] targetStrs = targetStr.split("_");
        if (targetStrs.length > 2) {
            targetStep = StepUtil.parseInt(targetStrs[0]);
            targetDistance = StepUtil.parseInt(targetStrs[1]);
            targetCalories = StepUtil.parseInt(targetStrs[2]);
        }

        targetStepProgress.setMax(targetStep);
        targetDisProgress.setMax(targetDistance);
        targetCaloriesProgress.setMax(targetCalories);
        setTargetTv.setText("目标 " + targetStep);

        // Progress is set after the maxima because ProgressBar clamps progress to its max, so
        // setting it against an older, smaller max would cut it off.
        targetStepProgress.setProgress(stepSum);
        targetDisProgress.setProgress((int) StepConversion.metres(stepSum));
        targetCaloriesProgress.setProgress((int) StepConversion.kilocalories(stepSum));

        targetStepTv.setText(Html.fromHtml(getString(R.string.tool_target_step_step, targetStep)));
        targetDisTv.setText(Html.fromHtml(getString(R.string.tool_target_step_meter, targetDistance)));
        targetCaloriesTv.setText(Html.fromHtml(getString(R.string.tool_target_step_calories, targetCalories)));
    }

    private void dismissTargetDialog(View view) {
        targetDialog.dismiss();
    }

    /**
     * Central redraw after each step change. Goal views are refreshed first; the stat texts, rank
     * list and total-step event follow only when all four stat views were found.
     */
    private void updateStepViews() {
        EventReporter.log(logTag, "----initSetp----onServiceConnected mStepSum = +" + stepSum);
        if (isActivityInvalid()) {
            return;
        }
        refreshTargetViews();

        if (stepCountTv != null && stepMileageTv != null && stepTimeTv != null && caloriesTv != null) {
            stepCountTv.setText(Html.fromHtml(getString(R.string.tool_step_count, stepSum)));
            stepMileageTv.setText(Html.fromHtml(getString(R.string.tool_step_to_distance1, NumberUtil.format(StepConversion.kilometres(stepSum)))));
            // Whole walking minutes by integer division, e.g. 150 seconds gives 2.
            int currentStepTime = StepConversion.seconds(stepSum) / 60;
            stepTimeTv.setText(Html.fromHtml(getString(R.string.tool_step_times, currentStepTime)));
            caloriesTv.setText(Html.fromHtml(getString(R.string.tool_step_calories, NumberUtil.format(StepConversion.kilocalories(stepSum)))));

            updateRankList();
            postTotalStepEvent();
        }
    }

    /**
     * Builds an entry for the current user with position -1 and the current steps, then splices it
     * into the leaderboard cached in preferences by loadRankData. The entry is inserted before the
     * first entry with fewer steps and marked ranked at that index. With zero steps, or when no
     * entry is lower, it stays unranked and is not inserted. Example: entries of 9000, 7000 and
     * 5000 steps and a stepSum of 8000 give index 1 and the list 9000, 8000, 7000, 5000.
     */
    private void updateRankList() {
        if (isActivityInvalid()) {
            return;
        }
        //组装自己的数据
        ToolSortDataBean.RankBean myRankBean = new ToolSortDataBean.RankBean();
        myRankBean.setPosition(-1);
        int uid = StepUtil.parseInt(UserManager.getInstance().getUserId());
        myRankBean.setId(uid);
        myRankBean.setUname(UserManager.getInstance().getNickName());
        myRankBean.setPic(UserManager.getInstance().getAvatar());
        myRankBean.setBu_shu(stepSum);

        String rankDataJson = SpUtils.getString("KEY_TOOL_STEP_RANK_DATA", "");
        if (gson == null) {
            gson = new Gson();
        }
        // Gson returns null for an empty string, so with no cache only the pinned row is shown.
        List<ToolSortDataBean.RankBean> rankList = gson.fromJson(rankDataJson, new TypeToken<List<ToolSortDataBean.RankBean>>() {
        }.getType());
        if (rankList == null || rankList.isEmpty()) {
            showMyRank(myRankBean);
            return;
        }

        if (stepSum > 0) {
            for (int i = 0, size = rankList.size(); i < size; i++) {
                ToolSortDataBean.RankBean rankBean = rankList.get(i);
                if (stepSum > rankBean.getBu_shu()) {
                    myRankBean.setRank(true);
                    myRankBean.setPosition(i);
                    rankList.add(i, myRankBean);
                    break;
                }
            }
        }
        showMyRank(myRankBean);
        // The adapter is built once and reused; each call swaps in the whole list.
        if (rankAdapter == null) {
            rankAdapter = new CommonRecyclerAdapter<ToolSortDataBean.RankBean>(activity, R.layout.item_tool_step_sort) {

                @Override
                public void onUpdate(BaseAdapterHelper helper, ToolSortDataBean.RankBean item, int position) {
                    if (item == null) {
                        return;
                    }

                    final TextView numTv = helper.getView(R.id.numTv);
                    TextView nameTv = helper.getView(R.id.nameTv);
                    TextView stepTv = helper.getView(R.id.stepTv);
                    ImageView imageIv = helper.getView(R.id.imageIv);

                    // The top three rows show medal images instead of numbers. From the fourth row
                    // on, the text is the one-based position and the background is cleared,
                    // because recycled rows may still carry a medal.
                    if (position == 0) {
                        numTv.setText("");
                        numTv.setBackgroundResource(R.mipmap.tool_icon_img_one);
                    } else if (position == 1) {
                        numTv.setText("");
                        numTv.setBackgroundResource(R.mipmap.tool_icon_img_two);
                    } else if (position == 2) {
                        numTv.setText("");
                        numTv.setBackgroundResource(R.mipmap.tool_icon_img_three);
                    } else {
                        numTv.setText(position + 1 + "");
                        numTv.setBackgroundResource(0);
                    }

                    nameTv.setText(item.getUname());
                    stepTv.setText(item.getBu_shu() + "");
                    Glide.with(activity).load(item.getPic()).error(R.drawable.biz_img_head).into(imageIv);
                }
            };
        }

        sortRecyclerView.setAdapter(rankAdapter);
        rankAdapter.replaceAll(rankList);
    }

    /**
     * The loader is created once. A non-empty result is cached as JSON and then redrawn by
     * updateRankList, which reads it back from preferences; an empty result keeps the previous
     * cache, and a failure only logs and shows a toast.
     */
    private void loadRankData() {
        if (rankLoader == null) {
            rankLoader = new RankLoader(new RankCallback<ToolSortDataBean>() {
                @Override
                public void onSuccess(ToolSortDataBean toolSortDataBean, int loadType) {
                    if (isActivityInvalid()) {
                        return;
                    }

                    List<ToolSortDataBean.RankBean> rankList = toolSortDataBean.getRank();
                    if (rankList == null || rankList.isEmpty()) {
                        return;
                    }
                    if (gson == null) {
                        gson = new Gson();
                    }
                    SpUtils.put("KEY_TOOL_STEP_RANK_DATA", gson.toJson(rankList));
                    updateRankList();
                }

                @Override
                public void onFail(String errMsg, int i) {
                    EventReporter.log(logTag, "onLoadDataFail errMsg=" + errMsg);
                    if (isActivityInvalid()) {
                        return;
                    }
                    ToastUtils.showShort("获取步数排行榜失败！");
                }
            });
        }

        rankLoader.loadRank(UserManager.getInstance().getUserId());
    }


    /**
     * The last two calls request the leaderboard and draw with the current stepSum, which is 0 on
     * first creation, so cached rankings appear before the service connects.
     */
    private void initViews(View rootView) {
        stepCountTv = rootView.findViewById(R.id.stepCountTv);
        stepMileageTv = rootView.findViewById(R.id.stepMileageTv);
        stepTimeTv = rootView.findViewById(R.id.stepTimeTv);
        caloriesTv = rootView.findViewById(R.id.caloriesTv);
        TextView setStepTargetTv = rootView.findViewById(R.id.setStepTargetTv);

        targetStepProgress = rootView.findViewById(R.id.targetStepProgress);
        targetDisProgress = rootView.findViewById(R.id.targetDisProgress);
        targetCaloriesProgress = rootView.findViewById(R.id.targetCaloriesProgress);
        targetStepTv = rootView.findViewById(R.id.targetStepTv);
        targetDisTv = rootView.findViewById(R.id.targetDisTv);
        targetCaloriesTv = rootView.findViewById(R.id.targetCaloriesTv);
        setTargetTv = rootView.findViewById(R.id.setTargetTv);

        sortRecyclerView = rootView.findViewById(R.id.sortRecyclerView);

        numTv = rootView.findViewById(R.id.numTv);
        imageIv = rootView.findViewById(R.id.imageIv);
        nameTv = rootView.findViewById(R.id.nameTv);
        stepTv = rootView.findViewById(R.id.stepTv);

        setTargetTv.setOnClickListener(this);
        setStepTargetTv.setOnClickListener(this);

        loadRankData();
        updateStepViews();
    }


    /**
     * Starts and binds the step service, passing the notification preference with a default of
     * true. A failed start is only logged, and binding still goes ahead.
     */
    private void startStepService() {
        TodayStepManager.init(AppState.appContext);
        Intent intent = new Intent(activity, TodayStepService.class);
        intent.putExtra("enableNotification", SpUtils.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true));
        try {
            activity.startService(intent);
        } catch (Exception e) {
            EventReporter.log(logTag, "----initSetp----onServiceConnected 服务启动失败");
        }

        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // Reads the first count with the offset, then the day records. A
                    // RemoteException skips this redraw, but the poll still starts below.
                    stepSum = stepService.getCurrentTimeSportStep() + AppState.stepOffset;
                    stepRecordsJson = stepService.getTodaySportStepArray();

                    updateStepViews();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                EventReporter.log(logTag, "----initSetp----onServiceConnected 服务已启动");
                // Called on every connection, including rebinding after a StepRefreshEvent;
                // stepTimerStarted keeps a single timer running.
                startStepTimer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running. Each call makes a new
        // connection object, after the one before it was unbound.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Adds up the service's per-day records into one total, replacing today's record with the live
     * stepSum so the total matches the screen. Example: 3000 yesterday and 1200 recorded today
     * with a stepSum of 1500 posts 4500. With no records yet, or an empty list, nothing is posted.
     */
    private void postTotalStepEvent() {
        if (isActivityInvalid()) {
            return;
        }

        if (gson == null) {
            gson = new Gson();
        }

        List<TodayStepData> stepDataList = gson.fromJson(stepRecordsJson, new TypeToken<List<TodayStepData>>() {
        }.getType());

        if (stepDataList == null || stepDataList.isEmpty()) {
            return;
        }

        long totalStep = 0;
        // Each record's day string is compared with today's date formatted with DATE_PATTERN; only
        // an exact text match is replaced.
        String curDateStr = TimeFormatUtil.format(System.currentTimeMillis(), TimeFormatUtil.DATE_PATTERN);
        for (TodayStepData data : stepDataList) {
            if (TextUtils.equals(curDateStr, data.getToday())) {
                data.setStep(stepSum);
            }
            totalStep += data.getStep();
        }

        // The long total is cut to int for the event.
        EventBus.getDefault().post(new TotalStepEvent((int) totalStep));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code onClick uses for the goal screen. The goal views are reloaded
        // 300 ms later through MainHandler, whatever the resultCode.
        if (requestCode == 10000) {
            MainHandler.postDelayed(new Task() {
                @Override
                public void run() {
                    refreshTargetViews();
                }
            }, 300);
        }
    }

    /**
     * Raises the goal by 500 steps with no upper limit. As with decreasing, the field changes now
     * and saving waits for submit.
     */
    private void increaseTargetStep(TextView targetStepTv, View view) {
        targetStep += 500;
        targetStepTv.setText(targetStep + "步");
    }

    /**
     * The dialog is created once, but a new content view with fresh listeners is inflated on each
     * call. It is attached only when the dialog is not already showing, so a call made while it is
     * open leaves the old view in place.
     */
    private void showTargetDialog() {
        if (targetDialog == null) {
            targetDialog = new CommonDialog(activity, true);
            targetDialog.setCanceledOnTouchOutside(true);
        }

        View view = View.inflate(activity, R.layout.dialog_set_target_step, null);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        TextView submitBtnTv = view.findViewById(R.id.submitBtnTv);
        ImageView stepLessIv = view.findViewById(R.id.stepLessIv);
        ImageView stepAddIv = view.findViewById(R.id.stepAddIv);
        TextView stepTv = view.findViewById(R.id.stepTv);

        stepTv.setText(targetStep + "步");

        // 减少目标步数
        stepLessIv.setOnClickListener(v -> {
            decreaseTargetStep(stepTv, v);
        });

        // 增加目标步数
        stepAddIv.setOnClickListener(v -> {
            increaseTargetStep(stepTv, v);
        });

        closeIv.setOnClickListener(v -> {
            dismissTargetDialog(v);
        });

        submitBtnTv.setOnClickListener(v -> {
            saveTargetAndRefresh(v);
        });


        if (!targetDialog.isShowing()) {
            targetDialog.setView(view);
            targetDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The goal text opens the full goal screen for a result; setTargetTv opens the in-place
        // step dialog.
        switch (v.getId()) {
            case R.id.setStepTargetTv:
                // 设置步数目标
                Intent intent = new Intent(activity, ToolSetTargetActivity.class);
                startActivityForResult(intent, 10000);
                break;
            case R.id.setTargetTv:
                // 设置计步目标对话框
                showTargetDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1,注册
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tool_walk, container, false);
        initViews(rootView);

        // Bound after initViews, so the views exist when the connection callback redraws.
        startStepService();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 1,注销
        EventBus.getDefault().unregister(this);

        // The poll is stopped before unbinding.
        stopStepTimer();
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 2,定义处理数据的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toolStepDataEvent(StepRefreshEvent event) {
        if (event != null && event.isRefresh()) {
            startStepService();
        }
    }


    /**
     * Polls every 3000 ms, starting at once. Each tick on the Timer thread hands work to
     * MainHandler.runOnUi, which reads steps plus the offset; on a RemoteException it keeps the
     * old value, and it redraws only when the count changed. Before the service connects,
     * stepService is null and ticks do nothing.
     */
    public void startStepTimer() {
        if (stepTimerStarted) {
            return;
        }
        EventReporter.log(logTag, "countdown== startStepTime");
        stepTimerStarted = true;

        stepTimer = new Timer();
        stepTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                MainHandler.runOnUi(new Task() {
                    @Override
                    public void run() {
                        if (stepService == null) {
                            return;
                        }

                        int newStepNum = stepSum;
                        try {
                            newStepNum = stepService.getCurrentTimeSportStep() + AppState.stepOffset;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        EventReporter.log(logTag, "----initSetp----onServiceConnected step = " + newStepNum);

                        // An unchanged count skips the redraw, so the rank list and total-step
                        // event are not rebuilt every three seconds.
                        if (stepSum != newStepNum) {
                            stepSum = newStepNum;
                            updateStepViews();
                        }
                    }
                });
            }
        }, 0, 3000);
    }

    /**
     * Sets the status bar through ImmersionBar with white colour values and the flags shown.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.ᛒ(true);
        immersionBar.Ꮷ("#ffffff");
        immersionBar.ཇ("#ffffff");
        immersionBar.ચ(true, 0.2f);
        immersionBar.ᐗ();
    }

    /**
     * Cancels and purges the timer, then drops it, so a second call finds null and does nothing.
     */
    public void stopStepTimer() {
        if (stepTimer != null) {
            stepTimer.cancel();
            stepTimer.purge();
            stepTimer = null;
        }
    }

}
