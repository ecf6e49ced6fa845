/*
 * Tracks which activities are in front, to decide when the app has moved between background and
 * foreground, and reacts by reopening the splash screen, running ad-state hooks and showing timed
 * interstitial ads. One set of lifecycle callbacks, registered in onCreate, drives this through a
 * shared visible-activity counter and the foreground and background timestamps. Ad SDK activities
 * are kept apart from the app's own screens: they get a fading tips overlay instead of being
 * tracked. Ad SDK setup waits for privacy agreement, and the crash screen is configured only in
 * debug builds.
 */
package com.pelletia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.baidu.mobads.sdk.api.MobRewardVideoActivity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.garrilix.ad.msdk.AdSdkInitializer;
import com.garrilix.ad.msdk.presenter.AdDisplayHelper;
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity;
import com.garrilix.common.app.AppKT;
import com.garrilix.common.app.AppKTKt;
import com.garrilix.common.app.AppState;
import com.garrilix.common.app.ActivityTracker;
import com.garrilix.jxjb.ui.activity.LoginActivity;
import com.garrilix.walk.guide.GuideHomeHelper;
import com.garrilix.walk.guide.GuideMainUtils;
import com.garrilix.walk.home.activity.HomeActivity;
import com.garrilix.walk.home.activity.WeChatSignInActivity;
import com.kwad.sdk.api.proxy.app.FeedDownloadActivity;
import com.kwad.sdk.api.proxy.app.KsRewardVideoActivity;
import com.qq.e.ads.PortraitADActivity;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.weldeza.home.R;
import com.weldeza.home.health.activity.AgreementActivity;
import com.weldeza.home.health.activity.HomeSplashActivity;

import unnamed.AppConfigStore;
import unnamed.AppNavigator;
import unnamed.DensityUtils;
import unnamed.EventReporter;
import unnamed.MainHandler;
import unnamed.SpUtils;
import unnamed.Task;

public class App extends AppKT {

    /**
     * Created lazily from the first activity that passes every interstitial check, then reused for
     * later shows on other activities.
     */
    private AdDisplayHelper interstitialAd;

