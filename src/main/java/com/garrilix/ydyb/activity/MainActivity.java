/*
 * Hosts the home screen's bottom navigation bar. onCreate first builds the bar from an empty tab
 * configuration. A TabConfigEvent arriving over EventBus makes loadTabConfig pass the locally
 * stored configuration to a TabPresenter, and onLoadDataSuccess feeds the result back into
 * setupNavigationBar. After the first build, setupNavigationBar rebuilds only when TabHelper
 * reports a changed configuration, and it records where tabs with IDs 3 and 4 sit so tab clicks
 * can update the item at the video position. onCreate also counts the days the home was opened,
 * may overlay a guide fragment on first start, and asks for the activity-recognition permission
 * through a dialog.
 */
package com.garrilix.ydyb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garrilix.common.app.AppManager;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.walk.TabBean;
import com.garrilix.common.bean.walk.TabConfigEvent;
import com.garrilix.common.bean.walk.TabConfigList;
import com.garrilix.common.dialog.PermissionDialog;
import com.garrilix.common.event.PermissionResultEvent;
import com.garrilix.common.utils.ToastUtils;
import com.garrilix.common.utils.ClickUtils;
import com.garrilix.common.utils.ToolUtils;
import com.garrilix.walk.home.model.TabPresenter;
import com.garrilix.ydyb.R;
import com.next.easynavigation.view.EasyNavigationBar;
import com.weldeza.home.health.fragment.ToolGuideFragment;
import com.weldeza.home.health.viewmodel.ToolGuideViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventReporter;
import unnamed.PermissionDialogListener;
import unnamed.SpUtils;
import unnamed.TabConfigStore;
import unnamed.TabHelper;
import unnamed.TabLoadCallback;

/**
 * 首页
 */
public class MainActivity extends FragmentActivity implements TabLoadCallback<TabConfigList>, EasyNavigationBar.OnTabClickListener {
    /**
     * Index of the tab whose ID is 4, or -1 when no such tab exists; resolveTabPositions resets
     * and recomputes it on every rebuild.
     */
    private int newsPosition = -1;
    /**
     * Index of the tab whose ID is 3, or -1; selectTab does nothing while this is -1.
     */
    private int videoPosition = -1;
    /**
     * Stays true until the first setupNavigationBar call gets past its null checks, so that first
     * call builds without asking TabHelper whether the configuration changed.
     */
    private boolean isFirstSetup = true;
    private String logTag = "JLMainActivity";

    /**
     * Created by newTabHelper in initViews; supplies the bar's titles, icons and fragments and
     * decides whether a new configuration differs from the current one.
     */
    protected TabHelper tabHelper;
    private EasyNavigationBar navigationBar;
    /* 权限提示弹框 */
    private PermissionDialog permissionDialog;
    /* presenter */
    private TabPresenter presenter;

    /**
     * 请求权限
     */
    private void requestActivityPermission() {
        // Unless both checks pass, no permission is requested at all.
        if (AppState.Companion.isPermissionCheckEnabled() && ToolUtils.isToolApp()) {
            List<String> permissionList = new ArrayList<>();
            // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q), so on older
            // systems the list stays empty and no dialog appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.ACTIVITY_RECOGNITION);
                }
            }

