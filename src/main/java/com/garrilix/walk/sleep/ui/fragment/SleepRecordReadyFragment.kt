/*
 * Start screen of sleep recording: title bar, start button, analytics events and an ad that is
 * shown only while its record key is unmarked. Taps from the binding, the button and the title
 * bar's left side all go through one ClickHandler. Starting checks permissions through the
 * activity-scoped RecordViewModel and either requests them or sets thresholdLiveData to 1, which
 * the host SleepRecordFragment turns into the recording screen. After a request, resultLiveData
 * delivers the outcome and the observer here retries the start when every entry is granted.
 */
package com.garrilix.walk.sleep.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.hjq.bar.OnTitleBarListener
import com.garrilix.ad.msdk.presenter.AdDisplayHelper
import com.garrilix.common.app.AppState
import com.garrilix.common.utils.ClickUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentSleepRecordReadyBinding
import com.garrilix.walk.sleep.viewmodel.RecordViewModel
import com.garrilix.walk.utils.AdShownRecord
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.EventTracker
import unnamed.ImmersionUtils
import unnamed.ViewPaddingUtils

class SleepRecordReadyFragment : BaseDbFragment<BaseViewModel, FragmentSleepRecordReadyBinding>() {

    /**
     * Created once on first use; the same instance serves data binding and the title bar listener.
     */
    private val proxyClick: ClickHandler by lazy {
        ClickHandler()
    }
    override fun layoutId(): Int {
        return R.layout.fragment_sleep_record_ready
    }

    private lateinit var recordViewModel: RecordViewModel

    private fun showAd(position: Int) {
        // Ad-free users return before any ad helper is created.
        if (AppState.isAdFree()) return
        AdDisplayHelper(mActivity).show(mActivity, position)

    }

    override fun initView(savedInstanceState: Bundle?) {

        //实例化 RecordViewModel
        recordViewModel = ViewModelProvider(mActivity)[RecordViewModel::class.java]
        // Exposes the handler to the layout's data binding expressions.
        mDatabind.click = proxyClick
        val titleBar = mDatabind.includeTitle.titleBar
        titleBar.setTitle("睡眠记录")
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                // 左边点击事件回调，默认是关闭界面
                proxyClick.finishActivity()
            }

            override fun onTitleClick(v: View?) {
                // 标题点击事件回调
            }

            override fun onRightClick(v: View?) {
                // 右边点击事件回调
            }
        })
        mDatabind.startButton.setOnClickListener {
            proxyClick.startSleepRecording()

        }

        //权限防护
        recordViewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe

            // An empty result or one where every value is true counts as granted and reruns the
            // start path, which now passes the permission check.
            if (result.isEmpty() || result.values.all { it }) {
                proxyClick.startSleepRecording()
            }
        }

        EventTracker.getInstance().onEvent(AppState.appContext, "beginsleep-show")
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            ImmersionUtils.setup(it)
            val statusBar = mDatabind.statusBar

            // Recomputed on each resume so the statusBar view's top padding matches the system
            // status bar height after the immersive setup.
            val navHeight = ImmersionUtils.getStatusBarHeight(it)
            ViewPaddingUtils.setTopPadding(statusBar, navHeight)
        }
        // The key is marked even when showAd returned early for an ad-free user, so the ad is
        // never attempted later for that key.
        if (!AdShownRecord.isShown("AD_RECORD_KEY_SLEEP_RECORD_READY")) {
            showAd(1017)
            AdShownRecord.markShown("AD_RECORD_KEY_SLEEP_RECORD_READY")
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    inner class ClickHandler {

        fun finishActivity() {
            mActivity.finish()
        }

        fun startSleepRecording(){
            // When ClickUtils refuses the click, neither the click event nor the permission flow
            // runs.
            if (!ClickUtils.canClick()) {
                return
            }
            EventTracker.getInstance().onEvent(AppState.appContext, "beginsleep-click")
            // Missing permissions trigger a request whose outcome comes back through
            // resultLiveData, which calls this method again.
            if (!recordViewModel.hasPermissions(mActivity)) {
                recordViewModel.requestPermissions()
            } else {
                // 进入睡眠记录中状态
                recordViewModel.thresholdLiveData.value = 1
            }
        }
    }
}
