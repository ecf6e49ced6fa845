/*
 * Drives a wallet screen: onCreate inflates the layout and asks the presenter for wallet data, and
 * onWalletLoaded binds the balance and the two rule lists, a normal grid and a speed list. A
 * withdraw attempt runs through checkWithdrawAllowed, which can stop it to show a status dialog, a
 * captcha, a verify dialog or a phone check. The presenter callbacks (onWithdrawResult,
 * onServerVerifyPassed, onPhoneVerified, onWechatBound and others) then resume the flow by calling
 * submitWithdraw again. The listeners and adapters in this package share state with it through
 * package-private fields such as selectedRule, normalRuleList and presenter.
 */
package com.garrilix.answer.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.answer.R;
import com.garrilix.common.app.AppState;
import com.garrilix.common.auth.yidun.YiDunWrapper;
import com.garrilix.common.bean.YiDunVerifyErrorBean;
import com.garrilix.common.bean.ccy.RuleBean;
import com.garrilix.common.bean.tx.UserWalletBean;
import com.garrilix.common.bean.tx.UserWalletItemBean;
import com.garrilix.common.bean.tx.UserWalletRuleListBean;
import com.garrilix.common.bean.tx.UserWithdrawResultBean;
import com.garrilix.common.bean.tx.WechatBean;
import com.garrilix.common.bean.walk.withDrawSuccessEvent;
import com.garrilix.common.dialog.CommonDialog;
import com.garrilix.common.event.AdPosition;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.NumberUtil;
import com.garrilix.common.utils.RouteUtils;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.ToolUtils;
import com.garrilix.common.widget.PullRefreshLayout;
import com.garrilix.common.widget.StrokeTextView;
import com.garrilix.common.widget.XGridLayoutManager;
import com.garrilix.common.widget.XLinearLayoutManager;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.EventBus;

import unnamed.EventReporter;
import unnamed.SpUtils;
import org.aspectj.runtime.reflect.Factory;
import unnamed.WalletPresenter;
import unnamed.TraceContext;
import unnamed.WalletViewCallback;

public class UserWalletView implements View.OnClickListener {

    /**
     * Built once in the static block; each click makes a join point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    /**
     * Read directly by the listeners in this package; a null activity makes onCreate return early
     * and isActivityGone report true.
     */
    Activity activity;
    WalletPresenter presenter;
    private WalletViewCallback viewCallback;
    private FrameLayout rootLayout;
    private StrokeTextView withdrawButton;

    private TextView titleText;
    private TextView subtitleText;
    private TextView goldText;
    private TextView normalTxText;
    private RecyclerView gridView;
    private RecyclerView recyclerView;
    private TextView des2Text;
    private TextView des3Text;
    private TextView des4Text;
    private View speedLayout;

    private PullRefreshLayout refreshLayout;

    /**
     * Normal rules from the last load; NormalItemClickListener flips their select flags in place.
     */
    List<UserWalletRuleListBean> normalRuleList;
    private List<UserWalletRuleListBean> speedRuleList;

    CommonRecyclerAdapter<UserWalletRuleListBean> normalAdapter;
    private CommonRecyclerAdapter<UserWalletRuleListBean> speedAdapter;

    private String logTag = "UserWalletView";
    private UserWalletBean walletBean;
    /**
     * Rule the next withdraw acts on, set when WalletNormalAdapter binds a selected cell and when
     * SpeedItemClickListener handles a tap. It stays null until one of those runs, and
     * checkWithdrawAllowed then shows status 2.
     */
    UserWalletRuleListBean selectedRule;

    private CaptchaListener captchaListener;

    /**
     * True means a prepay reply in onWithdrawResult should be followed by one submit with action
     * 2; submitWithdraw(1) sets it again and onWithdrawResult clears it before sending action 2,
     * so a second prepay reply sends nothing.
     */
    private boolean firstWithdrawAttempt = true;

    static {
        initStaticParts();
    }