            // An empty list means everything needed is already granted.
            if (permissionList.size() != 0) {
                // The dialog is created once and reused; its listener and texts are set again on
                // every call.
                if (null == permissionDialog) permissionDialog = new PermissionDialog(this);
                permissionDialog.setListener(new PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Copies the list into the array requestPermissions takes; 10001 is the
                        // request code onRequestPermissionsResult matches.
                        String[] permissions = new String[permissionList.size()];
                        permissionList.toArray(permissions);
                        requestPermissions(permissions, 10001);
                    }

                    @Override
                    public void onCancel() {
                        // Declining only shows a toast, and nothing is requested again here.
                        ToastUtils.showShort("为了能正常读取步数信息,需要授权使用哦");
                    }
                });
                permissionDialog.setTitleText("是否确认开启权限？");
                permissionDialog.setContentText("为了能正常读取步数信息，请先打开手机的健身运动权限");
                // Stops a repeated call from showing the same dialog twice.
                if (!permissionDialog.isShowing()) permissionDialog.show();
            }
        }
    }

    private void initViews() {
        // Must run before setupNavigationBar, which returns early while tabHelper or navigationBar
        // is null.
        tabHelper = newTabHelper();
        navigationBar = findViewById(R.id.navigationBar);
        // 先用空配置初始化底部导航
        TabConfigList tabConfigList = new TabConfigList();
        // A null list leaves both positions at -1 in resolveTabPositions.
        tabConfigList.setList(null);
        setupNavigationBar(tabConfigList);
    }

    /** The tabs this home shows. */
    protected TabHelper newTabHelper() {
        // Called once from initViews; a subclass can override this to supply a different
        // TabHelper.
        return new TabHelper();
    }

    /**
     * 退出app
     */
    private void exitApp() {
        // Replaces the default back behaviour of finishing this activity.
        AppManager.getInstance().exitApp(this);
    }

    /**
     * 选择当前tab
     *
     * @param position 位置
     */
    private void selectTab(int position) {
        // Only the video position is touched, with false when the video tab is chosen and true
        // otherwise; e.g. with videoPosition 2, choosing 2 passes false and choosing 0 passes
        // true.
        if (navigationBar != null && videoPosition != -1) {
            if (position == videoPosition) {
                navigationBar.ᓙ(videoPosition, false);
            } else {
                navigationBar.ᓙ(videoPosition, true);
            }
        }
    }

    private void resolveTabPositions(TabConfigList tabConfig) {
        // Reset first so a configuration that drops a tab leaves -1 instead of a stale index.
        videoPosition = -1;
        newsPosition = -1;
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) return;
        // If two entries share an ID the later index wins; IDs [1, 3, 4] give videoPosition 1 and
        // newsPosition 2.
        for (int i = 0; i < tabConfig.getList().size(); i++) {
            final TabBean tabBean = tabConfig.getList().get(i);
            if (tabBean == null) continue;
            // 视频Tab ID：3，资讯Tab ID：4
            if (tabBean.getId() == 3) {
                videoPosition = i;
            } else if (tabBean.getId() == 4) {
                newsPosition = i;
            }
        }
        EventReporter.log(logTag, "VideoPosition = " + videoPosition + " NewsPosition = " + newsPosition);
    }

    /**
     * 更新bottom tab 状态
     *
     * @param tabConfig tab配置对象
     */
    private void updateNavigationBar(TabConfigList tabConfig) {
        setupNavigationBar(tabConfig);
    }

    private void setupNavigationBar(TabConfigList tabConfig) {
        // Both fields are set in initViews, so calls made before it returns are ignored.
        if (navigationBar == null || tabHelper == null) return;
        // After the first build, an unchanged configuration returns here and the existing bar is
        // kept.
        if (!isFirstSetup) {
            if (!tabHelper.isConfigChanged(tabConfig)) return;
        }
        isFirstSetup = false;
        // Positions must be known before building, because the load listener below calls
        // selectTab, which reads videoPosition.
        resolveTabPositions(tabConfig);
        // setConfig comes before the getters below so titles, icons and fragments all reflect
        // tabConfig.
        tabHelper.setConfig(tabConfig);
        // Every list comes from tabHelper after setConfig, and getSupportFragmentManager hosts the
        // tab fragments.
        navigationBar.ዜ()
                .titleItems(tabHelper.getTabTitles())
                .normalIconItems(tabHelper.getNormalIcons())
                .selectIconItems(tabHelper.getSelectedIcons())
                .fragmentList(tabHelper.getFragmentList())
                .fragmentManager(getSupportFragmentManager())
                .ၶ(30)
                .Ӆ(13)
                .ᇷ(2)
                .normalTextColor(Color.parseColor("#333333"))
                .selectTextColor(Color.parseColor("#F22B2B"))
                .ԩ(ImageView.ScaleType.CENTER_INSIDE)
                .ᄚ(Color.parseColor("#00000000"))
                .ᛛ(this)
                .ᆜ(false)
                .ݚ(true)
                .ᑂ(0)
                .ݩ(60)
                .ཇ(2)
                .ѥ(Color.parseColor("#F7F7F7"))
                .ᘗ(true)
                .ᡄ(-3)
                .ᚮ(-3)
                .ᙉ(6)
                .ᛒ(-10)
                .ၮ(-10)
                .ᜰ(9)
                .ᆑ(18)
                .ෆ(Color.parseColor("#F75758"))
                .ࡀ(5)
                .ᘌ(50f)
                .ચ(40f)
                .ᖗ(1)
                .ᕾ(new EasyNavigationBar.OnTabLoadListener() {
                    @Override
                    public void ඎ() {
                        if (tabHelper != null) {
                            tabHelper.refresh();
                        }
                        // Runs after each load, so the video item gets true unless the video tab
                        // sits at index 0.
                        selectTab(0);
                    }
                })
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 退出app
        exitApp();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; between them onTabConfigEvent receives events on
        // the main thread.
        EventBus.getDefault().register(this);
        // Replaces the calling thread's StrictMode thread policy with one that permits network
        // access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        // When the check fails, the open-day counter goes up by one (e.g. 4 becomes 5) and today's
        // date is stored.
        if (!ToolUtils.isRecordedToday(34)) {
            SpUtils.putInt("KEY_TOOL_CLOCK_IN_OPEN_DAY", SpUtils.getInt("KEY_TOOL_CLOCK_IN_OPEN_DAY", 0) + 1);
            SpUtils.putString("KEY_TOOL_SIGN_IN_COUNT", ToolUtils.getTodayDate());
        }
        // The layout must be in place before initViews looks up R.id.navigationBar.
        setContentView(R.layout.activity_market);
        initViews();
        // The tool home's first start: its guide over it, whose button shows now that the home has loaded.
        if (getClass() == MainActivity.class && !SpUtils.getBoolean(ToolGuideFragment.KEY_SHOWN, false)) {
            // The ViewModel is scoped to this activity, so a fragment that gets it from this
            // activity sees the loading flag set before it is added.
            new ViewModelProvider(this).get(ToolGuideViewModel.class).getLoadingData().setValue(true);
            // Adding to android.R.id.content places the guide over the whole layout.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolGuideFragment()).commit();
        }
        AppState.Companion.setMainActivityCreated(true);
        // Runs last, after the layout and the navigation bar exist.
        requestActivityPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The event always carries true whatever grantResults holds, so subscribers learn only
        // that the request finished.
        if (requestCode == 10001) {
            //回调处理
            EventBus.getDefault().post(new PermissionResultEvent(true));
        }
    }

    /********************* tab 配置 start *************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent tabConfigEvent) {
        // Events arriving while the activity is finishing or destroyed are dropped.
        if (!isFinishing() && !isDestroyed() && tabConfigEvent != null) {
            loadTabConfig();
        }
    }

    /**
     * 加载Tab配置
     */
    public void loadTabConfig() {
        // When ClickUtils.canClick returns false, the load is skipped entirely.
        if (!ClickUtils.canClick()) return;
        String localTabConfig = TabConfigStore.getInstance().getLocalTabConfig();
        // Created lazily with this activity as its callback; later loads reuse it.
        if (null == presenter) presenter = new TabPresenter(this);
        presenter.loadTabConfig(localTabConfig);
    }

    @Override
    public void onLoadDataSuccess(TabConfigList tabConfig, int layoutId) {
        // Null results, or results arriving while finishing or destroyed, leave the bar unchanged.
        if (!isFinishing() && !isDestroyed() && tabConfig != null) {
            Log.d("TabHelp", "onLoadDataSuccess changeNavigationBar ");
            updateNavigationBar(tabConfig);
        }
    }

    @Override
    public void onLoadDataError(String errMsg, int layoutId) {
        // Errors are only logged; the bar keeps its current configuration.
        Log.e(logTag, "errMsg = " + errMsg + " status = " + layoutId);
    }

    /********************* tab 配置 end  *************************/

    @Override
    public boolean ໞ(View v, int position) {
        return false;
    }

    @Override
    public boolean ᠫ(View v, int position) {
        //选中当前的tab
        selectTab(position);
        return false;
    }
}
