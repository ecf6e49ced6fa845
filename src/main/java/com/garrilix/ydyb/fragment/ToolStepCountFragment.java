/*
 * Shows the user's step counts by binding to TodayStepService, reading today's total plus
 * AppState.stepOffset and a JSON array of per-day records. The current week goes to a
 * ShadowGraphView and the parsed records go to a RecyclerView. onCreateView finds the views, then
 * binds; onServiceConnected takes the first reading, calls refreshStepData and starts a Timer. The
 * Timer polls every three seconds on the main thread and refreshes only when the total changes.
 * refreshStepData parses stepJson in buildWeekData, putting currentSteps into today's record and
 * building seven Monday-first values; refreshAdapter then shows the parsed list. onDestroy cancels
 * the timer and unbinds the service.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.app.AppState;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.view.ShadowGraphView;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepData;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.TodayStepManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.EventReporter;
import unnamed.MainHandler;
import unnamed.Task;
import unnamed.SpUtils;
import unnamed.TimeFormatUtil;

public class ToolStepCountFragment extends BaseFragment implements View.OnClickListener {
    private String tag = "ToolStepCountFragment";
    private ShadowGraphView graphView;
    /**
     * Seven values for the graph, Monday first; cleared and refilled on each rebuild.
     */
    private final List<Integer> stepCounts = new ArrayList<>();
    /**
     * Refilled from weekDays on each rebuild, so the graph always gets seven labels matching the
     * seven values.
     */
    private final List<String> weekLabels = new ArrayList<String>();
    private final String[] weekDays = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private Activity activity;
    /**
     * Raw JSON from the service, replaced on each read and parsed again by buildWeekData.
     */
    private String stepJson;
    private List<TodayStepData> stepList;
    private Gson gson;
    /**
     * Last total including the offset; the polling task compares against it to decide whether to
     * redraw.
     */
    private int currentSteps;
    private ISportStepInterface stepService;
    private CommonRecyclerAdapter<TodayStepData> adapter;
    private RecyclerView recyclerView;
    private Timer timer;
    /** The step service's connection, let go in onDestroy. */
    private ServiceConnection stepConnection;
    /**
     * Set once the timer starts so a later onServiceConnected cannot start a second timer.
     */
    private boolean counting;

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<TodayStepData>(activity, R.layout.item_tool_sc_all) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, TodayStepData item, int position) {
                    TextView dateTv = helper.getView(R.id.dateTv);
                    TextView stepTv = helper.getView(R.id.stepTv);
                    dateTv.setText(item.getToday());
                    stepTv.setText(item.getStep() + "");

                }
            };
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // A null or empty list returns before replaceAll, so the rows from the previous refresh
        // stay.
        if (stepList == null || stepList.isEmpty()) {
            return;
        }
        adapter.replaceAll(stepList);
    }


    private void refreshStepData() {
        if (isActivityInvalid()) {
            return;
        }
        // Order matters: buildWeekData parses stepList, which refreshAdapter then hands to the
        // adapter.
        buildWeekData();
        refreshAdapter();
    }


    private void buildWeekData() {
        if (gson == null) {
            gson = new Gson();
        }
        stepList = gson.fromJson(stepJson, new TypeToken<List<TodayStepData>>() {
        }.getType());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TimeFormatUtil.DATE_PATTERN);
        if (stepList == null || stepList.isEmpty() || stepCounts == null || graphView == null) {
            return;
        }
        // Reverses the parsed list in place; the adapter later shows this same reversed list, and
        // the Monday scan below walks it in this order.
        Collections.reverse(stepList);
        String today = TimeFormatUtil.format(System.currentTimeMillis(), TimeFormatUtil.DATE_PATTERN);
        stepCounts.clear();
        int days = 0;
        boolean fromMonday = false;
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day, this moves to the Monday of the current week: on a
        // Wednesday it goes back two days, on a Sunday back six.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Formatted with the same DATE_PATTERN as today, so the string comparisons against
        // getToday match.
        String mondayStr = simpleDateFormat.format(monday.getTime());
        // Collect up to seven days of steps starting from this week's Monday
        for (TodayStepData stepData : stepList) {
            if (TextUtils.equals(today, stepData.getToday())) {
                // Today's stored value is replaced by currentSteps, which already includes
                // AppState.stepOffset.
                stepData.setStep(currentSteps);
            }
            // Nothing is collected until a record matches this week's Monday; if none does,
            // fromMonday stays false and all seven values come from the zero padding.
            if (stepData.getToday().equals(mondayStr)) {
                fromMonday = true;
            }
            if (fromMonday) {
                // Keeps at most seven days. days still counts past seven, but nothing more is added.
                if (days < 7) {
                    stepCounts.add((int) (stepData.getStep()));
                }
                days++;
            }
        }
        // Pad the remaining days of the week with zero
        if (stepCounts.size() < 7) {
            int missingDays = 7 - stepCounts.size();
            for (int i = 0; i < missingDays; i++) {
                stepCounts.add(0);
            }
        }
        weekLabels.clear();
        Collections.addAll(weekLabels, weekDays);
        graphView.setData(stepCounts, weekLabels);
    }


    private void onBackClicked(View view) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void bindStepService() {
        // The manager is initialised before the service is started and bound.
        TodayStepManager.init(AppState.appContext);
        Intent intent = new Intent(activity, TodayStepService.class);
        // The preference defaults to true and reaches the service as the enableNotification extra.
        boolean showStepNotification = SpUtils.INSTANCE.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true);
        intent.putExtra("enableNotification", showStepNotification);
        try {
            // An exception from starting the service is caught and ignored, and the bind below
            // still runs.
            activity.startService(intent);
        } catch (Exception e) {

        }
        // The connection is stored so onDestroy can unbind it.
        activity.bindService(intent, stepConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // The same stepOffset is added in the timer, so both totals stay
                    // comparable.
                    int step = stepService.getCurrentTimeSportStep() + AppState.stepOffset;
                    currentSteps = step;
                    stepJson = stepService.getTodaySportStepArray();
                    refreshStepData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                EventReporter.log(tag, "----initSetp----onServiceConnected 服务已启动");
                // Reached even when the first reading threw, so polling still starts and retries
                // every tick.
                startStepTimer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, 1);
    }


    private void initViews(View view) {
        graphView = view.findViewById(R.id.sgView);
        recyclerView = view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.backIv).setOnClickListener(v -> onBackClicked(v));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_step_count, container, false);
        initViews(view);
        // Called after initViews because the connection callback draws into graphView and
        // recyclerView.
        bindStepService();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling stops and the step service is let go with the page.
        if (timer != null) {
            // Stops the polling so no further task is queued to the main thread.
            timer.cancel();
        }
        if (stepConnection != null) {
            activity.unbindService(stepConnection);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.ᛒ(true);
        immersionBar.Ꮷ("#ffffff");
        immersionBar.ཇ("#ffffff");
        immersionBar.ચ(true, 0.2f);
        immersionBar.ᐗ();
    }

    public void startStepTimer() {
        if (counting) {
            return;
        }
        EventReporter.log(tag, "countdown== startStepTime");
        counting = true;
        // A new Timer each start; the counting flag above keeps it to one.
        timer = new Timer();
        // Poll the step service every 3 seconds and refresh when the count changes
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts work; the service calls and view updates run on the
                // main thread through MainHandler.
                MainHandler.runOnUi(new Task() {
                    @Override
                    public void run() {
                        if (stepService != null) {
                            int step = 0;
                            try {
                                step = stepService.getCurrentTimeSportStep() + AppState.stepOffset;
                                stepJson = stepService.getTodaySportStepArray();
                            } catch (RemoteException e) {
                                // A failed call keeps today's count as it was.
                                e.printStackTrace();
                                return;
                            }
                            EventReporter.log(tag, "----initSetp----onServiceConnected step = " + step);
                            // An unchanged total skips parsing and redrawing, even though stepJson
                            // was just refreshed.
                            if (currentSteps != step) {
                                currentSteps = step;
                                refreshStepData();
                            }
                        }
                    }
                });

            }
        }, 0, 3 * 1000);
    }
}