    /**
     * 构造函数
     */
    public UserWalletView(
            Activity activity,
            WalletPresenter withdrawPresenter,
            WalletViewCallback walletViewCallback
    ) {
        // Views are not created here; onCreate inflates and binds them.
        this.activity = activity;
        this.presenter = withdrawPresenter;
        this.viewCallback = walletViewCallback;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserWalletView.java", UserWalletView.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.garrilix.answer.view.UserWalletView", "android.view.View", "v", "",
                        "void"), 195);
    }

    /**
     * Callback for the token request started in verifyPhone: an empty token or ticket falls back
     * to the message auth screen, otherwise both go to the presenter for server checking. Returns
     * null as the Unit result of the Kotlin callback.
     */
    private kotlin.Unit onYiDunResult(String token, String ticket){
        if (token.isEmpty() || ticket.isEmpty()){
            onAuthRequired("","");
        }else {
            submitVerifyResult(token, ticket);
        }
        return null;
    }

    /**
     * Nothing is sent unless checkWithdrawAllowed passes and a presenter exists; that check may
     * itself send a request or open a prompt instead.
     */
    final void submitWithdraw(final int action) {
        if (checkWithdrawAllowed() && presenter != null) {
            // Action 1 starts a new attempt, so the prepay-then-action-2 route in onWithdrawResult
            // becomes possible again.
            if (action == 1) {
                firstWithdrawAttempt = true;
            }
            // Id and action are sent as strings, e.g. withdraw id 7 with action 2 becomes "7" and
            // "2".
            presenter.submitWithdraw("" + selectedRule.getWithdraw_id(), "" + action);
        }
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Dialog for rules flagged big: it shows walletBean's zysm text as HTML when present, its
     * verify button closes it and starts the captcha, and the close icon only dismisses it.
     */
    private void showVerifyDialog() {
        final CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw_verify, null);
        TextView msgText = view.findViewById(R.id.tv_msg);
        Button verifyButton = view.findViewById(R.id.verify_btn);
        ImageView closeImage = view.findViewById(R.id.closeIv);
        if (walletBean != null && !TextUtils.isEmpty(walletBean.getZysm())) {
            msgText.setText(Html.fromHtml(walletBean.getZysm()));
        }
        verifyButton.setOnClickListener(new VerifyRetryClickListener(this, dialog));
        closeImage.setOnClickListener((View v) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Binds the layout's views, gives the normal grid three columns and the speed list a vertical
     * layout, and routes back, rules, normal withdraw and withdraw-button clicks to onClick.
     * bindWalletData and both adapters use these fields, so this must run before any data arrives.
     */
    private void initViews(FrameLayout layout) {
        ImageView backImage = layout.findViewById(R.id.backIv);
        this.titleText = layout.findViewById(R.id.titleTv);
        this.subtitleText = layout.findViewById(R.id.subtitleTv);
        this.goldText = layout.findViewById(R.id.goldTv);
        this.normalTxText = layout.findViewById(R.id.normalTxTv);
        this.gridView = layout.findViewById(R.id.gridView);
        this.recyclerView = layout.findViewById(R.id.recyclerView);
        this.des2Text = layout.findViewById(R.id.des2Tv);
        this.des3Text = layout.findViewById(R.id.des3Tv);
        this.des4Text = layout.findViewById(R.id.des4Tv);
        this.speedLayout = layout.findViewById(R.id.speedTxLay);
        this.withdrawButton = layout.findViewById(R.id.tv_btn_withdraw);
        this.refreshLayout = layout.findViewById(R.id.pull_refresh_layout);
        gridView.setLayoutManager(new XGridLayoutManager(activity, 3));
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        titleText.setText("我的钱包");
        subtitleText.setText("提现规则");
        refreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        backImage.setOnClickListener(this);
        subtitleText.setOnClickListener(this);
        normalTxText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        // The callback registered here opens the message auth screen through retryWithdraw;
        // onYiDunFailed later registers refreshAfterVerify, which does the same.
        YiDunWrapper.getInstance().init(activity, () -> retryWithdraw());
    }

    @Override
    public void onClick(View v) {
        // The click goes through TraceContext.around with a closure; the real handling is
        // in onClickBody.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        TraceContext.aspectOf().around(new ViewClickWrapper(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // Click handling, run by the aspect through the closure.
    static final void onClickBody(UserWalletView walletView, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.backIv) {
            if(walletView.activity != null){
                walletView.activity.onBackPressed();
            }
        } else if (id == R.id.subtitleTv) {
            // walletBean is null until onWalletLoaded, so the rules link does nothing before the
            // first load.
            if (walletView.viewCallback != null && walletView.walletBean != null) {
                walletView.viewCallback.openUrl(walletView.walletBean.getWithdraw_rule_url());
            }
        } else if (id == R.id.normalTxTv) {
            walletView.submitWithdraw(1);
        } else if (id == R.id.tv_btn_withdraw) {
            RouteUtils.navigate("/b_walk_feed/AtmWithDrawActivity", null);
        }
    }

    /**
     * Reads walletBean's normal and level items without null checks, so both must be present; only
     * onWalletLoaded calls this, right after setting walletBean.
     */
    private void bindWalletData() {
        final String moneyStr = NumberUtil.format(walletBean.getMoney());
        goldText.setText(moneyStr);
        final UserWalletItemBean normalItemBean = walletBean.getNormal_withdraw();
        final UserWalletItemBean speedItemBean = walletBean.getLevel_withdraw();
        des2Text.setText(normalItemBean.getTitle());
        des3Text.setText(speedItemBean.getTitle());
        des4Text.setText(speedItemBean.getDesc());
        // The normal list is bound even when null or empty, in which case bindNormalAdapter
        // selects nothing.
        normalRuleList = normalItemBean.getRule_list();
        bindNormalAdapter();
        speedRuleList = speedItemBean.getRule_list();
        // A null or empty speed list hides the speed section and leaves the speed adapter as it
        // was; a later list shows it again.
        if (speedRuleList == null || speedRuleList.isEmpty()) {
            speedLayout.setVisibility(View.GONE);
        } else {
            speedLayout.setVisibility(View.VISIBLE);
            bindSpeedAdapter();
        }
    }

    /**
     * Presenter callbacks check this first so no dialog, toast or new screen is started on a
     * missing, finishing or destroyed activity.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * stopRefresh runs 4000 ms after the pull whether or not onWalletLoaded has arrived by then.
     */
    private void onRefresh() {
        refreshWallet();
        refreshLayout.postDelayed(() -> stopRefresh(), 4000L);
    }

    /**
     * Callback registered in initViews; it ignores why it was called and opens the message auth
     * screen.
     */
    private kotlin.Unit retryWithdraw(){
        onAuthRequired("","");
        return null;
    }


    /**
     * The stored count starts at 1 and grows by one on every resume; the ad shows only on a resume
     * where isRecordedToday(6) is true and the count is 2. With no stored count, the first resume
     * stores 2 with no ad and the next such resume shows the ad and stores 3. The first branch
     * writes the count back unchanged and only records today's date.
     */
    private void checkAdQuota() {
        final boolean showedToday = ToolUtils.isRecordedToday(6);
        if (!showedToday) {
            int n = SpUtils.getInt("KEY_AD_USERWALLETVIEW_NUM", 1);
            SpUtils.putInt("KEY_AD_USERWALLETVIEW_NUM", n);
            SpUtils.putString("KEY_AD_USERWALLETVIEW", ToolUtils.getTodayDate());
        }
        if (ToolUtils.isRecordedToday(6) && SpUtils.getInt("KEY_AD_USERWALLETVIEW_NUM", 1) == 2) {
            viewCallback.showAd();
            int n = SpUtils.getInt("KEY_AD_USERWALLETVIEW_NUM", 1);
            SpUtils.putInt("KEY_AD_USERWALLETVIEW_NUM", n + 1);
        } else {
            int n = SpUtils.getInt("KEY_AD_USERWALLETVIEW_NUM", 1);
            SpUtils.putInt("KEY_AD_USERWALLETVIEW_NUM", n + 1);
        }
    }

    /**
     * Runs checks in a fixed order and stops at the first that fails: missing wallet, selection,
     * normal item or normal rules show status 2, a rule amount above the balance shows 1, an
     * unbound WeChat shows 0, then the captcha, phone and account-status checks follow. Returns
     * true only when none applies.
     */
    private boolean checkWithdrawAllowed() {
        if (walletBean == null || selectedRule == null) {
            showStatus(2);
            return false;
        }
        final UserWalletItemBean normalItem = walletBean.getNormal_withdraw();
        if (normalItem == null) {
            showStatus(2);
            return false;
        }
        final List<UserWalletRuleListBean> ruleList = normalItem.getRule_list();
        final double money = selectedRule.getMoney();
        if (ruleList == null || ruleList.isEmpty()) {
            showStatus(2);
            return false;
        }
        // For example, a rule of 0.3 against a balance of 0.2 shows status 1.
        if (money > walletBean.getMoney()) {
            showStatus(1);
            return false;
        }
        if (!walletBean.isBind_wx()) {
            showStatus(0);
            return false;
        }
        // Captcha rules take several passes. First, firstWithdrawAttempt is true, so action 1 is
        // sent directly and false returned; a prepay reply makes onWithdrawResult clear the flag
        // and call submitWithdraw(2). On that pass a big rule opens the verify dialog and others
        // start the captcha, unless the server has marked verification used up, which only shows
        // its stored text. Once the captcha is accepted, onServerVerifyPassed clears the rule's
        // flag and submitWithdraw(1) skips this block.
        if (selectedRule.isIs_verify_captcha()) {
            if (firstWithdrawAttempt) {
                if (presenter != null) {
                    presenter.submitWithdraw("" + selectedRule.getWithdraw_id(), "1");
                }
                return false;
            }
            if (!walletBean.isCaptcha_verify_out()) {
                if (selectedRule.isIs_big()) {
                    showVerifyDialog();
                } else {
                    startCaptcha();
                }
                return false;
            }
            ToastUtils.showShort(walletBean.getCaptcha_verify_out_text());
            return false;
        }
        // Any nonzero phone flag starts the token request; onPhoneVerified resets it to 0 and
        // retries.
        if (selectedRule.getIs_verify_phone() != 0) {
            verifyPhone();
            return false;
        }
        // Wallet status 2 blocks the withdraw with dialog 5; it is checked last, so every earlier
        // prompt comes first.
        if (walletBean.getStatus() == 2) {
            showStatus(5);
            return false;
        }
        return true;
    }

    /**
     * Callback registered by onYiDunFailed; it opens the message auth screen just as retryWithdraw
     * does.
     */
    private kotlin.Unit refreshAfterVerify(){
        onAuthRequired("", "");
        return null;
    }

    private void refreshWallet() {
        if (presenter != null) {
            presenter.refreshWallet();
        }
    }

    /**
     * 绑定普通提现 rule adapter
     */
    private void bindNormalAdapter() {
        // Selecting the first rule makes onUpdate record it as selectedRule when the grid binds,
        // giving a default choice.
        if (normalRuleList != null && !normalRuleList.isEmpty()) {
            normalRuleList.get(0).setSelect(true);
        }
        // The adapter is created and attached once; later loads pass the new list to replaceAll.
        if (normalAdapter == null) {
            this.normalAdapter = new WalletNormalAdapter(this, activity, R.layout.item_wallet_normal, normalRuleList);
            gridView.setAdapter(normalAdapter);
        } else normalAdapter.replaceAll(normalRuleList);
    }

    /**
     * Same create-once, replace-later pattern as the normal adapter; bindWalletData calls it only
     * with a non-empty list.
     */
    private void bindSpeedAdapter() {
        if (speedAdapter == null) {
            this.speedAdapter = new WalletSpeedAdapter(this, activity, R.layout.item_wallet_speed, speedRuleList);
            recyclerView.setAdapter(speedAdapter);
        } else speedAdapter.replaceAll(speedRuleList);
    }

    /**
     * 回调：认证界面请求
     */
    public void onAuthRequired(String message, String code){
        // message and code are not used; every call with a live activity opens the message auth
        // screen.
        if (isActivityGone()) {
            return;
        }
        openMessageAuth();
    }

    /**
     * The activity class is looked up by name at runtime; a missing class or a failed start is
     * caught and printed, and no screen opens.
     */
    private void openMessageAuth() {
        try {
            Intent intent =new Intent(activity, Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity"));
            intent.putExtra("position", AdPosition.WALLET_AD);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // Every resume counts toward the ad quota.
        checkAdQuota();
    }


    public void submitVerifyResult(String message, String content) {
        if (isActivityGone()) {
            return;
        }
        // message and content are passed on unchanged; onYiDunResult supplies the token and ticket
        // here.
        if (presenter != null) {
            presenter.submitPhoneVerify(message, content);
        }
    }

    public void onPause() {
        // Clears the third-party auth flag that startCaptcha sets.
        AppState.setThirdPartyAuth(false);
    }

    /**
     * Views are bound here, so data callbacks that touch them depend on this having run; with a
     * null activity nothing is inflated.
     */
    public void onCreate(Bundle bundle) {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent; the caller places getRootView into its own hierarchy.
        this.rootLayout = (FrameLayout) inflater.inflate(R.layout.view_user_wallet, null);
        initViews(rootLayout);
        refreshWallet();
    }

    /**
     * position picks the text and, through StatusDialogClickListener, the button action. errorMsg
     * is used only for 4 and 6, which fall back to fixed text when it is empty, and any unlisted
     * position such as 7 gets the same text as 2.
     */
    public void showStatusDialog(int position, String errorMsg) {
        CommonDialog dialog = new CommonDialog(activity, true);
        //4表示风控，不允许提现，不允许点击外部，不允许按返回取消
        if (position == 4) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        View view = View.inflate(activity, R.layout.dialog_withdraw_status, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        ImageView closeTv = view.findViewById(R.id.close_btn);
        TextView submitBtnTv = view.findViewById(R.id.submitBtnTv);
        if (position == 0) {
            submitBtnTv.setText("立即绑定");
            contentTv.setText("红包直接提现至微信账户\n请先绑定微信");
        } else if (position == 1) {
            submitBtnTv.setText("做任务");
            contentTv.setText("账户余额不足");
        } else if (position == 3) {
            submitBtnTv.setText("做任务");
            contentTv.setText("请先完成任务");
        } else if (position == 2) {
            submitBtnTv.setText("知道了");
            contentTv.setText("提交失败，请稍后再试\n如有疑问，可联系客服");
        } else if (position == 4) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("温馨提示");
            submitBtnTv.setText("退出App");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (TextUtils.isEmpty(errorMsg)) {
                contentTv.setText("系统检测账号状态异常");
            } else {
                contentTv.setText(errorMsg);
            }
        } else if (position == 5) {
            submitBtnTv.setText("知道了");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentTv.setText("系统检测账号状态异常，提现失败！\n如有疑问请联系软件下方客服QQ反馈。");
        } else if (position == 6) {
            submitBtnTv.setText("好的");
            contentTv.setText(TextUtils.isEmpty(errorMsg) ? "今日提现次数超过限制！请明日再来" : errorMsg);
        } else if (position == 8) {
            submitBtnTv.setText("知道了");
            contentTv.setText("提款申请提交成功\n请稍后查看你的微信余额");
        } else {
            submitBtnTv.setText("知道了");
            contentTv.setText("提交失败，请稍后再试\n如有疑问，可联系客服");
        }
        // Both listeners hold this dialog instance, so their dismiss closes exactly this dialog.
        submitBtnTv.setOnClickListener(new StatusDialogClickListener(this, position, dialog));
        closeTv.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.setView(view);
        // The dialog is built even for a gone activity but is shown only on a live one.
        if (isActivityGone()) {
            return;
        }
        dialog.show();
    }

    /**
     * This no-argument overload only toasts a binding failure; the WechatBean overload handles
     * success.
     */
    public void onWechatBound() {
        if (isActivityGone()) {
            return;
        }
        ToastUtils.showShort("绑定失败！");
    }

    /**
     * Applies the server's captcha limit: when verification is used up, the captcha instance is
     * destroyed and walletBean keeps the flag, so checkWithdrawAllowed later shows the stored text
     * instead of another captcha.
     */
    public void onYiDunVerifyError(YiDunVerifyErrorBean yiDunVerifyErrorBean) {
        EventReporter.log(logTag, "YiDunVerify reportYiDunVerifyErrorSuccess");
        if (isActivityGone()) {
            return;
        }
        if (yiDunVerifyErrorBean != null && walletBean != null) {
            // Boolean.TRUE.equals treats a null flag as false.
            final boolean out = Boolean.TRUE.equals(yiDunVerifyErrorBean.getCaptcha_verify_out());
            walletBean.setCaptcha_verify_out(out);
            if (out) {
                try {
                    final Captcha captcha = Captcha.getInstance();
                    captcha.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String tips = yiDunVerifyErrorBean.getCaptcha_verify_out_text();

            // The stored text is replaced only when the new tip is non-empty.
            if (!TextUtils.isEmpty(tips)) {
                walletBean.setCaptcha_verify_out_text(tips);
                ToastUtils.showShort(tips);
            }
            EventReporter.log(logTag, "YiDunVerify isCaptchaVerifyOut = " + out + " tips = " + tips);
        }
    }

    /**
     * Each load replaces walletBean and rebinds both lists; withdraw checks need at least one
     * load.
     */
    public void onWalletLoaded(UserWalletBean bean) {
        if (isActivityGone()) {
            return;
        }
        walletBean = bean;
        bindWalletData();
    }

    /**
     * Handles a reply in order: prepay first, then risk 2, then the normal result, which marks the
     * rule as transferring, shows dialog 8 or 2 and posts withDrawSuccessEvent.
     */
    public void onWithdrawResult(UserWithdrawResultBean withdrawResultBean) {
        if (isActivityGone()) {
            return;
        }
        // Prepay replies end here; the follow-up action 2 is sent at most once per attempt.
        if ("1".equals(withdrawResultBean.getPrepay())) {
            if (firstWithdrawAttempt) {
                firstWithdrawAttempt = false;
                submitWithdraw(2);
            }
            return;
        }
        if (withdrawResultBean.getRisk() == 2) {
            showStatusDialog(4, withdrawResultBean.getRisk_tips());
            return;
        }
        // Status 5 disables the row's button on the next redraw; speedAdapter is null until a
        // non-empty speed list has been bound.
        if (selectedRule != null && speedAdapter != null) {
            selectedRule.setWithdraw_status(5);
            speedAdapter.notifyDataSetChanged();
        }
        // contact_tips 1 shows the success dialog 8; any other value shows dialog 2.
        if (withdrawResultBean.getContact_tips() == 1) {
            showStatus(8);
        } else {
            showStatus(2);
        }
        EventBus.getDefault().post(new withDrawSuccessEvent());
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Clearing the rule's captcha flag lets the retried submitWithdraw(1) skip the captcha block.
     */
    public void onServerVerifyPassed() {
        EventReporter.log(logTag, "YiDunVerify Success 服务端校验通过 ");
        if (isActivityGone()) {
            return;
        }
        if (selectedRule != null) {
            selectedRule.setIs_verify_captcha(false);
        }
        submitWithdraw(1);
    }

    /**
     * With a selected rule the phone flag is cleared and the withdraw retried; with none, the
     * wallet is reloaded and a toast asks the user to continue.
     */
    public void onPhoneVerified() {
        if (isActivityGone()) {
            return;
        }
        if (selectedRule != null) {
            selectedRule.setIs_verify_phone(0);
            submitWithdraw(1);
        } else {
            refreshWallet();
            ToastUtils.showShort("恭喜认证成功，请继续提现！");
        }
    }

    /**
     * For dialogs that carry no server message.
     */
    public void showStatus(int statusCode) {
        showStatusDialog(statusCode, "");
    }

    /**
     * 11007 shows the uncancelable dialog 4 and 11004 dialog 6, both with the server message;
     * other codes only toast it.
     */
    public void onWithdrawError(int code, String message) {
        if (isActivityGone()) {
            return;
        }
        if (code == 11007) {
            showStatusDialog(4, message);
        } else if (code == 11004) {
            showStatusDialog(6, message);
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Registers refreshAfterVerify as the wrapper callback again before showing the message.
     */
    public void onYiDunFailed(String message, int code) {
        if (isActivityGone()) {
            return;
        }
        YiDunWrapper.getInstance().init(activity, () -> refreshAfterVerify());
        ToastUtils.showShort(message);
    }

    /**
     * Starts a new attempt with action 1 for the current selection.
     */
    public void onWithdrawRefresh() {
        submitWithdraw(1);
    }

    /**
     * With a loaded wallet, the local bind flag is set so the retried check passes the WeChat step
     * without a reload; with none, the wallet is reloaded instead.
     */
    public void onWechatBound(WechatBean wechatBean) {
        if (isActivityGone()) {
            return;
        }
        if (walletBean != null) {
            walletBean.setBind_wx(true);
            submitWithdraw(1);
        } else {
            refreshWallet();
            ToastUtils.showShort("绑定成功！");
        }
    }

    /**
     * Requests a token through YiDunWrapper; the result comes back in onYiDunResult.
     */
    private void verifyPhone() {

        if(isActivityGone()){
            return;
        }

        // Proceeds only when ClickUtils.canClick returns true; otherwise the request is
        // dropped.
        if (!ClickUtils.canClick()) return;

        YiDunWrapper.getInstance().requestToken((token, ticket) -> onYiDunResult(token, ticket));
    }

    /**
     * Sets the third-party auth flag, which onPause clears, creates the captcha listener on the
     * first call and reuses it, then starts verification only when the selected rule has a captcha
     * id.
     */
    final void startCaptcha() {
        AppState.setThirdPartyAuth(true);
        if (captchaListener == null) {
            captchaListener = new CaptchaListener() {
                @Override
                public void onClose(Captcha.CloseType closeType) {
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        EventReporter.log(logTag, "YiDunVerify onClose 用户关闭验证码 ");
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        EventReporter.log(logTag, "YiDunVerify onClose 校验通过，流程自动关闭 ");
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        EventReporter.log(logTag, "YiDunVerify onClose loading关闭");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    EventReporter.log(logTag, "YiDunVerify code = " + code + " msg = " + msg);
                }

                @Override
                public void onReady() {
                    EventReporter.log(logTag, "YiDunVerify onReady");
                }

                @Override
                public void onValidate(String result, String validate, String msg) {
                    EventReporter.log(logTag, "YiDunVerify result = " + result + " validate = " + validate + " msg = " + msg);
                    // An empty validate value counts as failure and goes to
                    // presenter.onCaptchaFailed.
                    if (!TextUtils.isEmpty(validate)) {
                        EventReporter.log(logTag, "YiDunVerify 验证成功 ");
                        // The validate value goes to the presenter together with the rule's
                        // captcha id.
                        if (presenter != null && selectedRule != null) {
                            presenter.submitCaptcha(validate, selectedRule.getCaptcha_id());
                        }
                    } else {
                        EventReporter.log(logTag, "YiDunVerify 验证失败 ");
                        if (presenter != null) {
                            presenter.onCaptchaFailed();
                        }
                    }
                }
            };
        }
        if (selectedRule != null && !TextUtils.isEmpty(selectedRule.getCaptcha_id())) {
            String captchaId = selectedRule.getCaptcha_id();
            // The rule's verify_mode string is compared with MODE_CAPTCHA's name; any other value,
            // including null, uses the no-sense mode.
            boolean isModeCaptcha = CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString().equals(selectedRule.getVerify_mode());

            EventReporter.log(logTag, "YiDunVerify captchaId = " + captchaId + " isModeCaptcha = " + isModeCaptcha);

            CaptchaConfiguration captureConfiguration = new CaptchaConfiguration.Builder()
                    //captchaId:验证码id
                    .captchaId(captchaId)
                    .mode(isModeCaptcha ? CaptchaConfiguration.ModeType.MODE_CAPTCHA : CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                    //设置接口回调
                    .listener(captchaListener)
                    //设置超时时间ms
                    .timeout(10000L).build(activity);
            // A new configuration is built from the current rule on every call before validate
            // starts.
            Captcha.getInstance().init(captureConfiguration).validate();
        }
    }

    /**
     * Shows the server's failure message in the rule dialog under a fixed title; nothing happens
     * without a viewCallback.
     */
    final void showTransferError(String message) {
        if (viewCallback != null) {
            RuleBean ruleBean = new RuleBean();
            ruleBean.setTitle("转账失败");
            ruleBean.setContent(message);
            viewCallback.showRuleDialog(ruleBean);
        }
    }

}
