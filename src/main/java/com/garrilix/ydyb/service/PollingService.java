/*
 * Runs a 3-second polling loop that measures network speed, shows it in a floating window, and
 * accrues two reward gold totals. One total comes from network traffic and one from charging; each
 * is posted over EventBus and saved with SpUtils. onCreate starts the loop through a WeakHandler:
 * pollRunnable reschedules itself and sends message 101, which handleMsg processes. Clients bind
 * through LocalBinder to reach the instance and call setFlowEnabled. The two started flags gate
 * accrual, and handleMsg clears them when accrual must stop. onDestroy stops the loop and writes
 * both totals.
 */
package com.garrilix.ydyb.service;

import android.app.Service;
import android.app.usage.NetworkStatsManager;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.common.app.AppState;
import com.garrilix.common.event.FlowRewardEvent;
import com.garrilix.common.event.PowerRewardEvent;
import com.garrilix.common.helper.TrafficHelper;
import com.garrilix.common.utils.ChargeUtils;
import com.garrilix.common.utils.ToolUtils;
import com.garrilix.walk.utils.UsageAccessHelper;

import org.greenrobot.eventbus.EventBus;

import unnamed.EventReporter;
import unnamed.SpUtils;
import unnamed.FloatWindowManager;

public class PollingService extends Service implements WeakHandler.IHandler {

    private String logTag = "PollingService";
    private NetworkStatsManager networkStatsManager;
    private TrafficHelper trafficHelper;
    private long dayStartTime, monthStartTime;

