/*
 * Runs the answer-result overlay. It inflates one layout and shows the life count with a refill
 * countdown, the red-packet count, the withdrawal limit, the answer's outcome, a banner ad and a
 * grid of red packets. Callers push data through setQuestionData, showResult, updatePage,
 * showRedList, onRedPackageOpened and onLifeAdded, and most of these patch the shared questionBean
 * before redrawing through refreshLifeUi. Clicks pass through an AspectJ join point into
 * dispatchClick, which navigates, plays ads or calls AnswerDoneListener and AnswerActionListener.
 * createView has to run first because many view fields are used without null checks, and onDestroy
 * stops the countdown.
 */
package com.garrilix.answer.view;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.ad.msdk.presenter.BannerAdPresenter;
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter;
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter;
import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.fragment.UserWalletFragment;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.UserProfileBean;
import com.garrilix.common.bean.ccy.AnswerPageBean;
import com.garrilix.common.bean.ccy.AnswerRedBean;
import com.garrilix.common.bean.ccy.AnswerResultBean;
import com.garrilix.common.bean.ccy.LiveBean;
import com.garrilix.common.bean.ccy.QuestionIdiomBean;
import com.garrilix.common.bean.ccy.QuestionsBean;
import com.garrilix.common.bean.ccy.RedPackageBean;
import com.garrilix.common.event.AdPosition;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.MoneyFormatUtils;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.ToolUtils;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonAdapter;
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity;

import java.util.List;

import org.aspectj.lang.JoinPoint;

import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.AnswerActionListener;
import unnamed.AnswerDoneListener;
import unnamed.AppNavigator;
import unnamed.EventReporter;
import unnamed.InterAdListener;
import org.aspectj.runtime.reflect.Factory;
import unnamed.SpUtils;
import unnamed.TimeFormatUtil;
import unnamed.TraceContext;

public class AnswerDoneView implements View.OnClickListener {

    /**
     * Holds the grid data from showRedList. It is package-private because RedItemClickListener
     * reads it to map a tapped position to a packet.
     */
    List<AnswerRedBean> redList;

    /**
     * Built on the first non-empty showRedList and reused afterwards. RedItemClickListener calls
     * notifyDataSetChanged on it after marking a packet opened.
     */
    CommonAdapter<AnswerRedBean> redAdapter;

    /**
     * The last tapped packet, written by RedItemClickListener and not cleared between taps.
     */
    AnswerRedBean selectedRed;

    /**
     * Seconds left on the life countdown. onTick shows this value and then lowers it by one,
     * stopping at 0, and refreshLifeUi compares it with next_live_time to decide whether to
     * restart the timer.
     */
    private int countDownSecond;

    private CountDownTimer countDownTimer;

    /**
     * True while a timer runs, so that startCountDown ignores repeated calls. cancelTimer clears
     * it.
     */
    private boolean isCountDowning = false;

    private Activity activity;
    private AnswerDoneListener callback;

    /**
     * Package-private so that RedItemClickListener can ask it to open a packet.
     */
    AnswerActionListener lifeCallback;

    /**
     * Checked by the public entry points and by the timer, ad and animation callbacks, so that
     * nothing touches views once the host activity is finishing or destroyed.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private LottieAnimationView clickRightAnim, addMoneyAnim;
    private TextView lifeTimeText, lifeSumText, txMoneyText, levelText, addMoneyText, topRedPackageTipsText, getMoneyTipsText;
    private ImageView homeIcon, nextIcon, explainIcon;
    private FrameLayout topRedPackageLayout, expressContainer, moneyAnimLayout;
    private View questionAnalyzeLayout;
    private View openRedLayout;
    private GridView openRedGrid;
    private FrameLayout rootLayout;

    /**
     * Shared page state. setQuestionData sets it, and showResult, updatePage and onLifeAdded then
     * patch it in place before each refreshLifeUi.
     */
    private QuestionIdiomBean questionBean;

    /**
     * Fetched on the first reward-ad request and reused after that.
     */
    private BestInterFullRewardAdPresenter rewardAdPresenter;

    /**
     * Set by showResult. The next button does nothing until this is non-null.
     */
    private AnswerResultBean resultBean;

    static {
        // Fills clickJoinPoint when the class loads, before any onClick can build a join point
        // from it.
        initJoinPoints();
    }

