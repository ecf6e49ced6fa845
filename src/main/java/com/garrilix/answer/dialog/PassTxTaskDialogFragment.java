/*
 * Shows a dialog listing the wallet's level-based withdrawal rules, each row with a progress bar
 * and a status button, plus a separate progress bar for a thousand-yuan target. The flow runs from
 * onCreateView through initView and loadWalletInfo; the wallet callback fills data, initData
 * builds the adapter, and checkCasNum may scroll to the first pending row and show a guide over
 * it. Tapping a pending row goes through checkWithdrawChannel, which picks WeChat or Alipay or
 * starts binding, then withdraw and canWithdraw. canWithdraw checks balance, captcha, phone
 * verification and account status before doWithdraw sends the request. selectedRule,
 * userWalletBean, firstWithdraw and withdrawType are shared by these steps, and every verification
 * or binding callback re-enters through withdraw(1). EventBus is registered in onCreate and
 * unregistered in dismissDialog or onDismiss.
 */
package com.garrilix.answer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.garrilix.ad.msdk.presenter.BannerAdPresenter;
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter;
import com.garrilix.answer.R;
import com.garrilix.common.app.AppState;
import com.garrilix.common.auth.yidun.YiDunWrapper;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.YiDunVerifyBean;
import com.garrilix.common.bean.YiDunVerifyErrorBean;
import com.garrilix.common.bean.ccy.RuleBean;
import com.garrilix.common.bean.qcjb.BottomADParam;
import com.garrilix.common.bean.tx.Qianyuan_data;
import com.garrilix.common.bean.tx.UserWalletBean;
import com.garrilix.common.bean.tx.UserWalletRuleListBean;
import com.garrilix.common.bean.tx.UserWithdrawResultBean;
import com.garrilix.common.bean.tx.WechatBean;
import com.garrilix.common.bean.walk.BindWXEvent;
import com.garrilix.common.bean.walk.UserVerityEvent;
import com.garrilix.common.bean.walk.withDrawSuccessEvent;
import com.garrilix.common.dialog.CommonDialog;
import com.garrilix.common.event.AdPosition;
import com.garrilix.common.event.EventMessage;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.widget.StrokeTextView;
import com.garrilix.common.widget.TextProgressBar;
import com.garrilix.common.widget.XLinearLayoutManager;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.AlipayLoginListener;
import unnamed.AlipayLoginPresenter;
import unnamed.AppConfigStore;
import unnamed.CaptchaPresenter;
import unnamed.DensityUtils;
import unnamed.DeviceManager;
import unnamed.DismissCallback;
import unnamed.EventReporter;
import unnamed.EventTracker;
import unnamed.GuideComponent;
import org.aspectj.runtime.reflect.Factory;
import unnamed.PhoneAuthPresenter;
import unnamed.ResultCallback;
import unnamed.SpUtils;
import unnamed.TraceContext;
import unnamed.TxFailListener;
import unnamed.WalletPresenter;
import unnamed.WechatLoginListener;
import unnamed.WithdrawPresenter;
import unnamed.WxBindPresenter;

/**
 * 闯关提现
 */
public class PassTxTaskDialogFragment extends DialogFragment implements View.OnClickListener, ResultCallback<Object> {

    /**
     * TAG is also the position extra sent to the message-auth screen and the value
     * onUserVerityEvent compares against, so changing it changes which verification events this
     * dialog accepts.
     */
    private static final String TAG = "TxTaskDialogFragment";
    /**
     * Built once by the static initializer and passed with each click to the AspectJ runtime in
     * onClick.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private String logTag = TAG;

    private CommonRecyclerAdapter<UserWalletRuleListBean> taskAdapter;
    private RecyclerView taskRecyclerView;

    private TextProgressBar targetProgressBar;
    private TextView targetTextTv;
    /**
     * The rule list taken from the wallet response; the adapter holds the same list, so status
     * changes made on selectedRule show up on the next rebind.
     */
    private List<UserWalletRuleListBean> data;

    private WalletPresenter walletPresenter;
    /**
     * Created on first use in showFailDialog and reused afterwards.
     */
    private TxFailDialogFragment failDialog;
    /**
     * Null until the first wallet load succeeds; canWithdraw and checkWithdrawChannel depend on
     * it.
     */
    private UserWalletBean userWalletBean;

    private FragmentActivity activity;
    /**
     * 是否已经加载完毕
     */
    private boolean viewHasLoaded;

    /**
     * 1 selects WeChat and 2 selects Alipay; checkWithdrawChannel sets it, doWithdraw sends it,
     * and the success dialog picks its top image from it.
     */
    private int withdrawType;

    private ConstraintLayout clMain;
    private WxBindPresenter wxBindPresenter;

    private CaptchaListener captchaListener;
    private CaptchaPresenter captchaPresenter;

    /**
     * Controls the two-step request for captcha rules: while true, canWithdraw sends a type "1"
     * request without captcha; after a prepay reply it is cleared and the second withdraw(2)
     * reaches the captcha branch instead.
     */
    private boolean firstWithdraw = true;
    /**
     * First rule with status 2 found by checkCasNum; its withdraw_id is what the guide's dismiss
     * handler records as already shown.
     */
    private UserWalletRuleListBean firstItemData;
    private WithdrawPresenter withdrawPresenter;
    private String deviceId;
    private AlipayLoginPresenter alipayLoginPresenter;
    private DismissCallback callback;
    private BestInterFullRewardAdPresenter rewardAdPresenter;
    private Dialog dialog;

    private Group gpOne;
    private StrokeTextView thousandsYuanTv;

    /**
     * Adapter index of firstItemData's row, or -1; showGuide only acts on values inside data's
     * bounds.
     */
    private int selectPosition;

    /**
     * True between the guide's onShown and onDismiss, so showGuideView cannot open a second guide;
     * show() resets it.
     */
    private boolean guideShowing;
    /**
     * 是否定位并展示待提现引导
     */
    private boolean forceRefresh;
    /**
     * Rule of the row the user last pressed; withdraw, the captcha flow and every verification or
     * binding callback read it.
     */
    private UserWalletRuleListBean selectedRule;

    static {
        // Runs once when the class loads, so clickJoinPoint exists before any onClick.
        initJoinPoint();
    }

