/*
 * Builds the sleep analysis screen shown after a recording session: a two-column header with bed
 * time, wake time, duration and a quality label, all derived from the activity-scoped
 * RecordViewModel, plus a list of recorded wav clips. initData reads recordViewModel, which
 * initView assigns, so initView has to run first. Tapping a clip either opens an unlock dialog or
 * toggles playback on the shared RecordMediaPlayer, and a Timer copies the playback position into
 * the tapped item's ProgressBar every 50 ms. onDestroy releases both players and cancels the
 * timer.
 */
package com.garrilix.walk.sleep.ui.fragment

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.garrilix.ad.msdk.presenter.AdDisplayHelper
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.common.app.AppState
import com.garrilix.common.utils.ClickUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentSleepRecordResultBinding
import com.garrilix.walk.sleep.record.RecordMediaPlayer
import com.garrilix.walk.sleep.ui.adapter.SleepResultAdapter
import com.garrilix.walk.sleep.ui.adapter.SleepResultTopAdapter
import com.garrilix.walk.dialog.MusicMuseUnLockDialog
import com.garrilix.walk.sleep.viewmodel.RecordViewModel
import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.ImmersionUtils
import unnamed.SpUtils
import unnamed.TimeFormatUtil
import unnamed.AppConfigStore
import unnamed.ViewPaddingUtils
import unnamed.EventTracker

/**
 * 睡眠记录结果界面
 */