    public AnswerDoneView(Activity activity, AnswerDoneListener callback, AnswerActionListener lifeCallback) {
        this.activity = activity;
        this.callback = callback;
        this.lifeCallback = lifeCallback;
    }

    /**
     * Must run before setQuestionData and showResult, since those write to view fields without
     * null checks. With a null activity it returns early and every view field stays null.
     */
    public void createView(Bundle bundle) {
        if (activity == null) {
            return;
        }
        // Inflated with no parent, so the caller attaches getRootView() to a container of its own.
        rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_answer_done, null);
        bindViews(rootLayout);
        releaseViews();
    }

    /**
     * Ignores a null bean or null questions, so showResult can later rely on getQuestions() being
     * set.
     */
    public void setQuestionData(QuestionIdiomBean bean) {
        if (isActivityInvalid()) {
            return;
        }
        if (bean == null || bean.getQuestions() == null) {
            return;
        }
        questionBean = bean;
        refreshLifeUi();
    }


    /**
     * Fills the level text and the controls that depend on the answer. A right answer shows the
     * next icon and the explain button and plays the click animation; a wrong answer shows the
     * revive icon and hides the other two. For example, question_num 12 sets the level text to
     * 第12关.
     */
    private void bindResult(AnswerResultBean bean, QuestionsBean questionsBean, UserProfileBean userBean) {
        levelText.setText("第" + questionsBean.getQuestion_num() + "关");
        if (bean.isRight()) {
            nextIcon.setImageResource(R.mipmap.dialog_answer_next);
            explainIcon.setVisibility(View.VISIBLE);
        } else {
            nextIcon.setImageResource(R.mipmap.dialog_answer_revive);
            explainIcon.setVisibility(View.GONE);
        }

        // A null or empty rule message hides the tip. Any other message is rendered as HTML in
        // compact mode.
        if (TextUtils.isEmpty(bean.getWithdraw_rule_msg())) {
            getMoneyTipsText.setVisibility(View.GONE);
        } else {
            getMoneyTipsText.setVisibility(View.VISIBLE);
            getMoneyTipsText.setText(Html.fromHtml(bean.getWithdraw_rule_msg(), Html.FROM_HTML_MODE_COMPACT));
        }
        setClickAnimVisible(bean.isRight());
    }

    /**
     * Does nothing when the layout lookup found no clickRightLav view.
     */
    private void setClickAnimVisible(boolean isVisible) {
        if (clickRightAnim == null) {
            return;
        }
        if (isVisible) {
            clickRightAnim.setVisibility(View.VISIBLE);
            clickRightAnim.playAnimation();
        } else {
            // Cancelling before hiding keeps the animation from running on while it is out of
            // sight.
            clickRightAnim.cancelAnimation();
            clickRightAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the listener to reload user info. This runs when the countdown finishes and when the
     * money animation ends.
     */
    private void refreshData() {
        if (callback != null) {
            callback.getUserInfo();
        }
    }


    /**
     * Clearing isCountDowning here is what lets the next startCountDown build a new timer.
     */
    private void cancelTimer() {
        isCountDowning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns early while a timer runs, so a caller that needs a new duration must cancel first,
     * as refreshLifeUi does when the value has changed.
     */
    private void startCountDown(int lifeTime) {
        if (isCountDowning) {
            return;
        }
        countDownSecond = lifeTime;
        cancelTimer();
        isCountDowning = true;
        // Runs for lifeTime seconds with one tick per second. For example, lifeTime 90 gives a
        // timer of 90000 ms.
        countDownTimer = new CountDownTimer(countDownSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isActivityInvalid()) {
                    return;
                }
                if (lifeTimeText == null) {
                    return;
                }
                // The label shows the counter before it is lowered, so with lifeTime 90 the labels
                // read 90, 89 and onward, and the counter holds at 0 instead of going negative.
                lifeTimeText.setText(TimeFormatUtil.formatSeconds(countDownSecond));
                if (countDownSecond > 0) {
                    countDownSecond--;
                }
            }

            @Override
            public void onFinish() {
                if (isActivityInvalid()) {
                    return;
                }
                // Resets the flag and drops the timer, so a fresh countdown can start when new
                // life data arrives.
                cancelTimer();
                lifeTimeText.setText("00:00");
                // Reloads user info so that the new life count and next_live_time can come back
                // in.
                refreshData();
            }
        };
        countDownTimer.start();
    }

    /**
     * With showFullAd true, a full-screen ad plays, and its close handler closes this view and
     * calls nextQuestion(true). With false, a reward ad plays through the cached presenter, using
     * an AdRequest for the given position whose result goes to an AdCallback built on that
     * request.
     */
    private void showInterstitialAd(boolean showFullAd, int position) {
        if (showFullAd) {
            InterFullSinglePresenter.get(activity).show(position, new InterAdListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClose() {
                    // After the wrong answer's ad the same question is answered again.
                    if (!isActivityInvalid() && callback != null) {
                        callback.onAnswerDoneClose();
                        callback.nextQuestion(true);
                    }
                }

                @Override
                public void onAdFinish() {

                }
            }, activity);
        } else {
            if (rewardAdPresenter == null) {
                rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(activity);
            }
            // Nothing in this branch closes the view or calls nextQuestion itself.
            AdRequest request = new AdRequest(activity, 5000);
            request.setParams(position, "", "");
            request.setCallback(null);
            rewardAdPresenter.showAd(activity, request.build(), new AdCallback(request));
        }
    }

    /**
     * Needs all three views to be present. For example, "0.30" shows "+0.30", and the end listener
     * from setupAnimation later hides the overlay.
     */
    private void showMoneyAnim(String addMoneyValue) {
        if (moneyAnimLayout == null) {
            return;
        }
        if (addMoneyAnim == null) {
            return;
        }
        if (addMoneyText == null) {
            return;
        }
        addMoneyText.setText("+" + addMoneyValue);
        moneyAnimLayout.setVisibility(View.VISIBLE);
        addMoneyAnim.playAnimation();
    }

    //设置动画
    private void setupAnimation() {
        if (addMoneyAnim == null) {
            return;
        }
        addMoneyAnim.setRenderMode(RenderMode.AUTOMATIC);
        addMoneyAnim.setImageAssetsFolder("reward_tips");
        addMoneyAnim.setAnimation("reward_tips.json");
        // A repeat count of 0 plays the animation once, so onAnimationEnd fires once per
        // showMoneyAnim.
        addMoneyAnim.setRepeatCount(0);
        // Registered once per bindViews, because setupAnimation is called only from there.
        addMoneyAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityInvalid()) {
                    return;
                }
                if (addMoneyAnim == null || moneyAnimLayout == null) {
                    return;
                }
                // Hides the overlay after its single play, then logs and reloads user info so the
                // new balance can be shown.
                addMoneyAnim.cancelAnimation();
                moneyAnimLayout.setVisibility(View.GONE);

                EventReporter.log("AnswerPresenter", "---onAnimationEnd---getUserInfo--");
                refreshData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Skipped for ad-free users. Otherwise it shows the container, then loads and shows a banner
     * in it each time showResult runs.
     */
    private void showExpressAd() {
        if (AppState.isAdFree()) {
            return;
        }
        if (expressContainer == null) {
            return;
        }
        expressContainer.setVisibility(View.VISIBLE);
        BannerAdPresenter bannerAdPresenter = BannerAdPresenter.getInstance(activity);
        bannerAdPresenter.load(false, "答题结果页", "");
        bannerAdPresenter.show(activity, expressContainer);
    }

    /**
     * next_live_time greater than 0 starts or keeps the countdown; 0 stops it and shows 00:00, and
     * a negative value stops it and shows full.
     */
    private void refreshLifeUi() {
        QuestionIdiomBean bean = questionBean;
        if (bean == null || bean.getLive() == null) {
            return;
        }
        LiveBean liveBean = bean.getLive();
        //体力
        lifeSumText.setText(liveBean.getLives() + "");
        int nextTime = liveBean.getNext_live_time();
        if (nextTime > 0) {
            // A timer started at 60 reads 55 after five ticks. A refresh with 55 keeps it running,
            // while 50 cancels it so that startCountDown begins again from 50.
            if (countDownSecond != nextTime) {
                cancelTimer();
            }
            startCountDown(nextTime);
        } else if (nextTime == 0) {
            cancelTimer();
            lifeTimeText.setText("00:00");
        } else {
            cancelTimer();
            lifeTimeText.setText("已满");
        }


        // A value below 0 hides the top red-packet entry. A value of 0 keeps the entry but makes
        // the count invisible while it still takes space. A positive value shows the count, so 3
        // shows "3".
        int remove_red_num = bean.getRemove_red_num();
        if (remove_red_num < 0) {
            topRedPackageLayout.setVisibility(View.GONE);
        } else {
            topRedPackageLayout.setVisibility(View.VISIBLE);
            topRedPackageTipsText.setVisibility(remove_red_num == 0 ? View.INVISIBLE : View.VISIBLE);
            topRedPackageTipsText.setText(remove_red_num + "");
        }


        txMoneyText.setText(MoneyFormatUtils.formatWithdrawLimit(bean.getWithdrawal_limit()));
    }

    /**
     * Closes the analysis panel only when it is shown. The home, next and background taps use it.
     */
    private void hideAnalyze() {
        if (questionAnalyzeLayout != null && questionAnalyzeLayout.getVisibility() == View.VISIBLE) {
            questionAnalyzeLayout.setVisibility(View.GONE);

        }
    }

    private void toggleAnalyze() {
        if (questionAnalyzeLayout == null) {
            return;
        }
        if (questionAnalyzeLayout.getVisibility() == View.VISIBLE) {
            questionAnalyzeLayout.setVisibility(View.GONE);
        } else {
            questionAnalyzeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void releaseViews() {
    }

    /**
     * The bean must be non-null. Without a prior setQuestionData this returns early and resultBean
     * stays unset, so taps on the next button are ignored.
     */
    public void showResult(AnswerResultBean bean) {
        if (isActivityInvalid()) {
            return;
        }
        if (questionBean == null) {
            return;
        }
        this.resultBean = bean;
        // The life data is copied in and redrawn only when the result carries it. Otherwise the
        // current life display stays as it is.
        if (bean.getUser_live() != null) {
            questionBean.setLive(bean.getUser_live());
            refreshLifeUi();
        }
        bindResult(bean, questionBean.getQuestions(), questionBean.getUser_profile());
        showExpressAd();
    }

    /**
     * The remove count and the withdrawal limit are copied as given, while live replaces the old
     * value only when present.
     */
    public void updatePage(AnswerPageBean bean) {
        if (isActivityInvalid()) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (questionBean == null) {
            return;
        }
        questionBean.setRemove_red_num(bean.getRemove_red_num());
        //更新答题界面红包等显示信息
        questionBean.setWithdrawal_limit(bean.getWithdrawalLimit());
        if (bean.getLive() != null) {
            questionBean.setLive(bean.getLive());
        }
        refreshLifeUi();
    }

    /**
     * Declared without an initializer, so the value set by the static block earlier in the class
     * is kept.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Wraps the click in a join point and hands it to TraceContext.around. The handling
     * itself runs in dispatchClick through AnswerDoneClickWrapper.
     */
    @Override
    public void onClick(View v) {
        // The view itself serves as both this and target, and v is the single argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The order this, v, joinPoint must match what AnswerDoneClickWrapper.proceed reads from
        // state[0], state[1] and state[2].
        TraceContext.aspectOf().around(new AnswerDoneClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }


    /**
     * A null or empty list, or a missing panel, leaves the current grid untouched. Otherwise the
     * panel is shown and filled.
     */
    public void showRedList(List<AnswerRedBean> _redList) {
        if (isActivityInvalid()) {
            return;
        }
        if (_redList == null || _redList.isEmpty()) {
            return;
        }
        if (openRedLayout == null) {
            return;
        }
        redList = _redList;
        openRedLayout.setVisibility(View.VISIBLE);
        // The first call builds the adapter and attaches it to the grid, and later calls swap new
        // data into the same adapter.
        if (redAdapter == null) {
            redAdapter = new CommonAdapter<AnswerRedBean>(activity, R.layout.item_answer_red, redList) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, AnswerRedBean item, int position) {
                    ImageView redIv = helper.getView(R.id.redIv);
                    // Only items with status 1 are enabled. RedItemClickListener sets status 0
                    // after a tap, so the item shows as disabled on the next redraw.
                    redIv.setEnabled(item.getStatus() == 1);
                }
            };
            openRedGrid.setAdapter(redAdapter);
        } else {
            redAdapter.replaceAll(redList);
        }
        // A fresh listener replaces the old one on each call. It reads the owner's redList at tap
        // time.
        openRedGrid.setOnItemClickListener(new RedItemClickListener(AnswerDoneView.this));
    }

    /**
     * Looks up the views by id and registers this object as the click listener on each id that
     * dispatchClick handles. Views needed only here stay local.
     */
    private void bindViews(FrameLayout rootLayout) {
        lifeTimeText = rootLayout.findViewById(R.id.lifeTimeTv);
        lifeSumText = rootLayout.findViewById(R.id.lifeSumTv);
        ImageView lifeAddIcon = rootLayout.findViewById(R.id.lifeAddIv);
        txMoneyText = rootLayout.findViewById(R.id.txMoneyTv);
        ImageView toTxIcon = rootLayout.findViewById(R.id.toTxIv);
        topRedPackageLayout = rootLayout.findViewById(R.id.topRedPackageLay);
        ImageView topRedPackageIcon = rootLayout.findViewById(R.id.topRedPackageIv);
        topRedPackageTipsText = rootLayout.findViewById(R.id.topRedPackageTipsTv);
        levelText = rootLayout.findViewById(R.id.levelTv);
        ImageView titleIcon = rootLayout.findViewById(R.id.titleIv);

        homeIcon = rootLayout.findViewById(R.id.toHomeIv);
        nextIcon = rootLayout.findViewById(R.id.toNextIv);
        explainIcon = rootLayout.findViewById(R.id.toExplainIv);
        getMoneyTipsText = rootLayout.findViewById(R.id.getMoneyTipsTv);
        expressContainer = rootLayout.findViewById(R.id.tt_express_container);
        questionAnalyzeLayout = rootLayout.findViewById(R.id.questionAnalyzeLay);
        View dialogBgView = rootLayout.findViewById(R.id.dialogLay);
        clickRightAnim = rootLayout.findViewById(R.id.clickRightLav);

        dialogBgView.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        explainIcon.setOnClickListener(this);

        openRedLayout = rootLayout.findViewById(R.id.openRedLay);
        openRedGrid = rootLayout.findViewById(R.id.openRedGv);

        moneyAnimLayout = rootLayout.findViewById(R.id.moneyAnimLay);
        addMoneyAnim = rootLayout.findViewById(R.id.addMoneyLav);
        addMoneyText = rootLayout.findViewById(R.id.addMoneyTv);

        openRedLayout.setOnClickListener(this);
        lifeAddIcon.setOnClickListener(this);
        toTxIcon.setOnClickListener(this);
        topRedPackageIcon.setOnClickListener(this);

        setupAnimation();

    }

    public View getRootView() {
        return rootLayout;
    }

    public void setRootVisible(boolean isVisible) {
        if (rootLayout == null) {
            return;
        }
        if (isVisible) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bean must be non-null. Its red amount is formatted and passed to the money animation.
     */
    public void onRedPackageOpened(RedPackageBean bean) {
        if (isActivityInvalid()) {
            return;
        }
        //打开红包
        String addMoneyValue = MoneyFormatUtils.formatMoney(bean.getRed());
        showMoneyAnim(addMoneyValue);
    }

    public void onResume() {

    }

    public void onStop() {

    }

    /**
     * Stops the countdown so that no tick or finish callback runs after teardown.
     */
    public void onDestroy() {
        cancelTimer();
    }

    public void onLifeAdded(LiveBean liveBean) {
        if (isActivityInvalid()) {
            return;
        }
        //加体力
        ToastUtils.showShort("增加体力成功！");
        // The live data is replaced only when both the page state and the new LiveBean exist. The
        // toast above shows either way.
        if (questionBean != null && liveBean != null) {
            //最新体力
            questionBean.setLive(liveBean);
            refreshLifeUi();
        }

        // The CP ad is shown only when ToolUtils.isRecordedToday(7) is false. Today's date is stored
        // under KEY_CP_AD_LIFE only when lifeCallback exists.
        if (!ToolUtils.isRecordedToday(7)) {
            //监听cp广告加体力
            if (lifeCallback != null) {
                lifeCallback.showLifeCpAd();
                SpUtils.INSTANCE.put("KEY_CP_AD_LIFE", ToolUtils.getTodayDate());
            }
        }
    }

    /**
     * Builds the static join-point description for onClick(View v) in this class. Every onClick
     * reuses it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AnswerDoneView.java", AnswerDoneView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.view.AnswerDoneView",
                        "android.view.View", "v", "", "void"), 175);
    }

    /**
     * Acts only when ClickUtils.canClick() returns true, then branches on the clicked view's id.
     */
    static final void dispatchClick(AnswerDoneView mainView, View v, JoinPoint joinPoint) {

        if (!ClickUtils.canClick()) {
            return;
        }
        int id = v.getId();
        // Tapping the red-packet panel itself closes it.
        if (id == R.id.openRedLay) {
            if (mainView.openRedLayout.getVisibility() == View.VISIBLE) {
                mainView.openRedLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.topRedPackageIv) {
            // A missing page state, or no packets left, shows a toast and stops. Otherwise the tap
            // closes the open panel if it is shown, or else asks the listener for the top red
            // packet.
            if (mainView.questionBean == null || mainView.questionBean.getRemove_red_num() <= 0) {
                ToastUtils.showShort("今日红包已拆完，请明日再来");
                return;
            }
            if (mainView.openRedLayout.getVisibility() == View.VISIBLE) {
                mainView.openRedLayout.setVisibility(View.GONE);
            } else {
                if (mainView.callback != null) {
                    mainView.callback.onTopRedPackageClick();
                }
            }
        } else if (id == R.id.toTxIv) {
            // Opens the wallet fragment in a new host activity.
            BaseReplaceFragmentActivity.Companion.start(new UserWalletFragment(), mainView.activity);
        } else if (id == R.id.lifeAddIv) {//答题过程中添加体力
            if (mainView.questionBean != null) {
                if (mainView.lifeCallback != null) {

                    // Passes the page's ti_li_url on to the listener. Nothing happens without page
                    // data or a listener.
                    mainView.lifeCallback.openLifeUrl(mainView.questionBean.getTi_li_url());

                }
            }

        } else if (id == R.id.toHomeIv) {
            mainView.hideAnalyze();
            // Finishes the activity unless it is already destroyed.
            if (mainView.activity != null && !mainView.activity.isDestroyed()) {
                mainView.activity.finish();
            }
        } else if (id == R.id.toNextIv) {
            // Called before any guard, so it runs even when no result has arrived yet.
            AppNavigator.INSTANCE.onNextClick();

            mainView.hideAnalyze();
            if (mainView.resultBean == null) {
                return;
            }
            // questionBean is non-null here, because resultBean is only set by showResult after
            // its questionBean check and nothing resets questionBean.
            if (mainView.questionBean.getUser_profile() == null) {
                return;
            }
            if (mainView.callback == null) {
                return;
            }
            //处理没体力流程
            if (mainView.questionBean.getLive() != null && mainView.questionBean.getLive().getLives() <= 0) {
                // Zero or negative lives hand the current LiveBean to lifeCallback and stop, with
                // no ad and no next question. A null LiveBean skips this check.
                if (mainView.lifeCallback != null) {
                    mainView.lifeCallback.onNoLife(mainView.questionBean.getLive());
                }
                return;
            }
            if (mainView.resultBean.isRight()) {//答对了
                // A close_red_num below 2 goes straight on. For example, 1 closes this view and
                // calls nextQuestion(false), while 2 or more plays the reward ad at ANSWER_RIGHT.
                int closeRedNum = mainView.questionBean.getUser_profile().getClose_red_num();
                if (closeRedNum < 2) {//直接到下一题
                    mainView.callback.onAnswerDoneClose();
                    mainView.callback.nextQuestion(false);
                } else {
                    mainView.showInterstitialAd(false, AdPosition.ANSWER_RIGHT);//插页激励视频
                }

            } else {
                // A wrong answer plays the full-screen ad at ANSWER_WRONG, and moving on happens
                // in that ad's close handler.
                mainView.showInterstitialAd(true, AdPosition.ANSWER_WRONG);//全屏
            }

        } else if (id == R.id.dialogLay) {
            // A tap on the dialog background closes the analysis panel.
            mainView.hideAnalyze();
        } else if (id == R.id.toExplainIv) {//显示/隐藏解析
            // The explain button flips the analysis panel between shown and hidden.
            mainView.toggleAnalyze();
        }

    }
}
