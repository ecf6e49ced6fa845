/*
 * Shows a profile screen with step totals and a list of feature rows that open other screens.
 * initViews binds the views, renders the current step total and asks HomeMePresenter to load
 * features. The result comes back through renderFeatures, which filters the list and builds one
 * BarView per item, tagging each row with its item so onClick can route the tap. StepChangeEvent
 * posts arrive through EventBus between onCreate and onDestroy; each one replaces stepSum and
 * redraws the totals. filterFeatures sets userInfo, and renderFeatures reads it straight after.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.garrilix.common.app.AppState;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.walk.HomeMeFeatures;
import com.garrilix.common.bean.walk.HomeMeUserInfo;
import com.garrilix.common.event.StepChangeEvent;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.TextSuffixUtils;
import com.garrilix.common.utils.NumberUtil;
import com.garrilix.common.webview.WebViewActivity;
import com.garrilix.walk.home.activity.DispatchActivity;
import com.garrilix.walk.home.activity.UserSettingActivity;
import com.garrilix.walk.update.AppUpdatePresenter;
import com.garrilix.walk.utils.JumpUrlUtils;
import com.garrilix.walk.widget.BarView;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.FloatingBallSettingActivity;
import com.garrilix.ydyb.activity.ToolSettingActivity;
import com.garrilix.ydyb.activity.ToolStepCountActivity;
import com.garrilix.ydyb.view.WithdrawPrivacyDialog;
import com.lxj.xpopup.XPopup;
import com.today.step.lib.StepConversion;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.HomeMePresenter;
import unnamed.DensityUtils;
import unnamed.InvokeCallback;
import unnamed.EventReporter;
import unnamed.UserManager;
import unnamed.HomeMeView;

public class ToolUserFragment extends BaseFragment implements View.OnClickListener, HomeMeView {

    private Activity activity;
    /**
     * Filled in by filterFeatures from the HomeMeUserInfo element of the loaded list, holding the
     * last such element found; renderFeatures reads it for the avatar and nickname.
     */
    private HomeMeUserInfo userInfo;
    private ImageView avatarIv;
    private TextView userNameTv;
    private TextView userIdTv;
    private LinearLayout taskLayout;
    private TextView totalStepTv,stepMileageTv,countStepTv,caloriesTv,stepRecordTv;
    private AppUpdatePresenter updatePresenter;
    private String logTag = "MineToolFragment";
    /**
     * Stays 0 until the first StepChangeEvent, so the first render in initViews shows zero steps,
     * zero distance, zero minutes and zero calories.
     */
    private int stepSum;

    private void initData() {
        // Called from initViews and on each step event; because events can arrive after onCreate
        // but before the views are bound, the null check below skips rendering until the views
        // exist.
        EventReporter.log(logTag, "----initData----  mStepSum = +" + stepSum);
        if(countStepTv == null || stepMileageTv == null || caloriesTv == null) return;
        totalStepTv.setText(Html.fromHtml(getString(R.string.tool_all_step_count, stepSum + "")));
        stepMileageTv.setText(Html.fromHtml(getString(R.string.tool_all_step_to_distance1, NumberUtil.format(StepConversion.kilometres(stepSum)))));
        int times = StepConversion.seconds(stepSum);
        // Hours and the minutes left over. For example, 7500 gives timesH 2 and timesM 5.
        int timesH = times / 60 / 60;
        int timesM = times / 60 % 60;
        // Below one hour only the minutes string is used; for example 1800 seconds gives timesH 0
        // and timesM 30, so the minutes-only format receives 30.
        if (timesH > 0) {
            countStepTv.setText(Html.fromHtml(getString(R.string.tool_all_step_times1, timesH, timesM)));
        } else {
            countStepTv.setText(Html.fromHtml(getString(R.string.tool_all_step_times, timesM)));
        }
        caloriesTv.setText(Html.fromHtml(getString(R.string.tool_all_step_calories, NumberUtil.format(StepConversion.kilocalories(stepSum)))));
    }

    public static ToolUserFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        // The flag is stored in the arguments under "hideBack"; onCreateView reads that key back.
        args.putBoolean("hideBack", hideBack);
        ToolUserFragment fragment = new ToolUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 过滤数据
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterFeatures(List<Object> featuresList) {
        // Keeps only ListBean entries whose text is none of the three excluded titles. The divider
        // flag is cleared on every ListBean, excluded ones included, and elements of any other
        // type are skipped.
        List<HomeMeFeatures.DataBean.ListBean> data = new ArrayList<>();
        for (Object object : featuresList) {
            if (object instanceof HomeMeFeatures.DataBean.ListBean) {
                HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) object;
                if (!"悬浮球设置".equals(item.getText()) && !"关于我们".equals(item.getText()) && !"消息推送".equals(item.getText())) {
                    data.add(item);
                }
                item.setHideDivider(false);
            } else if (object instanceof HomeMeUserInfo) {
                userInfo = (HomeMeUserInfo) object;
            }
        }
        // Only the last kept item gets its divider hidden; with four kept items, index 3 hides it,
        // and an empty list changes nothing.
        for (int i = 0; i < data.size(); i++) {
            if (i == data.size() - 1) {
                data.get(i).setHideDivider(true);
            }
        }
        return data;
    }

    /**
     * 检测app更新
     */
    private void checkAppUpdate() {
        EventReporter.log("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is created on the first update check and reused afterwards, so repeated
        // taps share one instance.
        if (updatePresenter == null) {
            updatePresenter = new AppUpdatePresenter(activity);
        }
        updatePresenter.checkUpdate("3");
    }

    private void initViews(View view) {

        avatarIv = view.findViewById(R.id.user_avatar);
        userNameTv = view.findViewById(R.id.user_name);
        totalStepTv = view.findViewById(R.id.total_step);
        taskLayout = view.findViewById(R.id.taskLay);
        userIdTv = view.findViewById(R.id.user_id);
        stepMileageTv = view.findViewById(R.id.stepMileageTv);
        countStepTv = view.findViewById(R.id.countStepTv);
        caloriesTv = view.findViewById(R.id.caloriesTv);
        stepRecordTv = view.findViewById(R.id.step_record);
        // The step-record view is the only one given this listener here; feature rows get it in
        // renderFeatures.
        stepRecordTv.setOnClickListener(this);
        userIdTv.setText("用户ID:"+UserManager.getInstance().getUserId());
        initData();
        // The reply comes back through renderFeatures, or through showError on failure.
        new HomeMePresenter(this).loadFeatures(UserManager.getInstance().getToken(), "2");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity==null){
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.homeMeSetIv){
            Intent intent = new Intent(activity, ToolSettingActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == R.id.step_record){
            startActivity(new Intent(activity,ToolStepCountActivity.class));
            return;
        }
        // Any other clicked view is taken to be a feature row built in renderFeatures, whose tag
        // holds its item; a view without a tag is ignored.
        HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) v.getTag();
        if (item == null) {
            return;
        }
        String jumpUrl = item.getUrl();
        if (JumpUrlUtils.isAppRoute(jumpUrl)) {
            String path = JumpUrlUtils.getRoute(jumpUrl);
            // An update check runs only when the item carries notice text, the same text that
            // renderFeatures shows with a dot; without it the user only sees a toast.
            if ("appUpgrade".equals(path)) {
                if(!TextUtils.isEmpty(item.getNotice())){
                    checkAppUpdate();
                }else{
                    ToastUtils.showShort("没有新版本");
                }
            }else if("version".equals(path)){
                ToastUtils.showShort("当前版本"+item.getVersion());
            }else if("xfqSet".equals(path)){
                startActivity(new Intent(activity,FloatingBallSettingActivity.class));
            }else if("setMeal".equals(path)){
            }else if("about".equals(path)){
                Intent intent = new Intent(activity, ToolSettingActivity.class);
                startActivity(intent);
            }else{
                // Routes not matched above go to DispatchActivity; a null notice is passed as the
                // string "null" because of the string concatenation.
                DispatchActivity.start(activity, path, "" + item.getNotice());
            }
        } else {
            // Items that are not app routes are matched by their title text; every other title
            // falls through to the web view.
            if ("账号管理".equals(item.getText())) {
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool", true);
                startActivity(intent);
            } else if ("撤回隐私协议授权".equals(item.getText())) {
                new XPopup.Builder(activity)
                        .asCustom(new WithdrawPrivacyDialog(activity,new InvokeCallback<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean confirmed) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Opens the system details page for this app's own package, where
                                // the user can manage the app's settings.
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                return null;
                            }
                        })).show();
            } else {
                // The inner-jump flag is set on the shared AppState before the web page opens.
                AppState.INSTANCE.setInnerJump(true);
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The item's url is preferred, and h5Url is used only when url is empty.
                bundle.putString("Url",TextUtils.isEmpty(jumpUrl) ? item.getH5Url() : jumpUrl);
                bundle.putString("Task","Login");
                bundle.putString("Title",item.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView means events can arrive before the views
        // exist; initData's null check covers that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is cached here and used by the click handlers, Glide, BarView creation
        // and the update presenter.
        activity = getActivity();
        // The cast needs the layout's root to be a RelativeLayout; any other root would throw
        // ClassCastException.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_tool_user,container,false);
        Bundle args = getArguments();
        if(args!=null){
            args.getBoolean("hideBack",false);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so no events are delivered to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepChange(StepChangeEvent event) {
        // Delivered on the main thread so initData can update views directly; events are dropped
        // once the activity is invalid.
        if (isActivityInvalid()) return;
        if(event == null) return;
        stepSum = event.getStepCount();
        initData();
    }

    /**
     * 加载数据
     */
    @Override
    public void renderFeatures(Object data, int requestType) {
        if(data == null || taskLayout == null || isActivityInvalid()) return;
        // filterFeatures must run first because it is what sets userInfo, which the block below
        // reads.
        List<HomeMeFeatures.DataBean.ListBean> list = filterFeatures((List) data);
        //用户数据
        if (userInfo != null && userInfo.getData() != null) {
            if(avatarIv != null && userNameTv != null){
                Glide.with(activity)
                        .load(userInfo.getData().getUserhead())
                        .into(avatarIv);
                userNameTv.setText(userInfo.getData().getNickname());
                UserManager.getInstance().setAvatar(userInfo.getData().getUserhead());
            }
        }
        // Old rows are cleared first so a repeated load replaces the list instead of appending
        // duplicates; an empty list hides the container.
        taskLayout.removeAllViews();
        taskLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // One 50dp layout-params object is shared by all rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 50.0F));
        if(!list.isEmpty()){
            for (HomeMeFeatures.DataBean.ListBean item : list) {
                BarView barView = new BarView(activity);
                barView.setLayoutParams(params);
                barView.setLeftText(item.getText());
                TextView tvRight = barView.getRightTextView();
                tvRight.setTextColor(Color.parseColor("#999999"));
                // The right-hand text follows a priority: notice text with a dot icon first, then
                // "v" plus the version with the right image hidden, and otherwise the text and its
                // drawables are hidden.
                if (!TextUtils.isEmpty(item.getNotice())) {
                    tvRight.setText(item.getNotice() + TextSuffixUtils.getNoticeSuffix());
                    tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                    tvRight.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(item.getVersion())){
                    tvRight.setText("v"+item.getVersion());
                    tvRight.setVisibility(View.VISIBLE);
                    barView.setRightImageView(false);
                } else {
                    tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tvRight.setVisibility(View.GONE);
                }
                barView.setLine(false);
                // The tag carries the item to onClick, which casts it back to route the tap.
                barView.setTag(item);
                barView.setOnClickListener(this);
                taskLayout.addView(barView);
            }
        }
    }

    @Override
    public void showError(String errorMsg, int requestType) {
        // Errors are shown as a toast only while the host activity is still valid.
        if(!isActivityInvalid()){
            ToastUtils.showShort(errorMsg);
        }
    }

    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar.with(this).ᛒ(true).Ꮷ("#ffffff").ཇ("#ffffff").ચ(true, 0.2F).ᐗ();
    }

}