    /**
     * Must run before any activity starts, because the counter logic assumes it saw every start
     * and stop; onCreate calls it right after marking the user as logged in.
     */
    private void initActivityCallbacks() {
        long startTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                Log.e("tracelog", "activity:" + activity);
                // Full-screen ad activities from the ad SDKs reset the ad state and may get the
                // tips overlay; every other activity is handed to the shared tracker.
                if (activity instanceof Stub_Standard_Portrait_Activity
                        || activity instanceof PortraitADActivity
                        || activity instanceof KsRewardVideoActivity
                        || activity instanceof RewardvideoPortraitADActivity
                        || activity instanceof FeedDownloadActivity
                        || activity instanceof MobRewardVideoActivity) {
                    AppNavigator.clearAdState();
                    showVideoTextTips(activity);
                } else {
                    ActivityTracker.getInstance().add(activity);
                }

                // The splash screen also resets the ad state, so a foreground return that reopens
                // it starts from a clean state.
                if (activity instanceof HomeSplashActivity) {
                    AppNavigator.clearAdState();
                }


            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityTracker.getInstance().remove(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.d(TAG, " onActivityResumed  activity = " + activity);
                // The foreground hook runs only for ordinary app screens while the login value is
                // exactly TRUE; a null or false login value, the splash, agreement and login
                // screens, and ad activities all skip it.
                if (!(activity instanceof HomeSplashActivity)
                        && !(activity instanceof Stub_Standard_Portrait_Activity)
                        && !(activity instanceof PortraitADActivity)
                        && !(activity instanceof KsRewardVideoActivity)
                        && !(activity instanceof RewardvideoPortraitADActivity)
                        && !(activity instanceof AgreementActivity)
                        && !(activity instanceof FeedDownloadActivity)
                        && !(activity instanceof MobRewardVideoActivity)
                        && !(activity instanceof LoginActivity)
                        && Boolean.TRUE.equals(AppKTKt.getAppState().getLoginLiveData().getValue())) {
                    AppNavigator.onAppForeground();
                }

                //延迟1000ms展示
                MainHandler.postDelayed(new Task() {
                    @Override
                    public void run() {
                        // Runs one second after the resume, so the activity may already be
                        // closing; then the interstitial check is dropped.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        showInterstitialAd(activity);
                    }
                }, 1000L);

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activity instanceof HomeActivity) {
                    setHomeForeground(true);
                }
                // The counter going from 0 to 1 means the first visible activity after the app had
                // none, either at launch or on return from the background. Only then is the start
                // time stamped and the splash decision made.
                if (++activityCount == 1) {
                    foregroundStartTime = System.currentTimeMillis();
                    //准备打开闪屏页
                    if (shouldShowSplash()) {
                        Log.d(TAG, " 从后台到前台  HomeSplashActivity ");
                        Intent intent = new Intent(activity, HomeSplashActivity.class);
                        activity.startActivity(intent);
                    }
                    Log.d(TAG, " 从后台到前台  ");
                }

                Log.d(TAG, " onActivityStarted  mActivityCount = " + activityCount);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The home is no longer in front once it stops, for another screen or the background.
                if (activity instanceof HomeActivity) {
                    setHomeForeground(false);
                }
                // Reaching 0 means no activity is visible: the app has gone to the background, so
                // ad state is cleared, the time is saved for the next splash decision and the ad
                // timers pause.
                if (--activityCount == 0) {
                    AppNavigator.clearAdState();
                    //记录退出后台的时间
                    lastBackgroundTime = System.currentTimeMillis();
                    Log.d(TAG, " 前台回到了后台 ");
                    AppNavigator.INSTANCE.pauseAdTimers();
                }

                Log.d(TAG, " onActivityStopped  mActivityCount = " + activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }
        });
        Log.e(TAG, "registerActivity init time  = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Only debug builds get the crash screen, which offers a restart into the splash activity and
     * ignores crashes that come within 3000 ms of each other.
     */
    private void initCrashReport() {
        Log.i(TAG, "initBugReport isDebug = " + isDebug);
        if (isDebug) {
            CaocConfig.Builder.create()
                    .backgroundMode(0)
                    .enabled(true)
                    .showErrorDetails(true)
                    .showRestartButton(true)
                    .logErrorOnRestart(true)
                    .trackActivities(true)
                    .minTimeBetweenCrashesMs(3000)
                    .errorDrawable(R.drawable.customactivityoncrash_error_image)
                    .restartActivity(HomeSplashActivity.class)
                    .errorActivity(DefaultErrorActivity.class)
                    .eventListener(null)
                    .apply();
        }
    }

    /**
     * Shows an interstitial only when the config exists, its cooldown is positive, the feature is
     * enabled, the activity is an ordinary app screen and no guide is on screen or pending.
     */
    private void showInterstitialAd(Activity activity) {
        if (AppConfigStore.appConfig != null
                && AppConfigStore.appConfig.getApp_cp_cd_time() > 0) {
            if (isCpAdEnabled() &&
                    !(activity instanceof Stub_Standard_Portrait_Activity)
                    && !(activity instanceof PortraitADActivity)
                    && !(activity instanceof KsRewardVideoActivity)
                    && !(activity instanceof RewardvideoPortraitADActivity)
                    && !(activity instanceof FeedDownloadActivity)
                    && !(activity instanceof MobRewardVideoActivity)
                    && !(activity instanceof AnswerQYActivity)
                    && !(activity instanceof HomeSplashActivity)
                    && !(activity instanceof AgreementActivity)
                    && !(activity instanceof WeChatSignInActivity)
                    && !(GuideMainUtils.getGuideShowing())
                    && !(GuideHomeHelper.INSTANCE.isHomeGuideNeeded())
            ) {
                // A stored time of 0 means no record yet; it is set to now, so the first ad still
                // waits one full cooldown rather than showing at once.
                if (SpUtils.INSTANCE.getLong("KEY_CP_LAST_SHOW_TIME", 0) == 0) {
                    SpUtils.INSTANCE.putLong("KEY_CP_LAST_SHOW_TIME", System.currentTimeMillis());
                }
                // The cooldown is in seconds. For example, with 60 the limit is 60000 ms: 61000 ms
                // after the last stamp the ad shows and the stamp moves to now, while 59000 ms
                // after it nothing happens.
                if ((System.currentTimeMillis() - SpUtils.INSTANCE.getLong("KEY_CP_LAST_SHOW_TIME", 0)) > AppConfigStore.appConfig.getApp_cp_cd_time() * 1000L) {
                    SpUtils.INSTANCE.putLong("KEY_CP_LAST_SHOW_TIME", System.currentTimeMillis());

                    Log.e(TAG, "显示插屏广告 time==" + System.currentTimeMillis());
                    if (interstitialAd == null) {
                        interstitialAd = new AdDisplayHelper(activity);
                    }
                    interstitialAd.setListener(null);
                    interstitialAd.show(activity, 0);
                }
            }
        }
    }

    /**
     * Returns true when the app spent more than 10000 ms in the background. For example, stopped
     * at 100000 and started at 112000 gives 12000, so the splash shows; a start at 105000 gives
     * 5000, so it does not. A lastBackgroundTime of 0 and a pending one-time skip both force the
     * result to no splash, and the skip flag is consumed here.
     */
    private boolean shouldShowSplash() {
        long showTime = foregroundStartTime - lastBackgroundTime;
        if (lastBackgroundTime == 0) {
            showTime = 0;
        }
        if (skipSplashOnce) {
            skipSplashOnce = false;
            showTime = 0;
        }
        // Moving the background time up to this start means a second call before the next stop
        // computes 0, so one return opens at most one splash.
        lastBackgroundTime = foregroundStartTime;
        Log.d(TAG, "showSplash time = " + showTime);
        return showTime > 10000;
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so the login check in onActivityResumed passes
        // from the first screen onward.
        AppKTKt.getAppState().getLoginLiveData().setValue(true);

        initActivityCallbacks();

    }

    @Override
    public void initSdk() {
        super.initSdk();

        // Ad SDK setup is held back until the privacy agreement is accepted; the crash-screen
        // setup below runs either way, but acts only in debug.
        if (AppState.INSTANCE.isPrivacyAgreed()) {
            EventReporter.log("App", "initMSdkModule App initSDK ");
            initMSdkModule();
        }
        initCrashReport();
    }

    @Override
    public void initMSdkModule() {
        EventReporter.log("App", "App initMSdkModule");
        AdSdkInitializer.init(this, isDebug);
    }

    /**
     * Called for ad activities as they are created. It pauses the ad timers, then, if the config
     * switch is 1, lays a temporary tip view over the ad content; the showVideoTips flag gates all
     * of it.
     */
    public void showVideoTextTips(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!showVideoTips) {
            return;
        }

        AppNavigator.INSTANCE.pauseAdTimers();
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View view = window.getDecorView();
        if (view == null) {
            return;
        }
        // Posted to the decor view so it runs after the activity has set up its content, when
        // android.R.id.content can be found.
        view.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (activity == null) {
                        return;
                    }
                    FrameLayout contentView = activity.findViewById(android.R.id.content);
                    if (contentView == null) {
                        return;
                    }

                    if (AppConfigStore.appConfig.getVideoTextTipsSwitch() == 1) {
                        View view = View.inflate(activity, R.layout.video_tips_view, null);
                        if (view == null) {
                            return;
                        }
                        if (contentView == null) {
                            return;
                        }
                        if (activity == null) {
                            return;
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        layoutParams.gravity = Gravity.CENTER;
                        // The view is centred, and the 100 dp top margin pushes it below the
                        // middle of the screen.
                        layoutParams.topMargin = DensityUtils.dp2px(activity, 100f);
                        view.setLayoutParams(layoutParams);

                        contentView.addView(view);
                        try {
                            // With 4 repeats in reverse mode the fade runs five times, 1 to 0,
                            // back to 1 and so on, ending faded out after 5 × 3000 = 15000 ms.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

                            alphaAnimation.setDuration(3000);//设置动画持续时间

                            alphaAnimation.setRepeatCount(4);//设置动画重复的次数，-1代表无限重复

                            alphaAnimation.setRepeatMode(Animation.REVERSE);//设置动画的循环方式

                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // When the fade ends the tip is hidden and removed from the
                                    // content view, so each ad screen is left with no overlay
                                    // after the last pass.
                                    try {
                                        if (view != null) {
                                            view.setVisibility(View.GONE);
                                        }

                                        if (contentView != null &&
                                                view != null) {
                                            contentView.removeView(view);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            view.startAnimation(alphaAnimation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