    /**
     * Counts seconds in steps of 3 per tick, starting at -1; handleMsg uses it to send traffic
     * notifications for about two minutes and then pause for about one.
     */
    public int notifyCount = -1;
    /**
     * Baselines for the per-tick speed deltas, read when the service object is built and refreshed
     * on every tick.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTxBytes = TrafficStats.getTotalTxBytes();

    private WeakHandler handler;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before sending keeps one tick every 3000 ms; the chain only ends when
            // stopPolling removes this runnable.
            handler.postDelayed(pollRunnable, 3000);
            Message message = handler.obtainMessage();
            message.what = 101;
            handler.sendMessage(message);
        }
    };


    public class LocalBinder extends Binder {
        public PollingService getService() {
            return PollingService.this;
        }
    }

    //    一、流量发放相关参数定义
    //1)流量奖励金币总数
    private double flowGoldCount, flowGoldLimit,flowIdleGoldRate, flowGoldPerKb;
    //2)使用时间内获得的流量总数
    private long flowCount;
    //3)是否开启积攒流量奖励
    private boolean isFlowStarted;
    //4)积攒流量时为了避免重复上报，记录上次上报时的金币数
    private int flowGoldReported;
    //5)积攒达到上限标志
    private boolean flowLimitReached;
    // 二、 充电奖励相关参数定义
    //6)充电奖励金币总数
    private double powerGoldCount ;
    private double powerGoldLimit;
    private double powerGoldRate;

    //7)每次充电开启积攒充电奖励
    private boolean isPowerStarted;  //默认false
    //8)积攒金币数量达到当天上限标志
    private boolean powerLimitReached; //默认false
    /**
     * Whole-gold value of powerGoldCount at the last report with a non-zero increment, so
     * increments below 1 build up until they reach 1.
     */
    private int powerGoldReported;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new WeakHandler(this);
        // Polling starts on creation whatever the reward flags are, so speed updates run even with
        // no reward active.
        handler.postDelayed(pollRunnable, 0);
        if (networkStatsManager == null)
            networkStatsManager = (NetworkStatsManager) getSystemService(NETWORK_STATS_SERVICE);
        trafficHelper = new TrafficHelper(networkStatsManager);
        // Both start times are taken once here and used by every later traffic query.
        dayStartTime = TrafficHelper.getDayStartTime();
        monthStartTime = TrafficHelper.getMonthStartTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, which gives the client this instance.
        return binder;
    }

    private LocalBinder binder = new LocalBinder();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        EventReporter.log(logTag, "onDestroy ");
        // Ticks are removed before the totals are written, so none runs after this save.
        stopPolling();
        //保存流量积攒
        saveFlowReward();
        //保存充电积攒
        savePowerReward();

        super.onDestroy();
    }

    private void saveFlowReward() {
        //保存流量积攒
        SpUtils.putDouble("KEY_FLOW_REWARD_GOLD", flowGoldCount);
        SpUtils.putLong("KEY_FLOW_COUNT", flowCount);
    }

    private void savePowerReward() {
        //保存充电积攒
        SpUtils.putDouble("KEY_POWER_REWARD_GOLD", powerGoldCount);
    }

    private void stopPolling() {
        EventReporter.log(logTag, "removeCallbacks");
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Passing null also drops any queued message 101, not just the runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    //获取本月流量
    private long getMonthTraffic() {
        if (trafficHelper == null)
            return 0;
        // Sum of mobile and Wi-Fi bytes from the month start to now; 0 when trafficHelper is
        // absent.
        long dayMobileCount = trafficHelper.getMobileTraffic(this, monthStartTime, System.currentTimeMillis());
        long dayWifiCount = trafficHelper.getWifiTraffic(monthStartTime, System.currentTimeMillis());
        long monthTraffic = dayMobileCount + dayWifiCount;
        EventReporter.log(logTag, "monthMobileCount = " + dayMobileCount + " monthWifiCount = " + dayWifiCount);
        return monthTraffic;
    }

    private int getRxSpeed() {
        long netDown = TrafficStats.getTotalRxBytes() - lastRxBytes;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        // Ticks are 3 s apart, so the delta becomes bytes per second: 30720 bytes since the last
        // tick gives 10240. The long is cast to int before the division.
        return (int) netDown / 3;
    }

    private int getTxSpeed() {
        long netUp = TrafficStats.getTotalTxBytes() - lastTxBytes;
        lastTxBytes = TrafficStats.getTotalTxBytes();
        return (int) netUp / 3;
    }

    private void updateNetStats(long netUp, long netDown) {
        // From Android M on, the window is touched only when usage access is granted; otherwise
        // the whole speed update is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !UsageAccessHelper.hasUsageAccess(this)) {
            return;
        }
        if (!FloatWindowManager.getInstance().isShowing()) {
            FloatWindowManager.getInstance().startFloatWindow();
            FloatWindowManager.getInstance().createWindow(AppState.appContext);
        }
        FloatWindowManager.getInstance().updateSpeed(netUp, netDown);
    }

    private void notifyTrafficEvent(int powerPercent, long todayTraffic, long monthTraffic) {
    }

    //获取今日流量
    private long getTodayTraffic() {
        if (trafficHelper == null)
            return 0;
        long dayMobileCount = trafficHelper.getMobileTraffic(this, dayStartTime, System.currentTimeMillis());
        long dayWifiCount = trafficHelper.getWifiTraffic(dayStartTime, System.currentTimeMillis());
        long todayTraffic = dayMobileCount + dayWifiCount;
        EventReporter.log(logTag, "todayMobileCount = " + dayMobileCount + " todayWifiCount = " + dayWifiCount);
        return todayTraffic;
    }

    //开启积攒流量
    public void setFlowEnabled(boolean isEnabled) {
        // Enabling restarts the polling chain. Disabling only clears the flag, so ticks and speed
        // updates go on.
        this.isFlowStarted = isEnabled;
        if (isEnabled)
            startPolling();
    }

    private void startPolling() {
        // Clearing first keeps a single chain of pollRunnable; the restart posts after 300 ms
        // instead of a full interval.
        stopPolling();
        if (handler != null) {
            EventReporter.log(logTag, "sendMag");
            //之后每3秒轮询一次
            handler.postDelayed(pollRunnable, 300);
        }
    }

    @Override
    public void handleMsg(Message message) {
        if (101 == message.what) {
            int netDown = getRxSpeed();
            int netUp = getTxSpeed();
            updateNetStats(netUp, netDown);
            EventReporter.log(logTag, "netSpeed = " + netDown + " netUpSpeed = " + netUp + " notifyCount = " + notifyCount);
            // From -1, notifyCount runs 2, 5 … 119 (eligible), then 122 … 179 (skipped). Then 182
            // is eligible and resets it to 0, and += 3 makes it 3, so the cycle repeats from
            // there.
            if (0 <= notifyCount && notifyCount < 120 ||
                    180 < notifyCount) {
                if (ToolUtils.isToolApp()) {
                    notifyTrafficEvent(0, getTodayTraffic(), getMonthTraffic());
                    EventReporter.log(logTag, "ToolFlowNetEvent notifyCount = " + notifyCount);
                }
                if (notifyCount > 180) {
                    notifyCount = 0;
                }
            }
            notifyCount += 3;

            if (isFlowStarted) {
                if (netDown > 1024) { //有网速
                    flowCount = flowCount + netDown;
                    //本次轮询间隔内的流量所换算成的金币，单次最多300
                    double goldOfInTime = (netDown >> 10) * flowGoldPerKb;

                    if (goldOfInTime >= 300) {
                        goldOfInTime = 300;
                    }
                    flowGoldCount = flowGoldCount + goldOfInTime;
                    EventReporter.log(logTag, "网速增加金币 = " + goldOfInTime);
                } else { //无网速
                    //无流量时的增加的金币数
                    double goldOfNoFlow = flowIdleGoldRate * 3;
                    flowGoldCount = flowGoldCount + goldOfNoFlow;
                    EventReporter.log(logTag, "无网速时，每3秒时间增加金币 = " + goldOfNoFlow);
                }

                //是否达到上限
                flowLimitReached = false;
                if (flowGoldCount >= flowGoldLimit) {
                    flowGoldCount = flowGoldLimit;
                    if (flowGoldLimit > 0) {
                        flowLimitReached = true;
                    }

                }
                // flowGoldReported holds the truncated total from the last non-zero report. A
                // total of 12.7 against 11 posts an increment of 1.7 and stores 12; a later 13.4
                // posts 1.4 and stores 13. Every tick posts an event, with 0.0 when the increment
                // is under 1.
                double addGold = flowGoldCount - flowGoldReported;
                if (addGold >= 1) { //增量满1才上报
                    EventBus.getDefault().post(new FlowRewardEvent(flowGoldCount, flowCount, addGold, flowGoldLimit, flowLimitReached));
                    flowGoldReported = (int) flowGoldCount;
                } else {
                    EventBus.getDefault().post(new FlowRewardEvent(flowGoldCount, flowCount, 0.0, flowGoldLimit, flowLimitReached));
                }

                if (flowLimitReached) { //达到上限
                    isFlowStarted = false;
                }
                //上限为0，停止
                if (flowGoldLimit == 0) {
                    isFlowStarted = false;
                }

                //存本地
                saveFlowReward();
            }

            if (isPowerStarted) {
                boolean isCharging = ChargeUtils.isCharging(this);
                // Gold accrues only while charging; a tick without charging still posts the
                // current total before accrual is ended below.
                if (isCharging) {
                    powerGoldCount = powerGoldCount + powerGoldRate * 3;
                }

                powerLimitReached = false;  //false:没有上限。 true：达到上限，停止积攒
                if (powerGoldCount >= powerGoldLimit) {
                    powerGoldCount = powerGoldLimit;
                    if (powerGoldLimit > 0) {
                        powerLimitReached = true;
                    }

                }
                double addGold = powerGoldCount - powerGoldReported;
                if (addGold >= 1) { //增量满1才上报
                    EventBus.getDefault().post(new PowerRewardEvent(powerGoldCount, addGold, powerGoldLimit, powerLimitReached));
                    powerGoldReported = (int) powerGoldCount;
                } else {
                    EventBus.getDefault().post(new PowerRewardEvent(powerGoldCount, 0.0, powerGoldLimit, powerLimitReached));

                }

                EventReporter.log(logTag, "充电奖励金币powerGoldCount：" + powerGoldCount + ",addGold=" + addGold);


                if (powerLimitReached) { //达到上限
                    isPowerStarted = false;
                }
                //上限为0，停止
                if (powerGoldLimit == 0) {
                    isPowerStarted = false;
                }



                // The first tick without charging clears the flag, after its event was posted, so
                // accrual resumes only once isPowerStarted is set again.
                if(!isCharging){  //停止充电了，把充电流程停止
                    isPowerStarted = false;
                }

                //存本地
                savePowerReward();
            }


            EventReporter.log(logTag, "isStartFlow = " + isFlowStarted + " isStartPower = " + isPowerStarted);
        }
    }


}