    /**
     * The arguments bundle stays empty; showDialog carries the only option, the force flag.
     */
    public static PassTxTaskDialogFragment newInstance() {
        Bundle args = new Bundle();
        PassTxTaskDialogFragment fragment = new PassTxTaskDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Describes onClick as a method-execution join point; the factory's values are passed through
     * to the AspectJ runtime unchanged.
     */
    private static void initJoinPoint() {
        Factory factory = new Factory("PassTxTaskDialogFragment.java",
                PassTxTaskDialogFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.garrilix.answer.dialog.PassTxTaskDialogFragment",
                        "android.view.View",
                        "v", "", "void"), 522);
    }

    /**
     * 刷新千元提现进度
     */
    private void updateTarget() {
        // Only called after a successful wallet load, so userWalletBean is set. Example: level
        // 1000 and user_level 250 give a label of "1000元" and a bar at 250 of 1000; without
        // qianyuan data the whole group is hidden.
        Qianyuan_data qianyuan_data = userWalletBean.getQianyuan_data();
        if (qianyuan_data != null) {
            gpOne.setVisibility(View.VISIBLE);
            targetTextTv.setText(qianyuan_data.getDescribe());
            int level = qianyuan_data.getLevel();
            thousandsYuanTv.setText(level + "元");
            int progressMax = TextUtils.isEmpty(level + "") ? 1000 : level;
            targetProgressBar.setMax(progressMax);
            Integer userLevel = qianyuan_data.getUser_level();
            targetProgressBar.setProgress(userLevel);
        } else {
            gpOne.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up before inflation; when there is no dialog or no activity, this part
        // is skipped and only the layout is inflated.
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            //设置透明度
            window.setDimAmount(0.82f);
            //设置背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        clMain = (ConstraintLayout) inflater.inflate(R.layout.dialog_new_tx_task, container, false);
        initView(clMain);
        // Back is consumed and routed through dismissDialog(1), so the dismiss callback and the
        // EventBus unregister run, not only the default cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog(1);
                    return true;
                }
                return false;
            }
        });
        return clMain;
    }

    private void initView(View view) {
        // Set first so viewHasLoaded() reports true from view creation until dismissal.
        viewHasLoaded = true;
        // Asks the shared reward-ad presenter to load early, so showRewardAd can use it after a
        // prepay reply.
        BestInterFullRewardAdPresenter.getInstance(activity).loadAd();
        ImageView closeIv = view.findViewById(R.id.closeIv);
        taskRecyclerView = view.findViewById(R.id.taskRecyclerView);
        targetTextTv = view.findViewById(R.id.txTargetTextTv);
        targetProgressBar = view.findViewById(R.id.txTargetPb);
        view.findViewById(R.id.bottomLay);
        LottieAnimationView lottieAllWithdraw = view.findViewById(R.id.lav_all_withdraw);
        gpOne = view.findViewById(R.id.gp_one);
        thousandsYuanTv = view.findViewById(R.id.st_thousands_yuan);
        closeIv.setOnClickListener(this);

        taskRecyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        // Change animations are switched off so notifyItemChanged and notifyDataSetChanged redraw
        // rows in place when a status changes.
        if (taskRecyclerView.getItemAnimator() != null && taskRecyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) taskRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Kept for requestPhoneAuth, which sends it with the verification token.
        deviceId = DeviceManager.getInstance().getDeviceId();
        // Asynchronous: the list stays empty until the wallet callback reaches
        // updateViewAfterLoadWallet.
        loadWalletInfo();
        YiDunWrapper.getInstance().init(activity, null);
        // The binding presenters are created here; checkWithdrawChannel, bindAlipay and
        // requestWxBind null-check them and do nothing before this point.
        initVariable();
    }

    private void initData() {
        // With no rules, no adapter is created and checkCasNum does not run, so no guide can
        // appear.
        if (data == null || data.isEmpty()){
            return;
        }
        // A snapshot taken when the adapter is built; the finger animation follows the first
        // status-2 item of this snapshot and is compared by identity, not by value.
        List<UserWalletRuleListBean> unWithDrawData = data.stream().filter(bean -> bean.getWithdraw_status() == 2).collect(Collectors.toList());

        taskAdapter = new CommonRecyclerAdapter<UserWalletRuleListBean>(activity, R.layout.item_pass_tx_task, data) {

            @Override
            @SuppressLint("SetTextI18n")
            public void onUpdate(BaseAdapterHelper helper, UserWalletRuleListBean item, int position) {
                View itemView = helper.getView(R.id.itemView);
                TextView taskTargetTextTv = helper.getView(R.id.taskTargetTextTv);
                TextProgressBar targetProgressBar = helper.getView(R.id.taskTargetPb);
                TextView taskTargetTipsTv = helper.getView(R.id.taskTargetTipsTv);
                StrokeTextView txTargetTv = helper.getView(R.id.txTargetTv);
                ConstraintLayout cl_btn = helper.getView(R.id.cl_btn);
                ImageView iv_video = helper.getView(R.id.iv_video);
                LottieAnimationView lav_finger_guide = helper.getView(R.id.lav_finger_guide);

                ImageView iv_bg = helper.getView(R.id.iv_bg);
                // The last row gets no bottom margin and every other row gets 10dp, so the list
                // ends flush with its container.
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) iv_bg.getLayoutParams();
                if (position == taskAdapter.getItemCount() - 1) {
                    params.bottomMargin = 0;
                } else {
                    params.bottomMargin = DensityUtils.dp2px(context, 10f);
                }
                iv_bg.setLayoutParams(params);

                targetProgressBar.setMax(item.getLevel());
                // Progress is clamped to the level: level 5 with user_level 7 shows a full bar at
                // 5.
                targetProgressBar.setProgress(Math.min(item.getUser_level(), item.getLevel()));
                taskTargetTextTv.setText(item.getDescribe());
                // Disabled rows ignore taps; status 4 stays enabled so the user can open the
                // failure reason.
                txTargetTv.setEnabled(!(item.getWithdraw_status() == 3 || item.getWithdraw_status() == 5));  //status:3 已提现  ，status:5 正在转账
                if (item.getWithdraw_status() == 4) {
                    taskTargetTipsTv.setText("提现失败");
                }
                // Reset on every bind because row views are recycled; only a pending row with
                // jlsp_num of 1 turns it back on.
                iv_video.setVisibility(View.GONE);
                // Status codes drive the button: 1 to keep playing, 2 pending, 3 withdrawn, 4
                // failed, 5 transferring; each branch sets its own label, stroke colour and
                // background.
                if (item.getWithdraw_status() == 1) {
                    //去闯关
                    taskTargetTipsTv.setVisibility(View.VISIBLE);
                    taskTargetTipsTv.setText("最高" + item.getMax_tx_money() + "元");
                    txTargetTv.setStrokeColor(Color.parseColor("#782F17"));
                    txTargetTv.setText("去闯关");
                    cl_btn.setBackgroundResource(R.mipmap.bg_pass_withdraw_orange);
                    lav_finger_guide.setVisibility(View.GONE);
                } else if (item.getWithdraw_status() == 2) {
                    //待提现
                    taskTargetTipsTv.setVisibility(View.VISIBLE);
                    taskTargetTipsTv.setText("最高" + item.getMax_tx_money() + "元");
                    txTargetTv.setStrokeColor(Color.parseColor("#326F0F"));
                    txTargetTv.setText("待提现");
                    cl_btn.setBackgroundResource(R.mipmap.bg_pass_withdraw_green);
                    // Only the first pending row gets the finger animation, so the user is pointed
                    // at one row.
                    if (!unWithDrawData.isEmpty() &&  item == unWithDrawData.get(0)) {
                        lav_finger_guide.setVisibility(View.VISIBLE);
                    } else {
                        lav_finger_guide.setVisibility(View.GONE);
                    }

                    // Pending rows with a reward video show this icon; the same rule's jlsp_num
                    // makes doWithdraw show a reward ad after a prepay reply.
                    iv_video.setVisibility(item.getJlsp_num() == 1 ? View.VISIBLE : View.GONE);
                } else if (item.getWithdraw_status() == 3) {
                    //已提现
                    taskTargetTipsTv.setVisibility(View.GONE);
                    txTargetTv.setStrokeColor(Color.parseColor("#808080"));
                    txTargetTv.setText("已提现");
                    cl_btn.setBackgroundResource(R.mipmap.bg_pass_withdraw_gray);
                    lav_finger_guide.setVisibility(View.GONE);
                } else if (item.getWithdraw_status() == 4) {
                    //提现失败
                    taskTargetTipsTv.setVisibility(View.GONE);
                    txTargetTv.setStrokeColor(Color.parseColor("#C01B21"));
                    txTargetTv.setText("查看原因");
                    cl_btn.setBackgroundResource(R.mipmap.icon_wallet_btn_red);
                    lav_finger_guide.setVisibility(View.GONE);
                } else if (item.getWithdraw_status() == 5) {
                    //正在转账
                    taskTargetTipsTv.setVisibility(View.GONE);
                    txTargetTv.setStrokeColor(Color.parseColor("#808080"));
                    txTargetTv.setText("正在转账");
                    cl_btn.setBackgroundResource(R.mipmap.bg_pass_withdraw_gray);
                    lav_finger_guide.setVisibility(View.GONE);
                } else {
                    lav_finger_guide.setVisibility(View.GONE);
                }

                // The tag carries the rule so onClickImpl can read it back from the clicked view.
                txTargetTv.setTag(R.id.tagId, item);
                txTargetTv.setOnClickListener(v -> {
                    onClickImpl(v);
                });

                // 需要展示引导的条目，布局完成后展示一次
                itemView.post(() -> {
                    if (item.isShowGuide()) {
                        item.setShowGuide(false);
                        showGuideView(itemView);
                    }
                });
            }
        };
        // checkCasNum runs after the adapter is attached, so showGuide's scroll and
        // notifyItemChanged affect the new rows.
        taskRecyclerView.setAdapter(taskAdapter);
        checkCasNum();
    }

    /**
     * Only runs when showDialog was called with force true.
     */
    private void checkCasNum(){
        if (!forceRefresh){
            return;
        }
        int size = data.size();
        selectPosition = -1;
        // selectPosition and firstItemData stop at the first item with status 2, the row the
        // finger points at. selectPosition stays -1 when there is none.
        for (int a = 0;a<size;a++){
            UserWalletRuleListBean userWalletRuleListBean = data.get(a);
            if (userWalletRuleListBean.getWithdraw_status() == 2) {
                selectPosition = a;
                firstItemData = userWalletRuleListBean;
                break;
            }
        }
        // A guide needs the first pending rule's user_level to reach its level, "3" in the
        // is_guide config, and the rule's id missing from KEY_ANSWER_GUIDE_5; for example stored
        // "12_" with id 34 shows it, and the guide's dismiss then stores "12_34_".
        if (firstItemData != null && firstItemData.getUser_level() >= firstItemData.getLevel()){
            String value = SpUtils.getString("KEY_ANSWER_GUIDE_5","");
            String is_guide = AppConfigStore.appConfig.getIs_guide();
            if (!TextUtils.isEmpty(is_guide) && is_guide.contains("3") && !value.contains("" + firstItemData.getWithdraw_id())){
                showGuide();
            }
        }
    }

    /**
     * Status 2 starts the channel check, 4 opens the failure reason and 1 closes with type 1 so
     * the caller can return the user to play; 3 and 5 do nothing here.
     */
    private void onClickImpl(View view) {
        UserWalletRuleListBean itemData = (UserWalletRuleListBean) view.getTag(R.id.tagId);
        selectedRule = itemData;

        if (itemData.getWithdraw_status() == 2) {
            //去提现
            checkWithdrawChannel();
        } else if (itemData.getWithdraw_status() == 4) {
            //提现失败
            showWithdrawFailDialog(itemData.getWithdraw_error_msg());
        } else if (itemData.getWithdraw_status() == 1){
            //做任务
            dismissDialog(1);
        }
    }

    /**
     * The presenter is created once and reused, so each later call, such as after a bind when no
     * wallet was loaded yet, simply reloads.
     */
    private void loadWalletInfo() {
        if (walletPresenter == null) {
            walletPresenter = new WalletPresenter(new ResultCallback<UserWalletBean>() {
                @Override
                public void onSuccess(UserWalletBean userWalletBean, int code) {
                    PassTxTaskDialogFragment.this.userWalletBean = userWalletBean;
                    updateViewAfterLoadWallet();
                }

                @Override
                public void onError(String message, int code) {
                    // A failed load always closes the dialog, with a toast only while the activity
                    // is usable.
                    if (!isActivityInvalid()) ToastUtils.showShort(message);
                    dismissDialog(1);
                }
            });
        }
        walletPresenter.load();
    }

    private void updateViewAfterLoadWallet() {
        if (isActivityInvalid())
            return;
        // Every successful load replaces data and rebuilds the adapter, so flags set on the old
        // rule objects are lost.
        if (userWalletBean == null || userWalletBean.getLevel_withdraw() == null) {
            return;
        }
        data = userWalletBean.getLevel_withdraw().getRule_list();
        initData();
        updateTarget();
    }

    private void initVariable() {
        // Binding results feed onWxBindSuccess and onAlipayBindSuccess, which resume the
        // withdrawal through withdraw(1); failures only toast.
        wxBindPresenter=new WxBindPresenter(activity,new WechatLoginListener(){
            @Override
            public void onWechatLoginSuccess(WechatBean user) {
                onWxBindSuccess(user);
            }

            @Override
            public void onWechatLoginFailed(String errMsg) {
                ToastUtils.showShort("绑定微信失败！");
            }
        });
        alipayLoginPresenter=new AlipayLoginPresenter(activity,new AlipayLoginListener(){

            @Override
            public void onAlipayLoginFailed(String errMsg) {
                ToastUtils.showShort("绑定支付宝失败！");
            }

            @Override
            public void onAlipayLoginSuccess() {
                onAlipayBindSuccess();
            }
        });
    }

    /**
     * The target screen is looked up by class name at run time; if it cannot be found, the
     * exception is printed and nothing opens. Passing TAG as position lets onUserVerityEvent
     * recognise this dialog's verification result.
     */
    private void openMessageAuth() {
        try {
            Intent intent = new Intent(activity, Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity"));
            intent.putExtra("position", TAG);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startYiDunVerify() {
        if (isActivityInvalid())
            return;
        // Continues only when ClickUtils.canClick() returns true.
        if (!ClickUtils.canClick()) return;
        // An empty validate or token sends the user to the message-auth screen; otherwise both go
        // to the server through requestPhoneAuth.
        YiDunWrapper.getInstance().requestToken(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String validate, String token) {
                if (TextUtils.isEmpty(validate) || TextUtils.isEmpty(token)) {
                    //认证失败 需获取验证信息
                    onAuthRequired("", "");
                } else {
                    onYiDunValidate(validate, token);
                }
                return null;
            }
        });
    }

    /**
     * Click logic reached through the aspect closure; the close button dismisses with type 1.
     */
    static final void onClickBody(PassTxTaskDialogFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.txTargetTv) {
            AppConfigBean.UserDataBean userData = AppConfigStore.instance.getUserData();
            // Each of the two events is reported at most once per install, new users and old users
            // under separate SP flags.
            if (userData != null && !userData.isOld() && !SpUtils.getBoolean("KEY_IS_REPORT_NEW_USER_PASS_WITHDRAW", false)) {
                EventTracker.onEventWithKey(AppState.INSTANCE, "cashout-popup", "cashout-button-click", "新用户");
                SpUtils.putBoolean("KEY_IS_REPORT_NEW_USER_PASS_WITHDRAW", true);
            } else if (userData != null && userData.isOld() && !SpUtils.getBoolean("KEY_IS_REPORT_OLD_USER_PASS_WITHDRAW", false)) {
                EventTracker.onEventWithKey(AppState.INSTANCE, "cashout-popup", "cashout-button-click", "老用户");
                SpUtils.putBoolean("KEY_IS_REPORT_OLD_USER_PASS_WITHDRAW", true);
            }
            fragment.selectedRule = (UserWalletRuleListBean) v.getTag(R.id.tagId);

            // withdraw(1) runs only when the view carries a rule in its tag.
            if (fragment.selectedRule != null) {
                fragment.withdraw(1);
            }
        } else if (id == R.id.closeIv) {
            fragment.dismissDialog(1);
        }
    }

    /**
     * Shows the highlight over a row once; the itemView, activity and guideShowing guards stop
     * duplicates and shows after the lifecycle ends.
     */
    @SuppressLint("ResourceType")
    private void showGuideView(View itemView) {
        EventReporter.log(logTag,"showGuideView");
        if (itemView == null || isActivityInvalid() || guideShowing)
            return;
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(itemView);

        // The builder options are passed exactly as given; the guide is attached over clMain
        // below.
        builder.ᗲ(20);
        builder.ᖐ(10);
        builder.ጝ(R.anim.anim_fade_out);
        builder.ၓ(0);
        builder.ᔸ(true);
        builder.៛(new GuideBuilder.OnGuideEventListener() {
            @Override
            public void onDismiss() {
                guideShowing = false;

                // 标记已经展示完毕。
                String value = SpUtils.getString("KEY_ANSWER_GUIDE_5","");
                // The rule's id plus "_" is appended, so checkCasNum will not show the guide again
                // for that rule.
                SpUtils.putString("KEY_ANSWER_GUIDE_5",value + firstItemData.getWithdraw_id() + "_");
            }

            @Override
            public void onShown() {
                guideShowing = true;
            }

            @Override
            public void ඎ() {
            }

            @Override
            public void ၓ() {
            }
        });
        builder.addComponent(new GuideComponent());
        builder.createGuide().show(activity, clMain);
    }

    private void showWithdrawSuccessDialog(UserWithdrawResultBean prepayData) {
        // The counter counts success dialogs and buckets the report into 1, 2, and 3 or more: a
        // stored 2 becomes 3 and reports the third bucket.
        int count = SpUtils.getInt("KEY_CLICK_WIN_ANSWER_AD_FREE_PASS_COUNT", 0) + 1;
        String report_str;
        switch (count) {
            case 1:
                report_str = "到账弹窗-1次";
                break;
            case 2:
                report_str = "到账弹窗-2次";
                break;
            default:
                report_str = "到账弹窗-3次及以上";
                break;
        }
        EventTracker.onEventWithKey(AppState.INSTANCE, "cashout-popup", "cashout-popup-show", report_str);
        SpUtils.putInt("KEY_CLICK_WIN_ANSWER_AD_FREE_PASS_COUNT", count);

        // Built on the activity rather than inside this fragment's view, since onWithdrawSuccess
        // dismisses this fragment right after calling this method.
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(0.82f);

        View inflater = View.inflate(activity, R.layout.dialog_pass_withdraw_cash_task, null);
        TextView titleTv = inflater.findViewById(R.id.titleTv);
        TextView moneyTv = inflater.findViewById(R.id.moneyTv);
        ImageView closeIv = inflater.findViewById(R.id.close_btn);
        TextView answerTv = inflater.findViewById(R.id.submitBtnTv);
        TextView contentTv = inflater.findViewById(R.id.tipsTv);
        TextView desTv = inflater.findViewById(R.id.desTv);
        ImageView topIv = inflater.findViewById(R.id.topIv);

        FrameLayout bottomAdContainer = inflater.findViewById(R.id.tt_ad_container);
        BottomADParam bottomAdParam = new BottomADParam(true, "提现成功弹窗", "");
        // The banner request starts before the detach check, so it can run even if the dialog is
        // not shown.
        loadBottomAd(bottomAdContainer, bottomAdParam);

        titleTv.setText("提现成功");
        topIv.setImageResource(withdrawType == 1 ?
                R.mipmap.ic_wechat_withdraw_success : R.mipmap.ic_alipay_withdraw_success);
        SpannableString sp = new SpannableString(prepayData.getMoney() + "元");
        int length = sp.length();
        // Only the last character, "元", is resized: "0.3元" has length 4, so the span covers index
        // 3 to 4.
        sp.setSpan(new AbsoluteSizeSpan(21, true), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTv.setText(sp);
        String withdraw_tips = prepayData.getWithdraw_tips();
        if (!TextUtils.isEmpty(withdraw_tips)) {
            contentTv.setText(Html.fromHtml(withdraw_tips, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentTv.setText(Html.fromHtml("已全部完成", Html.FROM_HTML_MODE_LEGACY));
        }

        // Both buttons close the success dialog and call dismissDialog(1) again, which reports
        // type 1 to the callback.
        closeIv.setOnClickListener(view -> {
            dialog.dismiss();
            dismissDialog(1);
        });


        answerTv.setOnClickListener(view -> {
            dialog.dismiss();
            dismissDialog(1);
        });

        if (isDetached()) {
            return;
        }
        dialog.setView(inflater);
        dialog.show();
    }

    /**
     * 设置弹框消失时的回调
     */
    public void setCallback(@NonNull DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * canWithdraw runs first and sees the old firstWithdraw; the reset for type 1 happens only
     * after it passes, and type 2 leaves the flag as it is.
     */
    private void withdraw(int type) {
        if (canWithdraw() && selectedRule != null) {
            if (type == 1) {
                firstWithdraw = true;
            }
            doWithdraw("" + selectedRule.getWithdraw_id(), "" + type);
        }
    }

    /**
     * Checks in a fixed order: balance, captcha, phone verification, then account status. Only the
     * last case returns true; the others open a dialog or start verification, whose callbacks
     * re-enter through withdraw(1). Without a wallet or a rule, the generic failure tip is shown.
     */
    private boolean canWithdraw() {
        if (userWalletBean != null && selectedRule != null) {
            boolean canWithdraw = false;
            // Example: a rule for 1.0 with a balance of 0.5 shows the insufficient-balance tip.
            if (selectedRule.getMoney() > userWalletBean.getMoney()) {
                showTipDialog(1);
            } else if (selectedRule.isIs_verify_captcha()) {
                // While firstWithdraw holds, a captcha rule sends a type "1" request without
                // captcha; its prepay reply calls withdraw(2), which comes back here with the flag
                // cleared.
                if (firstWithdraw) {
                    doWithdraw("" + selectedRule.getWithdraw_id(), "1");
                } else if (!userWalletBean.isCaptcha_verify_out()) {
                    if (selectedRule.isIs_big()) {
                        showVerifyDialog();
                    } else {
                        startCaptcha();
                    }
                } else {
                    ToastUtils.showShort(userWalletBean.getCaptcha_verify_out_text());
                }
            } else if (selectedRule.getIs_verify_phone() != 0) {
                startYiDunVerify();
            } else if (userWalletBean.getStatus() == 2) {
                showTipDialog(5);
            } else {
                canWithdraw = true;
            }
            return canWithdraw;
        }
        showTipDialog(2);
        return false;
    }

    /**
     * 提交验证码结果到服务端校验
     *
     */
    private void verifyCaptcha(String code, String captchaId) {
        // This fragment is the callback, so the server's answer arrives in onSuccess as a
        // YiDunVerifyBean.
        if (captchaPresenter == null) {
            captchaPresenter = new CaptchaPresenter(this);
        }
        captchaPresenter.verify(code, captchaId);
    }

    private void showVerifyDialog() {
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View inflate = View.inflate(activity, R.layout.dialog_withdraw_verify, null);
        TextView tv_msg = inflate.findViewById(R.id.tv_msg);
        Button verify_btn = inflate.findViewById(R.id.verify_btn);
        ImageView closeIv = inflate.findViewById(R.id.closeIv);

        // The note is rendered as HTML only when the wallet supplies it; otherwise the layout's
        // own text stays.
        if (userWalletBean != null && !TextUtils.isEmpty(userWalletBean.getZysm()))
            tv_msg.setText(Html.fromHtml(userWalletBean.getZysm()));

        // The verify button is handled by VerifyDialogClickListener, which gets this fragment and
        // the dialog.
        verify_btn.setOnClickListener(new VerifyDialogClickListener(this, dialog));
        closeIv.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setView(inflate);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sets the global verifying flag before anything else. dismissDialog and onDismiss clear it.
     */
    final void startCaptcha() {
        AppState.setThirdPartyAuth(true);

        // The listener is created once and reused for every captcha attempt in this dialog's
        // lifetime.
        if (captchaListener == null) {
            captchaListener = new CaptchaListener() {
                @Override
                public void onReady() {
                    // 验证码加载完成
                    EventReporter.log(logTag,"YiDunVerify onReady");
                }

                @Override
                public void onValidate(String result, String validate, String msg) {
                    EventReporter.log(logTag,"YiDunVerify result = " + result + " validate = " + validate + " msg = " + msg);
                    // A non-empty validate value goes to the server for checking; an empty one
                    // resets through the presenter.
                    if (!TextUtils.isEmpty(validate)) {
                        // 验证成功
                        EventReporter.log(logTag,"YiDunVerify 验证成功 ");
                        if (selectedRule != null)
                            verifyCaptcha(validate, selectedRule.getCaptcha_id());
                    } else {
                        // 验证失败
                        EventReporter.log(logTag,"YiDunVerify 验证失败 ");
                        onCaptchaFailed();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    EventReporter.log(logTag,"YiDunVerify code = " + errorCode + " msg = " + errorMsg);
                }

                @Override
                public void onClose(Captcha.CloseType closeType) {
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        EventReporter.log(logTag,"YiDunVerify onClose 用户关闭验证码 ");
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        EventReporter.log(logTag,"YiDunVerify onClose 校验通过，流程自动关闭 ");
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        EventReporter.log(logTag,"YiDunVerify onClose loading关闭");
                    }
                }
            };
        }
        // Without a captcha id no challenge starts.
        if (selectedRule == null || TextUtils.isEmpty(selectedRule.getCaptcha_id())) {
            return;
        }
        String captchaId = selectedRule.getCaptcha_id();
        // Any verify_mode other than the MODE_CAPTCHA name, null included, uses the no-sense mode;
        // the timeout is 10000 ms.
        boolean isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString().equals(selectedRule.getVerify_mode());
        EventReporter.log(logTag,"YiDunVerify captchaId = " + captchaId + " isModeCaptcha = " + isModeCaptcha);

        // 初始化验证码并开始验证
        CaptchaConfiguration captchaConfiguration = new CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .mode(isModeCaptcha ?
                        CaptchaConfiguration.ModeType.MODE_CAPTCHA :
                        CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .listener(captchaListener)
                .timeout(10000)
                .build(activity);
        Captcha.getInstance().init(captchaConfiguration).validate();
    }

    /**
     * Only resets through the presenter; a new challenge starts only after the user taps withdraw
     * again.
     */
    private void onCaptchaFailed() {
        if (captchaPresenter == null) {
            captchaPresenter = new CaptchaPresenter(this);
        }
        captchaPresenter.reset();
    }

    @Override
    public void onSuccess(Object data, int code) {
        if (data instanceof YiDunVerifyBean) {
            EventReporter.log("YiDunVerify Model", " success ");
            if (((YiDunVerifyBean) data).isResult()) {
                onCaptchaVerified();
            } else {
                onError("验证失败，请重新验证!", 101);
            }
        }
        if (data instanceof YiDunVerifyErrorBean) {
            EventReporter.log("YiDunVerify Model", "reportYiDunVerifyErrorSuccess ");
            onVerifyErrorReported((YiDunVerifyErrorBean) data);
        }
    }

    @Override
    public void onError(String message, int code) {
        if (isActivityInvalid())
            return;
        ToastUtils.showShort(message);
    }

    public void showTipDialog(int type) {
        // Passes empty content, so type 4 falls back to its default warning text.
        showWithdrawDialog(type, "");
    }

    /**
     * Type picks the text and the button action (see TipDialogClickListener). Type 4 cannot be
     * cancelled, so the user can only press "退出App". Types not listed fall back to the generic
     * failure text.
     */
    public void showWithdrawDialog(int type, String content) {
        // Type 4 cannot be dismissed by back or outside taps; every other type can.
        CommonDialog dialog = new CommonDialog(activity, true);
        if (type == 4) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }


        View inflate = View.inflate(activity, R.layout.dialog_withdraw_task, null);
        TextView titleTv = inflate.findViewById(R.id.titleTv);
        TextView contentTv = inflate.findViewById(R.id.contentTv);
        ImageView closeIv = inflate.findViewById(R.id.close_btn);
        TextView answerTv = inflate.findViewById(R.id.submitBtnTv);


        // Type 0 is the only one that reports an event when shown.
        if (type == 0) {
            EventTracker.onEventWithKey(AppState.INSTANCE, "cashout-popup", "cashout-popup-show", "打款失败弹窗");
            //需先绑定微信
            answerTv.setText("立即绑定");
            contentTv.setText("红包直接提现至微信账户\n请先绑定微信");
        } else if (type == 1) {
            //余额不足
            answerTv.setText("做任务");
            contentTv.setText("账户余额不足");
        } else if (type == 3) {
            //请先完成任务
            answerTv.setText("做任务");
            contentTv.setText("请先完成任务");
        } else if (type == 2) {
            //提交失败
            answerTv.setText("知道了");
            contentTv.setText("提交失败，请稍后再试\n如有疑问，可联系客服");
        } else if (type == 4) {
            //异常检测
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("温馨提示");
            answerTv.setText("退出App");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            if (TextUtils.isEmpty(content)) {
                contentTv.setText("系统检测账号状态异常");
            } else {
                contentTv.setText(content);
            }

        } else if (type == 5) {
            answerTv.setText("知道了");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            contentTv.setText("系统检测账号状态异常，提现失败！\n如有疑问请联系软件下方客服QQ反馈。");
        } else if (type == 6) {
            //提现次数限制
            answerTv.setText("好的");
            contentTv.setText("今日提现次数超过限制！请明日再来");
        } else if (type == 8) {
            answerTv.setText("知道了");
            contentTv.setText("提款申请提交成功\n请稍后查看你的微信余额");
        } else {
            answerTv.setText("知道了");
            contentTv.setText("提交失败，请稍后再试\n如有疑问，可联系客服");
        }

        // The button and close actions come from TipDialogClickListener and
        // TipDialogCloseListener, which get the type and the dialog.
        answerTv.setOnClickListener(new TipDialogClickListener(this, type, dialog));
        closeIv.setOnClickListener(new TipDialogCloseListener(this, dialog));
        dialog.setView(inflate);
        dialog.show();
    }

    /**
     * 显示提现失败弹窗
     *
     * @param message -
     */
    private void showWithdrawFailDialog(String message) {
        // Wraps the server's failure message with a fixed title for the shared fail dialog.
        RuleBean ruleBean = new RuleBean();
        ruleBean.setTitle("转账失败");
        ruleBean.setContent(message);
        showFailDialog(ruleBean);
    }

    /*** 绑定支付宝 ***/
    public void bindAlipay() {
        // Does nothing until initVariable has created the presenter.
        if (alipayLoginPresenter != null) {
            alipayLoginPresenter.startAuth();
        }
    }

    public void requestWxBind() {
        if (wxBindPresenter != null) {
            // The WECHAT_BIND position is sent as a string; onBindWxEvent accepts only events
            // carrying the same value.
            wxBindPresenter.requestBind(AdPosition.WECHAT_BIND + "");
        }
    }


    /**
     * 提交提现请求
     *
     * @param id   -
     * @param type -
     */
    public void doWithdraw(String id, String type) {
        // Created once; its callback reads selectedRule and firstWithdraw when the reply arrives,
        // not when the request was sent.
        if (withdrawPresenter == null) {
            withdrawPresenter = new WithdrawPresenter(new ResultCallback<UserWithdrawResultBean>() {

                @Override
                public void onSuccess(UserWithdrawResultBean prepayData, int code) {
                    if (isActivityInvalid())
                        return;
                    // A prepay reply means the request was a first step: a rule with a reward
                    // video has its count cleared and shows an ad, whose completion event calls
                    // withdraw(2); otherwise the type 2 request follows directly, once.
                    if ("1".equals(prepayData.getPrepay())) {
                        if (selectedRule.getJlsp_num() > 0) {
                            selectedRule.setJlsp_num(0);
                            showRewardAd(AdPosition.CONTINUE_AD);
                        } else {
                            if (firstWithdraw) {
                                firstWithdraw = false;
                                withdraw(2);
                            }
                        }
                    } else {
                        // A risk value of 2 shows the blocking dialog with the server's risk text
                        // instead of completing.
                        if (prepayData.getRisk() == 2) {
                            showWithdrawDialog(4, prepayData.getRisk_tips());
                        } else {
                            onWithdrawSuccess(prepayData);
                        }
                    }

                }

                @Override
                public void onError(String message, int code) {
                    // Code 11007 always ends in the blocking type 4 dialog with the server
                    // message; other errors toast.
                    if (code == 11007) {
                        showWithdrawDialog(4, message);
                    } else {
                        if (isActivityInvalid())
                            return;
                        ToastUtils.showShort(message);
                    }
                }
            });
        }
        // The id, the step type and withdrawType go out as strings with fixed values for the other
        // two arguments.
        withdrawPresenter.withdraw(id, type, "", "" + withdrawType,"1");
    }

    public void onWithdrawSuccess(UserWithdrawResultBean userWithdrawResultBean) {
        // The row is marked as transferring locally, so it shows disabled without waiting for a
        // wallet reload.
        if (selectedRule != null && taskAdapter != null) {
            selectedRule.setWithdraw_status(5);
            taskAdapter.notifyDataSetChanged();
        }
        // A contact_tips of 1 shows the success dialog and closes with type 0; any other value
        // shows the generic failure tip. The success event is posted in both cases.
        if(userWithdrawResultBean.getContact_tips()==1){
            showWithdrawSuccessDialog(userWithdrawResultBean);
            dismissDialog(0);
        }else{
            showTipDialog(2);
        }
        EventBus.getDefault().post(new withDrawSuccessEvent());
    }

    /**
     * 微信授权回调，提交授权码
     *
     * @param bindWXEvent 绑定微信事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWxEvent(BindWXEvent bindWXEvent) {
        if (isActivityInvalid())
            return;
        // Ignores events without a code or from another bind position, so WeChat results meant for
        // other screens are not submitted here.
        if (wxBindPresenter == null || bindWXEvent == null || TextUtils.isEmpty(bindWXEvent.getCode())
                || !TextUtils.equals(bindWXEvent.getPosition(), "" + AdPosition.WECHAT_BIND)) return;
        wxBindPresenter.submitCode(bindWXEvent.getCode());
    }

    @Override
    public void onClick(View v) {
        // Hands this fragment, the view and the join point to TraceContext's around advice instead
        // of running the click logic directly.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        TraceContext.aspectOf().around(new ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(EventMessage eventMessage) {
        if (isActivityInvalid())
            return;
        // Resumes the withdrawal only for the event matching the CONTINUE_AD position used by
        // showRewardAd.
        if (eventMessage != null && eventMessage.getType() == 5000 && eventMessage.getPosition() == AdPosition.CONTINUE_AD) {
            withdraw(2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        if (isActivityInvalid())
            return;
        // Only verification results tagged with TAG, the position openMessageAuth sent, continue
        // the withdrawal.
        if (event != null && TextUtils.equals(TAG, event.getPosition())) {
            onUserVerified();
        }
    }

    /**
     * Fallback for show(): it sets the two private DialogFragment fields that show() sets, then
     * adds the fragment with commitAllowingStateLoss. If setting a field fails, the error is
     * printed and the add still happens.
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Clears guideShowing, so a reshown dialog can display the guide again.
        guideShowing = false;
        try {
            // Removes any earlier attachment of this instance before showing; if either step
            // throws, the state-loss path is tried.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showAllowingStateLoss(manager, tag);
        }
    }

    /**
     * 展示失败弹窗
     *
     * @param ruleBean -
     */
    public void showFailDialog(RuleBean ruleBean) {
        // Continues only when ClickUtils.canClick() returns true.
        if (!ClickUtils.canClick())
            return;
        // One fail dialog is reused; it opens only when not already showing, while the retry
        // listener is replaced on every call.
        if (failDialog == null) {
            failDialog = TxFailDialogFragment.newInstance();
        }
        if (!failDialog.isShowing()) {
            failDialog.show(getChildFragmentManager(), TAG, ruleBean);
        }
        failDialog.setListener(new TxFailListener() {
            @Override
            public void onRetry() {
                // Retry restarts from withdraw(1), so all checks in canWithdraw run again.
                withdraw(1);
            }
        });
    }

    /**
     * 展示对话框
     *
     * @param tag   -
     * @param force 是否定位并展示待提现引导
     */
    public void showDialog(FragmentManager fragmentManager, String tag, boolean force) {
        // Must be set before show, because checkCasNum reads it only after the wallet load
        // finishes.
        forceRefresh = force;
        show(fragmentManager, tag);
    }

    public void onVerifyErrorReported(YiDunVerifyErrorBean response) {
        EventReporter.log(logTag,"YiDunVerify reportYiDunVerifyErrorSuccess");
        if (isActivityInvalid())
            return;
        if (response != null && userWalletBean != null) {
            // A null flag counts as false; once true, canWithdraw shows the stored text instead of
            // starting another captcha.
            boolean isCaptchaVerifyOut = Boolean.TRUE.equals(response.getCaptcha_verify_out());
            userWalletBean.setCaptcha_verify_out(isCaptchaVerifyOut);

            if (isCaptchaVerifyOut) {
                try {
                    // Failures to release the captcha instance are only printed.
                    Captcha.getInstance().destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(response.getCaptcha_verify_out_text())) {
                String str = response.getCaptcha_verify_out_text();
                userWalletBean.setCaptcha_verify_out_text(str);
                ToastUtils.showShort(str);
            }
            EventReporter.log(logTag,"YiDunVerify isCaptchaVerifyOut = " + isCaptchaVerifyOut + " tips = " +
                    response.getCaptcha_verify_out_text());
        }
    }

    public void onUserVerified() {
        if (isActivityInvalid())
            return;
        if (selectedRule != null) {
            // Clearing the rule's phone flag lets canWithdraw get past the phone branch on the
            // retry; without a rule, the wallet is reloaded instead.
            selectedRule.setIs_verify_phone(0);
            withdraw(1);
        } else {
            loadWalletInfo();
            ToastUtils.showShort("恭喜认证成功，请继续提现！");
        }
    }

    public void onAlipayBindSuccess() {
        // Only the local flag changes; withdraw(1) then uses the withdrawType checkWithdrawChannel
        // set before binding.
        if (userWalletBean != null) {
            userWalletBean.setBind_zfb(true);
            withdraw(1);
        } else {
            loadWalletInfo();
            ToastUtils.showShort("绑定支付宝成功！");
        }
    }

    /**
     * 是否刚加载完
     */
    public boolean viewHasLoaded() {
        return viewHasLoaded;
    }

    /**
     * Lets viewHasLoaded() report false after any dismissal, including one that does not go
     * through dismissDialog (a tap outside), which also clears the verifying flag and unregisters.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        viewHasLoaded = false;
        AppState.setThirdPartyAuth(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showRewardAd(int position) {
        // Reuses the shared reward-ad presenter; the CONTINUE_AD position ties the ad to
        // onContinueEvent, which resumes with withdraw(2).
        if (rewardAdPresenter == null){
            rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(activity);
        }
        AdRequest adRequest = new AdRequest(activity, 5000);
        adRequest.setParams(position, "", "");
        adRequest.setCallback(null);
        rewardAdPresenter.showAd(activity, adRequest.build(), new AdCallback(adRequest));
    }

    /*** 滚动到待提现项并标记需要展示引导 ***/
    private void showGuide() {
        // Works only when checkCasNum found a pending row inside the list's bounds.
        if (selectPosition >= 0 && data.size() > selectPosition) {
            if (taskRecyclerView != null) {
                taskRecyclerView.scrollToPosition(selectPosition);
            }

            int count = data.size();
            for (int i = 0; i < count; i++) {
                // Exactly one rule keeps the flag, so only that row shows the guide when rebound.
                data.get(i).setShowGuide(i == selectPosition);
            }
            if (taskAdapter != null) {
                // Rebinding the row runs its posted check, which opens the guide.
                taskAdapter.notifyItemChanged(selectPosition);
            }
        }
    }

    public void requestPhoneAuth(String validate, String token) {
        // A new presenter is made for each request; only reply code 211 counts as verified, and an
        // error re-initializes the YiDunWrapper before the toast.
        new PhoneAuthPresenter(new ResultCallback() {
            @Override
            public void onSuccess(Object data, int code) {
                if (isActivityInvalid())
                    return;
                if (code == 211) {
                    onUserVerified();
                }
            }

            @Override
            public void onError(String message, int code) {
                if (isActivityInvalid())
                    return;
                YiDunWrapper.getInstance().init(activity, null);
                ToastUtils.showShort(message);
            }
        }).auth(deviceId, validate, token);
    }

    public void onYiDunValidate(String validate, String token) {
        if (isActivityInvalid())
            return;
        requestPhoneAuth(validate, token);
    }

    public void onCaptchaVerified() {
        EventReporter.log(logTag, "YiDunVerify Success 服务端校验通过 ");
        if (isActivityInvalid())
            return;
        if (selectedRule != null) {
            // Clearing the flag lets canWithdraw skip the captcha branch on the retry that
            // follows.
            selectedRule.setIs_verify_captcha(false);
        }
        withdraw(1);
    }

    /**
     * The type reaches the dismiss callback: 0 after a successful withdrawal, 1 for close, back,
     * load errors and "去闯关". The flag reset and unregister happen here, before dismissal, and
     * onDismiss repeats them behind the same registration guard.
     */
    public void dismissDialog(int type) {
        AppState.setThirdPartyAuth(false);
        viewHasLoaded = false;
        if (callback != null) {
            callback.onDismiss(type);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Uses the state-loss variant; any exception is printed so callers are not
            // interrupted.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWxBindSuccess(WechatBean user) {
        if (isActivityInvalid())
            return;
        // With a wallet, the bind flag is set locally and the withdrawal resumes; otherwise the
        // wallet is reloaded.
        if (userWalletBean != null) {
            userWalletBean.setBind_wx(true);
            withdraw(1);
        } else {
            loadWalletInfo();
            ToastUtils.showShort("绑定微信成功！");
        }
    }

    /**
     * The arguments are not used; any failed token request ends at the message-auth screen.
     */
    public void onAuthRequired(String validate, String token) {
        if (isActivityInvalid())
            return;
        openMessageAuth();
    }

    /**
     * 选择提现渠道：0.3元以下走支付宝，其余优先微信，未绑定时先发起绑定
     */
    public void checkWithdrawChannel() {
        if (userWalletBean == null || selectedRule == null || isActivityInvalid()) {
            return;
        }
        // Examples: 0.2 with Alipay bound withdraws as type 2; 0.2 without Alipay starts Alipay
        // binding and returns; 1.0 with WeChat bound withdraws as type 1; 1.0 without WeChat binds
        // WeChat when it is installed, else falls back to Alipay, binding that first if needed.
        if (selectedRule.getMoney() < 0.3 && userWalletBean.isBind_zfb()) {
            withdrawType = 2;
        } else if (selectedRule.getMoney() >= 0.3 && userWalletBean.isBind_wx()) {
            withdrawType = 1;
        } else {
            if (selectedRule.getMoney() < 0.3 && !userWalletBean.isBind_zfb()) {
                withdrawType = 2;
                bindAlipay();
                return;
            }
            if (wxBindPresenter != null && wxBindPresenter.isWxInstalled() && !userWalletBean.isBind_wx()) {
                withdrawType = 1;
                requestWxBind();
                return;
            }
            if (wxBindPresenter != null && wxBindPresenter.isWxInstalled() && userWalletBean.isBind_wx()) {
                withdrawType = 1;
            } else {
                if (!userWalletBean.isBind_zfb()) {
                    withdrawType = 2;
                    bindAlipay();
                    return;
                }
                withdrawType = 2;
            }
        }
        withdraw(1);
    }

    /**
     * 展示底部Banner广告
     */
    public void loadBottomAd(FrameLayout bottomAdLayout, BottomADParam bottomADParam) {
        // The banner is hidden when the app is ad-free or dialog bottom ads are switched off in
        // config.
        if (AppState.isAdFree() || !AppConfigStore.isDialog_bottom_ad_switch()) {
            bottomAdLayout.setVisibility(View.GONE);
            return;
        }
        BannerAdPresenter bannerAdPresenter = BannerAdPresenter.getInstance(activity);
        bannerAdPresenter.load(bottomADParam.isDialog(), bottomADParam.getModule_type(), bottomADParam.getDid());
        bannerAdPresenter.show(activity,bottomAdLayout);
    }

    protected boolean isActivityInvalid() {
        // Callbacks check this first, so async replies that arrive after the activity ends or the
        // fragment detaches do not touch views.
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }
}