class SleepRecordResultFragment :
    BaseDbFragment<BaseViewModel, FragmentSleepRecordResultBinding>() {
    /**
     * Only the unlock dialog callback sets this, when it reports result 1; isAdLocked returns it
     * while the config switch is on.
     */
    private var adUnlocked = false
    private val tag = SleepRecordResultFragment::class.java.simpleName
    /**
     * At most one polling timer is live, because startProgressWatch cancels the old one before
     * creating a new one.
     */
    private var timer: Timer? = null
    private val topAdapter by lazy { SleepResultTopAdapter() }
    private val resultAdapter by lazy { SleepResultAdapter() }
    private val finishHandler by lazy { FinishHandler() }
    private lateinit var recordViewModel: RecordViewModel
    /**
     * The progress bar of the clip last started or resumed; createObserver also writes into it,
     * and stopTimer leaves it set.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Created on first access, which happens in startAlarmIfEnabled or onDestroy.
     */
    private val mediaPlayer by lazy {
        MediaPlayer.create(
            mActivity,
            R.raw.default_alarm
        )
    }

    /**
     * Bound to the layout as proxyClick and also used by the title bar's left button, so both
     * close the host activity.
     */
    inner class FinishHandler {
        /**
         * finish activity
         */
        fun finishActivity() {
            mActivity.finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_sleep_record_result
    }

    override fun createObserver() {
        // Each emission copies the singleton's duration and position into the remembered bar, if
        // one is set.
        RecordMediaPlayer.progressLiveData.observe(viewLifecycleOwner) {
            progressBar?.max = RecordMediaPlayer.duration
            progressBar?.progress = RecordMediaPlayer.currentPosition
        }
    }


    override fun initData() {
        //构造头布局
        val loadTime = recordViewModel.lastLoudTime
        val loadTimeStr = TimeFormatUtil.format(loadTime, "HH:mm")
        val closeTime = recordViewModel.slowCloseTime
        val closeTimeStr = TimeFormatUtil.format(closeTime, "HH:mm")
        // Example: bed at 23:00 and wake at 06:30 the next day give 27000000 ms, so 27000 s,
        // totalHour 7, remainMin 1800, min 30, sec 0. A wake time earlier than the bed time is
        // clamped to 0.
        val totalSec = (closeTime - loadTime).coerceAtLeast(0L) / 1000
        val totalHour = totalSec / 3600
        val remainMin = totalSec % 3600
        val min = remainMin / 60
        val sec = remainMin % 60
        // Uses whole hours only, so 7 h 30 min maps to "良好" and 5 h 59 min maps to "差".
        val qualityStr = if (totalHour < 6) {
            "差"
        } else if (totalHour >= 6 && totalHour < 7) {
            "尚可"
        } else if (totalHour >= 7 && totalHour < 10) {
            "良好"
        } else {
            "睡多了"
        }
        // Leftover seconds round the minutes up: 7 h 30 min 5 s shows 7 and 31. The rounded value
        // is not carried into the hour, so 59 min 30 s shows 60 minutes.
        val list = listOf(
            Triple(Color.parseColor("#0C66FC"), "上床时间:", loadTimeStr),
            Triple(Color.parseColor("#FC720C"), "起床时间:", closeTimeStr),
            Triple(Color.parseColor("#FC0C0C"), "睡眠时长:", "${totalHour}<small><small>小时</small></small>${min + if (sec > 0) 1 else 0}<small><small>分钟</small></small>"),
            Triple(Color.parseColor("#B20CFC"), "睡眠质量:", qualityStr),
        )
        topAdapter.setList(list)

        //构造录音数据
        val filePathFormat = recordViewModel.wavFilePaths.map { path ->
            val file = File(path)
            val fileName = file.name
            // Each file name must be digits followed by ".wav", for example "12345.wav" gives
            // 12345. Any other name makes toLong throw NumberFormatException.
            val format = fileName.replace(".wav", "").toLong()
            Pair(format, path)
        }
        resultAdapter.setList(ArrayList(filePathFormat))
        mDatabind.tvRecordCount.text = "睡眠声音 (共${filePathFormat.size}条)"
        // The list is never null here, so this only checks for an empty result and then shows the
        // placeholder instead of the list.
        if (filePathFormat.isNullOrEmpty()) {
            mDatabind.emptyIv.visible()
            mDatabind.emptyTv.visible()
            mDatabind.resultRv.gone()
        } else {
            mDatabind.emptyIv.gone()
            mDatabind.emptyTv.gone()
            mDatabind.resultRv.visible()
        }
        //横幅广告
        loadBannerAd(mDatabind.ttExpressContainer)
    }

    override fun initView(savedInstanceState: Bundle?) {
        //页面vm
        recordViewModel = ViewModelProvider(mActivity).get(RecordViewModel::class.java)
        mDatabind.viewModel = recordViewModel
        //按钮点击事件
        mDatabind.proxyClick = finishHandler
        //标题文案
        mDatabind.includeTitle.titleBar.let { titleBar ->
            titleBar.setTitle("睡眠分析")
            titleBar.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(v: View?) {
                    finishHandler.finishActivity()
                }

                override fun onTitleClick(v: View?) {
                }

                override fun onRightClick(v: View?) {
                }
            })
        }
        //顶部区域
        mDatabind.topRv.let { recyclerView ->
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2).apply {
                orientation = RecyclerView.VERTICAL
            }
            recyclerView.adapter = topAdapter
        }
        //内容区域
        mDatabind.resultRv.let { recyclerView ->
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context).apply {
                    orientation = RecyclerView.VERTICAL
                }
            recyclerView.adapter = resultAdapter
        }
        resultAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtils.canClick()) return@setOnItemClickListener
            // isAdLocked returns true when playback is allowed, so this branch handles the locked
            // case by offering the unlock dialog.
            if (!isAdLocked()) {
                val dialog = MusicMuseUnLockDialog.newInstance()
                dialog.setCallback("睡眠记录结果解锁弹窗") {
                    // Result 1 unlocks without an ad. Any other result shows ad scene 1018 and
                    // leaves adUnlocked unchanged in this callback.
                    if (it == 1) {
                        adUnlocked = true
                    } else {
                        showAd(1018)
                    }
                }
                dialog.show(childFragmentManager, tag)
            } else {
                //播放录音
                val filePair = resultAdapter.data.getOrNull(position) as? Pair<Long, String>
                val filePath = filePair?.second ?: ""
                val progressBar = resultAdapter.getViewByPosition(
                    position,
                    R.id.itemProgressBar
                )
                if (filePath.isNotEmpty()) {
                    val player = RecordMediaPlayer
                    // Tapping the clip that is already loaded toggles pause and resume. Tapping a
                    // different clip starts it and moves progress tracking to that item's bar.
                    if (player.currentPath == filePath) {//是否已经播放
                        if (player.isPlaying) {
                            player.pause()
                            stopTimer()
                        } else {
                            player.resume()
                            startProgressWatch(progressBar as ProgressBar)
                        }
                    } else {//播放新的
                        player.play(filePath)
                        startProgressWatch(progressBar as ProgressBar)
                    }
                }
            }
        }
        //开启闹钟
        startAlarmIfEnabled()
        EventTracker.getInstance().onEvent(AppState, "sleepdata-show")
    }


    /**
     * 开启闹钟
     */
    private fun startAlarmIfEnabled() {
        val alarmEnable =
            SpUtils.getBoolean("IS_OPEN_ALARM", false)
        if (!alarmEnable) return
        // Errors from starting the alarm are printed and swallowed, so the screen still opens.
        try {
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the shared recording player and cancels polling before the alarm player is reset
     * and released.
     */
    override fun onDestroy() {
        super.onDestroy()
        RecordMediaPlayer.release()
        stopTimer()
        mediaPlayer.reset()
        mediaPlayer.release()
    }

    /**
     * The bar is filled synchronously first. After that, the task runs at once and then every 50
     * ms on the Timer's thread, and posts each update through lifecycleScope, whose dispatcher is
     * the main thread, because views may only change there.
     */
    private fun startProgressWatch(progressBar: ProgressBar) {
        stopTimer()
        timer = Timer()
        this.progressBar = progressBar
        val player = RecordMediaPlayer
        val max = player.duration
        val progress = player.currentPosition
        progressBar.let {
            it.max = max
            it.progress = progress
        }
        timer?.schedule(object : TimerTask() {
            override fun run() {
                lifecycleScope.launch {
                    progressBar.progress = RecordMediaPlayer.currentPosition
                }
            }
        }, 0, 50)
    }

    private fun stopTimer() {
        // Any exception from cancel is discarded, and the field is cleared in every case.
        runCatching {
            timer?.apply {
                cancel()
            }
        }
        timer = null
    }

    /**
     * Every resume reapplies the immersive setup and pads the statusBar view by the status bar
     * height.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            ImmersionUtils.setup(it)
            ViewPaddingUtils.setTopPadding(mDatabind.statusBar, ImmersionUtils.getStatusBarHeight(it))
        }
    }

    /**
     * 广告
     */
    private fun showAd(sceneId: Int) {
        // Ad-free users skip the ad entirely.
        if (AppState.isAdFree()) return
        AdDisplayHelper(mActivity).show(mActivity, sceneId)
    }

    /**
     * 是否解锁广告
     */
    private fun isAdLocked(): Boolean {
        // When the config switch is off, playback counts as unlocked; otherwise it depends on
        // adUnlocked.
        if (!AppConfigStore.appConfig.isKspjssmsy_switch()) return true
        return adUnlocked
    }

    /**
     * 横幅广告
     */
    private fun loadBannerAd(container: FrameLayout) {
        // Ad-free mode hides the container with invisible, which keeps its layout space, and skips
        // loading.
        if (AppState.isAdFree()) {
            container.invisible()
            return
        }
        val bannerAdPresenter = BannerAdPresenter.getInstance(mActivity)
        // Load and show are called on the same instance returned by getInstance for this activity.
        bannerAdPresenter.load(true, "睡眠记录结果页", "")
        bannerAdPresenter.show(mActivity, container)
    }
}
