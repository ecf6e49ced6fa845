/*
 * Drives the home step tab: it fills a RecyclerView with mixed task rows through a
 * MultiTypeAdapter, asks HomePresenter for data, and takes the results back through updateItems,
 * setHeadTasks, onLoadFailed and the reward callbacks. The first list item is expected to be the
 * NewHomeMainUserInfo header. Live step counts, header task countdowns and gold updates are all
 * written into that object, and then position 0 is redrawn. Countdown timers decrement values held
 * inside the list items. Lock flags on the header data delay or skip redraws while a reward
 * animation is pending. createView must run first, because it registers with EventBus, inflates
 * the layout and binds the step service; onDestroy undoes the registration, the timers and the
 * binding.
 */
package com.garrilix.walk.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.FlowRewardBean
import com.garrilix.common.bean.walk.GoldUpdateEvent
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeShowListTitleEvent
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.SignRewardBean
import com.garrilix.common.bean.walk.TabConfigEvent
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.event.AdPosition
import com.garrilix.common.event.PageVisibleEvent
import com.garrilix.common.event.RewardDialogEvent
import com.garrilix.common.event.SignShowClickEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.common.widget.PullRefreshLayout
import com.garrilix.common.widget.XLinearLayoutManager
import com.garrilix.walk.R
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import com.garrilix.walk.home.presenter.HomePresenter
import com.garrilix.walk.home.view.binder.AtmTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeImageTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeLotteryTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeMeDividerViewBinder
import com.garrilix.walk.home.view.binder.HomeSingleImageTaskViewBinder
import com.garrilix.walk.home.view.binder.HomeTaskCategoryTitleViewBinder
import com.garrilix.walk.home.view.binder.HomeToolImageTaskViewBinder
import com.garrilix.walk.home.view.binder.ListBeanViewBinder
import com.garrilix.walk.home.view.binder.NewHomeDoubleTaskViewBinder
import com.garrilix.walk.home.view.binder.NewHomeSingleTaskViewBinder
import com.garrilix.walk.home.view.binder.NewHomeTaskListViewBinder
import com.garrilix.walk.home.view.binder.NewMainStepItemViewBinder
import com.garrilix.walk.home.view.binder.VideoTaskViewBinder
import com.garrilix.walk.plays.activity.CashRedEnvelopeActivity
import com.garrilix.walk.utils.VerifyInfo
import com.garrilix.walk.widget.FloatingWidget
import com.today.step.lib.ISportStepInterface
import com.today.step.lib.TodayStepService
import com.today.step.lib.TodayStepManager
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigStore
import unnamed.EventReporter
import unnamed.EventTracker
import unnamed.GoldParser
import unnamed.HomeStepCallback
import unnamed.HomeStepListener
import unnamed.HomeTabPage
import unnamed.MainHandler
import unnamed.SpUtils
import unnamed.Task
import unnamed.setOnSafeClickListener

/**
 * Serves as the pull-refresh listener, as the HomeTabPage for the tab host and as the
 * HomeStepCallback handed to the row binders. User actions are forwarded to listener, and data
 * requests go to presenter.
 */
class NewHomeStepView(
    private val activity: Activity,
    private val presenter: HomePresenter,
    private val listener: HomeStepListener
) : PullRefreshLayout.OnRefreshListener, HomeTabPage, HomeStepCallback {
    private val TAG = "HomeStepView"
    /**
     * Remote step interface obtained when the bind in startStepService connects. It stays null
     * until then, so startStepTimer runs do nothing before the connection.
     */
    private var stepService: ISportStepInterface? = null


    /**
     * Header currently in charge, read by isGoldNotLocked, getUserInfo and the sign click.
     * updateItems replaces it only while canShowGoldAnimation is true.
     */
    private var userInfo: NewHomeMainUserInfo? = null
    /**
     * Header from the latest response. It becomes userInfo only if canShowGoldAnimation allows;
     * otherwise the older userInfo stays in charge.
     */
    private var pendingUserInfo: NewHomeMainUserInfo? = null

    /**
     * These flags live in the companion, so every instance shares them and they outlive any single
     * view within the process.
     */
    companion object {
        /**
         * Set from PageVisibleEvent. When false, updateItems skips the amount comparison and keeps
         * the old userInfo.
         */
        private var canShowGoldAnimation = true//是否显示金币动画
        fun getCanShowGoldAnimation() = canShowGoldAnimation
        fun setCanShowGoldAnimation(show: Boolean) {
            canShowGoldAnimation = show
        }

        /**
         * Read in updateItems together with NewHomeStepFragment.getFinishHomeFlow(). When both are
         * true, a money increase clears the finish flag instead of posting a reward dialog.
         */
        private var canShowHomeFlow = true
        fun getCanShowHomeFlow() = canShowHomeFlow

        fun setCanShowHomeFlow(show: Boolean) {
            canShowHomeFlow = show
        }
    }

    private var animationLayout: LinearLayout? = null
    private var thousandsPassWidget: FloatingWidget? = null

    //是否需要重新加载
    private var needRefresh = false
    /**
     * The data of userInfo as it was just before the latest response, compared with currentData to
     * detect increases in money and xjhb_money.
     */
    private var previousData: NewHomeMainUserInfo.NewHomeMainUserInfoDataBean? = null//记录上次刷新用户数据
    /**
     * Reloads only when the last load failed, because onLoadFailed sets needRefresh and a
     * successful updateItems clears it. The flag is reset before loading so that one resume
     * triggers at most one request.
     */
    override fun onResumeRefresh() {
        EventReporter.log("刷新首页555", needRefresh.toString())
        if (needRefresh) {
            needRefresh = false
            loadHomeData()
        }
    }

    fun onRefreshRequested() {
        listener.refresh()
    }

    override fun onTaskChanged() {
        listener.onTaskChanged()
    }

    override fun onPageShown() {

    }

    override fun onError(errMsg: String) {
        EventReporter.log(TAG, "errMsg = $errMsg")
    }

    private var rootLayout: RelativeLayout? = null
    private var loadingBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var adapter: MultiTypeAdapter? = null
    private var layoutManager: XLinearLayoutManager? = null

    /**
     * The list handed to the adapter in updateItems. Index 0 is read as the header by
     * onGoldUpdateEvent, updateStepCount and setHeadTasks, and the timers mutate the objects in it
     * in place so that the shown rows change.
     */
    private val items = mutableListOf<Any>()
    /**
     * One VerifyInfo per countdown kind plus one for the step poll; onDestroy cancels all four.
     */
    private val videoTimer = VerifyInfo()
    private val taskTimer = VerifyInfo()
    private val hbTimer = VerifyInfo()
    private val stepTimer = VerifyInfo()
    private var pullRefreshLayout: PullRefreshLayout? = null
    private var floatingWidget: FloatingWidget? = null
    private var feedbackImage: ImageView? = null

    @SuppressLint("InflateParams")
    override fun createView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rootLayout =
            LayoutInflater.from(activity).inflate(R.layout.new_home_step_view, null) as RelativeLayout
        initViews()
        SpUtils.putInt("KEY_TO_MAIN_ACTIVITY", 1)
        ClickUtils.reset()
        loadHomeData()
        runCatching {
            startStepService()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialogResumeEvent(uc: PageVisibleEvent?) {
        canShowGoldAnimation = uc?.visible!!  // 更新是否显示金币动画的标志位
        Log.e("homelog", "DialogNoShowHomeAnimationEvent-canShowGoldAnimation:${canShowGoldAnimation}")
        // 如果可以显示金币动画，则重新加载数据
        if (canShowGoldAnimation) {
            presenter.loadData()
        }
    }

    // 订阅GoldUpdateEvent事件，处理金币更新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoldUpdateEvent(event: GoldUpdateEvent?) {
        // 如果事件为空或者列表为空，则返回
        if (event == null || items.isEmpty()) {
            return
        }
        // 获取首页用户信息
        val homeUserInfo = items[0]
        // 如果用户信息不是NewHomeMainUserInfo类型，则返回
        if (homeUserInfo !is NewHomeMainUserInfo) {
            return
        }

        val userInfo = homeUserInfo
        // 如果用户信息的数据不为空，则更新金币数值
        userInfo.data?.let {
            // Uses the default "0" when nothing is stored under KEY_USER_GOLD.
            it.gold = GoldParser.parse(SpUtils.getString("KEY_USER_GOLD", "0"))
        }
        // 如果金币没有被锁定，则通知适配器更新数据
        if (isGoldNotLocked()) {
            adapter?.notifyItemChanged(0)
            return
        }

        // 延迟2秒后通知适配器更新数据
        MainHandler.postDelayed(object : Task() {
            override fun run() {
                adapter?.notifyItemChanged(0)
            }
        }, 2000)
    }

    // 订阅指南事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(event: HomeGuideEvent?) {
        if (event == null) return

        // Both branches scroll nested_view back to the top: one when the guide at the
        // MONEY_FORCE_WITHDRAW_GUIDE index starts, the other for position 10000. Any other event
        // is ignored.
        if (event.position == GuideMainUtils.getGuideTypeIndex(GuideMainUtils.GuideType.MONEY_FORCE_WITHDRAW_GUIDE) && event.status == HomeGuideEvent.Status.START) {
            rootLayout?.findViewById<NestedScrollView>(R.id.nested_view)?.scrollTo(0, 0)
        }else if (event.position == 10000) {
            rootLayout?.findViewById<NestedScrollView>(R.id.nested_view)?.scrollTo(0, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignShowClickEvent(event: SignShowClickEvent?) {
        if (event != null) {
            val signData =
                userInfo?.taskBeanList?.filter { TextUtils.equals(it?.type, "signed") }?.firstOrNull()?.sign_data

            if (signData != null && signData.today_finish != true) {
                listener.showSignDialog(signData, true)
            } else {
                ToastHelper.showToast("今日签到已完成!")
            }
        }
    }

    override fun onHeaderTaskClick(bean: MainHeaderTaskBean?) {
        listener.onHeaderTaskClick(bean)
    }

    private fun onToolImageClick() {
        listener.onToolClick()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        adapter = MultiTypeAdapter()

        // The header binder, the ListBean binder and the HomeTask binder all receive this as their
        // callback, which routes header task clicks and task changes back through listener.
        adapter!!.register(
            NewHomeMainUserInfo::class.java,
            NewMainStepItemViewBinder(activity, this)
        )
        adapter!!.register(
            HomeSingleImageTask::class.java,
            HomeSingleImageTaskViewBinder()
        )
        adapter!!.register(
            NewHomeSingleTask::class.java, NewHomeSingleTaskViewBinder()
        )
        if (activity is FragmentActivity) {
            adapter!!.register(
                NewHomeDoubleTask::class.java,
                NewHomeDoubleTaskViewBinder(activity)
            )
        }
        adapter!!.register(
            HomeLotteryTask::class.java,
            HomeLotteryTaskViewBinder()
        )
        adapter!!.register(
            HomeImageTask::class.java,
            HomeImageTaskViewBinder()
        )
        adapter!!.register(
            HomeToolImageTask::class.java,
            HomeToolImageTaskViewBinder { onToolImageClick() }
        )
        adapter!!.register(
            HomeMeDivider::class.java,
            HomeMeDividerViewBinder()
        )
        adapter!!.register(
            HomeTaskCategoryTitle::class.java,
            HomeTaskCategoryTitleViewBinder()
        )
        adapter!!.register(
            VideoTaskInfo::class.java,
            VideoTaskViewBinder()
        )
        adapter!!.register(
            ATMTaskInfo::class.java,
            AtmTaskViewBinder()
        )
        adapter!!.register(
            HomeTask.DataBean.ListBean::class.java,
            ListBeanViewBinder(AdPosition.HOME_TASK, 0, this)
        )
        adapter?.register(
            HomeTask::class.java,
            NewHomeTaskListViewBinder(AdPosition.HOME_TASK, this)
        )

        recyclerView = rootLayout!!.findViewById(R.id.recycler_view)
        emptyView = rootLayout!!.findViewById(R.id.empty_view)
        loadingBar = rootLayout!!.findViewById(R.id.loading_bar)
        pullRefreshLayout = rootLayout!!.findViewById(R.id.pull_refresh_layout)
        animationLayout = rootLayout!!.findViewById(R.id.animationLay)
        feedbackImage = rootLayout!!.findViewById(R.id.feedback_iv)
        layoutManager = XLinearLayoutManager(activity)
        layoutManager!!.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager
        // With no item animator, the frequent notifyItemChanged calls from the timers redraw rows
        // in place without change animations.
        recyclerView?.itemAnimator = null
        //适应多布局
        recyclerView?.adapter = adapter

        // Clicks are throttled by ClickUtils.canClick, whose state createView resets.
        emptyView?.setOnClickListener {
            if (ClickUtils.canClick()) {
                //刷新
                reloadHomeData()
            }
        }

        pullRefreshLayout?.setOnRefreshListener(this)
        floatingWidget = rootLayout!!.findViewById(R.id.floatingWidget)
        floatingWidget?.setOnClickListener { view -> listener.onFloatingClick() }

        animationLayout?.setOnClickListener {
            //去现金红包界面
            activity.startActivity(Intent(activity, CashRedEnvelopeActivity::class.java))
        }

        // Each click sends two tracking events, the second tagged by whether the stored user data
        // isOld, and then forwards to listener.
        thousandsPassWidget = rootLayout?.findViewById(R.id.fw_thousands_yuan_pass)
        thousandsPassWidget?.setOnSafeClickListener {
            EventTracker.getInstance().onEvent(AppState.appContext, "homepg_1000yuanicon_click")
            EventTracker.onEventWithKey(AppState.appContext, "1000yuan-icon-click", "1000yuan-icon-click-usertype", (if(AppConfigStore.instance.getUserData().isOld) "老用户数" else "新用户数"))
            listener.onThousandsPassClick()
        }


        // kf_url is read from the current userInfo at click time. Nothing opens while it is empty,
        // and updateItems hides the icon in that case.
        feedbackImage?.setOnSafeClickListener {
            Log.e("homelog", "url:${getUserInfo()?.data?.kf_url}")
            if (ClickUtils.canClick()) {
                //意见反馈功能
                if (!TextUtils.isEmpty(getUserInfo()?.data?.kf_url)) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    val bundle = Bundle()

                    bundle.putString("Url", getUserInfo()?.data?.kf_url)
                    bundle.putString("Task", "H5")
                    bundle.putString("Title", "意见反馈")
                    bundle.putBoolean("isShowClose", true)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Data of the latest response header. It is set even when canShowGoldAnimation keeps the older
     * userInfo in charge.
     */
    private var currentData: NewHomeMainUserInfo.NewHomeMainUserInfoDataBean? = null

    fun getNewData(): NewHomeMainUserInfo.NewHomeMainUserInfoDataBean? {
        return currentData
    }

    /**
     * 用于判断悬浮球动画播放不能在activity已经销毁的时候启动动画
     */
    private fun isActivityGone(): Boolean {

        return activity.isFinishing || activity.isDestroyed
    }


    /**
     * Each run lowers remain_time by 1 on every VideoTaskInfo where it is positive. The row is
     * redrawn only while gold is not locked, so a locked state still counts down without showing
     * it. For example, a remain_time of 3 reaches 0 after three runs and then stays there.
     */
    private fun startVideoTimer() {
        videoTimer.schedule(0, 1100) {
            if (adapter == null || items.isEmpty()) return@schedule
            val size = items.size
            (0 until size).forEach { index ->
                val itemType = items[index]
                if (itemType is VideoTaskInfo) {
                    itemType.data.let {
                        if (it.remain_time > 0) {
                            it.remain_time = it.remain_time - 1
                            if (isGoldNotLocked()) {
                                adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same countdown for task list beans, but these rows are redrawn on every change whatever the
     * lock state.
     */
    private fun startTaskTimer() {
        taskTimer.schedule(0, 1100) {
            if (adapter == null || items.isEmpty()) return@schedule
            val size = items.size
            (0 until size).forEach { index ->
                val itemType = items[index]
                if (itemType is HomeTask.DataBean.ListBean) {
                    val bean = itemType
                    if (bean.countdown > 0) {
                        bean.countdown = bean.countdown - 1
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * For the header, each run lowers the times of every header task with a positive value, and
     * lowers yundong_red_time when it is positive. If anything changed and gold is not locked,
     * that row is redrawn once.
     */
    private fun startHbTimer() {
        hbTimer.schedule(0, 1100) {
            if (adapter == null || items.isEmpty()) return@schedule
            val size = items.size
            var isNeedRefresh = false
            (0 until size).forEach { index ->
                val itemType = items[index]
                if (itemType is NewHomeMainUserInfo) {
                    val userInfo = itemType

                    userInfo.taskBeanList?.forEach {
                        // A null task or null times counts as 0 and is left unchanged.
                        if (it?.times ?: 0 > 0) {
                            it?.times?.let { times ->
                                it.times = times - 1
                            }
                            isNeedRefresh = true
                        }
                    }
                    userInfo.data?.yundong_red_time?.let {
                        if (it > 0) {
                            userInfo.data?.yundong_red_time = it - 1
                            isNeedRefresh = true
                        }
                    }

                    if (isNeedRefresh) {
                        if (isGoldNotLocked()) {
                            adapter?.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    private fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * True unless one of the two lock flags on the current data is true; a null userInfo or null
     * data counts as unlocked. While it is false, most redraws of the header are skipped or
     * delayed.
     */
    private fun isGoldNotLocked() = userInfo?.data?.lockMoneyText != true && userInfo?.data?.lockGoldText != true

    private fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    /**
     * Hiding is posted to the bar's own message queue, so the change happens on the thread that
     * owns the view.
     */
    private fun hideLoading() {
        loadingBar?.post {
            loadingBar?.visibility = View.GONE
        }
    }

    /**
     * Pull-to-refresh also posts TabConfigEvent. Unlike loadHomeData, it leaves the binder
     * position untouched.
     */
    override fun onRefresh() {
        EventBus.getDefault().post(TabConfigEvent())
        presenter.loadData()
    }

    /**
     * Resets NewMainStepItemViewBinder's position to -1 before every request started from here or
     * from reloadHomeData.
     */
    private fun loadHomeData() {
        NewMainStepItemViewBinder.setPosition(-1)
        presenter.loadData()
    }

    override fun getUserInfo(): NewHomeMainUserInfo? {
        return this.userInfo
    }

    /**
     * Marks the header as loaded, then shows the sign dialog for the first "signed" task with
     * false as the second argument. It stores the list on the header, redraws the header when
     * unlocked, and starts the header countdown if any task has positive times.
     */
    fun setHeadTasks(taskBeanList: List<MainHeaderTaskBean>?) {
        userInfo?.headTaskLoaded = true
        val signData =
            taskBeanList?.filter { it?.type == "signed" }
        if (signData != null && signData.isNotEmpty()) {
            val signTaskInfo = signData[0]

            listener.showSignDialog(signTaskInfo?.sign_data,false)
        }
        userInfo?.taskBeanList = taskBeanList
        // This local reuses the name userInfo but holds the task list just stored, not the header.
        val userInfo = userInfo?.taskBeanList
        if (userInfo != null) {
            if (isGoldNotLocked()) {
                adapter?.notifyItemChanged(0)
            }
            val headerTaskInfo =
                userInfo.any { (it?.times ?: 0) > 0 }
            if (headerTaskInfo) {
                startHbTimer()
            }
        }
    }

    /**
     * The service is both started and bound, so, as usual for started services on Android, it
     * keeps running after this view unbinds. A failing startService is ignored and the bind is
     * still attempted.
     */
    private fun startStepService() {
        TodayStepManager.init(AppState.appContext)
        Intent(activity, TodayStepService::class.java).also { intent ->
            intent.putExtra(
                "enableNotification",
                SpUtils.getBoolean("KEY_SHOW_NOTIFICATION_BAR", true)
            )
            try {
                activity.startService(intent)
            } catch (e: Exception) {
            }
            activity.bindService(intent, object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName) {

                }

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    stepService = ISportStepInterface.Stub.asInterface(service)
                    try {
                        // The first count is the service value plus AppState.stepOffset; for
                        // example, 1200 from the service with an offset of 300 gives 1500.
                        stepSum = stepService?.getCurrentTimeSportStep() ?: 0
                        stepSum += AppState.stepOffset
                        updateStepCount()
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                    EventReporter.log(TAG, "----initSetp----onServiceConnected 服务已启动")
                    // Polling starts only once the binder is available.
                    startStepTimer()
                }
            }.also { stepConnection = it }, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Last count written to the header. updateItems copies it into each new header, and
     * updateStepCount saves it under KEY_XXL_STEP.
     */
    private var stepSum = 0

    /** The step service's connection, let go in onDestroy. */
    private var stepConnection: ServiceConnection? = null

    /**
     * Each run reads the service count plus the offset and writes it only when it differs from
     * stepSum. For example, two runs that both read 1500 leave the header untouched on the second
     * run.
     */
    fun startStepTimer() {
        stepTimer.schedule(0, 3000) {
            stepService?.let {
                var realSteps = 0
                try {
                    // If the remote call throws, this tick keeps the count already shown.
                    realSteps = (it.getCurrentTimeSportStep() + AppState.stepOffset)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    return@let
                }
                EventReporter.log(TAG, "----initSetp----onServiceConnected step = $realSteps")
                if (stepSum != realSteps) {
                    stepSum = realSteps
                    updateStepCount()
                }
            }
        }
    }

    /**
     * Does nothing until items holds a header at index 0. The count is stored on the header and
     * persisted even while locked; only the redraw is skipped.
     */
    private fun updateStepCount() {
        EventReporter.log(TAG, "----initSetp----onServiceConnected mStepSum = +$stepSum")
        if (items.isNotEmpty()) {
            val `object` = items[0]
            if (`object` is NewHomeMainUserInfo) {
                `object`.stepSum = stepSum
                //更新页面
                if (isGoldNotLocked()) {
                    adapter?.notifyItemChanged(0)
                }
                SpUtils.putInt("KEY_XXL_STEP", stepSum)
            }
        }
    }

    fun onFlowReward(data: FlowRewardBean) {
        listener.showGoldDialog(data.gold, false)
    }

    fun onWithdrawInfo(withdrawMoneyInfo: HomeWithdrawMoneyInfo) {
        listener.showWithdraw(withdrawMoneyInfo)
    }

    override fun getRootView(): View? {
        return rootLayout
    }

    /**
     * Sets needRefresh so that the next onResumeRefresh retries, and clears the loading and
     * refreshing state. Rows already shown stay, and the empty view appears only if the adapter
     * holds nothing.
     */
    fun onLoadFailed(msg: String?) {
        EventReporter.log(TAG, msg)
        needRefresh = true
        hideLoading()
        HomeActivity.flowState = 0
        pullRefreshLayout?.isRefreshing = false
        if (adapter == null) {
            return
        }
        if (adapter!!.getItems().isEmpty()) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    /**
     * The gold value is turned into text before it is passed on.
     */
    override fun onGoldReceived(goldBean: GoldBean, msg: String) {
        listener.showGold(goldBean.getGold().toString() + "")
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<Any>?) {
        hideLoading()
        needRefresh = false
        pullRefreshLayout?.isRefreshing = false
        if (adapter == null) {
            return
        }
        if (items == null || items.isEmpty()) {
            if (adapter!!.getItems().isEmpty()) {
                showEmptyView()
            }
            return
        }
        if (items[0] is NewHomeMainUserInfo) {
            //先缓存上一次保留的signTaskIno数据
            val signTaskInfo = userInfo?.taskBeanList
            pendingUserInfo = items[0] as NewHomeMainUserInfo
            // The new header shows the live step count, not the one the request carried.
            pendingUserInfo?.stepSum = stepSum
            previousData = userInfo?.data
            currentData = pendingUserInfo?.data
            Log.e("homelog", "canShowGoldAnimation:${canShowGoldAnimation}")
            EventReporter.log("刷新首页666", canShowGoldAnimation.toString() + " $currentData  $previousData")

            //只有在canShowGoldAnimation为true时才显示提现余额的数字变化动画
            if (canShowGoldAnimation) {
                val startLoadData = previousData
                val responseData = currentData
                // Lock flags carry over from the previous data. For example, money going from 10
                // to 12.5 sets lockGoldText. Then the finish flag is cleared when it and
                // canShowHomeFlow are both true; otherwise RewardDialogEvent(1, 12.5, 10) is
                // posted. An xjhb_money increase sets lockMoneyText and posts an event with 2.
                if (startLoadData != null && responseData != null) {
                    //如果先前已被锁，在保持锁
                    if (startLoadData.lockMoneyText == true) {
                        responseData.lockMoneyText = true
                    }
                    if (startLoadData.lockGoldText) {
                        responseData.lockGoldText = true
                    }
                    if (responseData.money > startLoadData.money) {
                        //金额发生变化,锁住现金余额数值，增多后走动画弹窗
                        responseData.lockGoldText = true
                        if(NewHomeStepFragment.getFinishHomeFlow() && canShowHomeFlow ) {
                            NewHomeStepFragment.setFinishHomeFlow(false)
                        }else {
                            //发送金额变化动画弹窗
                            EventReporter.log("刷新首页888", "${responseData.money}   ${startLoadData.money}")
                            EventBus.getDefault().post(
                                RewardDialogEvent(
                                    1,
                                    responseData.money,
                                    startLoadData.money
                                )
                            )
                        }
                    }

                    if (responseData.xjhb_money > startLoadData.xjhb_money) {
                        //现金红包增加，锁住红包数值，走动画弹窗
                        EventReporter.log("刷新首页1010", "${responseData.xjhb_money}   ${startLoadData.xjhb_money}")
                        responseData.lockMoneyText = true
                        EventBus.getDefault().post(
                            RewardDialogEvent(
                                2,
                                responseData.xjhb_money,
                                startLoadData.xjhb_money
                            )
                        )
                    }
                }
            }
            Log.e("homelog", "刷新-finishHomeFlow：" + NewHomeStepFragment.getFinishHomeFlow())
            // When animations are off, userInfo keeps the older header. The new list, whose first
            // item is pendingUserInfo, is still installed below, so lock checks and getUserInfo
            // read the older object.
            if (canShowGoldAnimation) {
                userInfo = pendingUserInfo
            }

            feedbackImage?.visibility =
                if (TextUtils.isEmpty(userInfo?.data?.kf_url)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Restores the saved header tasks only when the header in charge has none.
            if(signTaskInfo != null) {
                if(userInfo?.taskBeanList == null){
                    userInfo?.taskBeanList = signTaskInfo
                }
            }
            val headerTask = userInfo?.data
            // Without header data, the empty view is shown and the old rows are kept.
            if (headerTask == null) {
                showEmptyView()
                return
            }
            // Skipped while the activity is finishing or destroyed. An empty pfhb_icon stops the
            // widget. Otherwise the widget is reinitialised, loaded with a fallback image,
            // attached, set to a default visibility of GONE and started.
            floatingWidget?.run {
                if (isActivityGone()) return@run
                val floatUrl = headerTask.pfhb_icon
                EventReporter.log(TAG, "floatUrl = $floatUrl")
                if (TextUtils.isEmpty(floatUrl)) {
                    stop()
                    EventReporter.log(TAG, "floatingWidget stop ")
                } else {
                    init()
                    Glide.with(AppState.appContext)
                        .load(floatUrl)
                        .error(R.mipmap.home_icon_piao)
                        .into(this)
                    attach(activity)
                    setDefaultVisibility(View.GONE)
                    start()
                    EventReporter.log(TAG, "floatingWidget start ")
                }
            }
            if (!isActivityGone() && thousandsPassWidget != null) {
                val iconUrl = headerTask.cgpfrk_icon
                if (TextUtils.isEmpty(iconUrl)) {
                    thousandsPassWidget?.stop()
                } else {
                    EventTracker.getInstance().onEvent(AppState.appContext, "homepg_1000yuanicon_show")
                    // The show event is tracked at once, while the widget setup runs 800 ms later.
                    rootLayout?.postDelayed({
                        thousandsPassWidget?.run {
                            init()
                            Glide.with(AppState.appContext)
                                .load(iconUrl)
                                .error(R.mipmap.home_float_thousands_pass)
                                .into(thousandsPassWidget!!)
                            attach(activity)
                            setDefaultVisibility(View.GONE)
                            start()
                        }
                    }, 800)
                }
            }
            // Both scans start at 1 to skip the header. Only the first VideoTaskInfo is
            // considered: the loop stops there whether or not the timer starts, and the timer
            // starts only when remain_time is above 1.
            var size = items.size
            for (index in 1 until size) {
                val type = items[index]
                if (type is VideoTaskInfo) {
                    if (type.data != null) {
                        val remainTime = type.data?.remain_time ?: 0
                        if (remainTime > 1) {
                            //有倒计时才开启timer
                            startVideoTimer()
                        }
                    }
                    break
                }
            }
            size = items.size
            // Starts the task timer at the first task list bean whose countdown is positive.
            for (index in 1 until size) {
                val type = items[index]
                if (type is HomeTask.DataBean.ListBean) {
                    if (type.countdown > 0) {
                        //有倒计时才开启timer
                        startTaskTimer()
                        break
                    }
                }
            }


            // Tells listeners whether any single task block has a non-empty list.
            val showList = items.any { it is NewHomeSingleTask && it.data.list?.isNotEmpty() == true }
            EventBus.getDefault().post(HomeShowListTitleEvent(showList))
            if (animationLayout != null) {
                animationLayout?.visibility = if (headerTask.isBaiyuan_guide) View.VISIBLE else View.GONE
            }
            hideEmptyView()
            // The result is copied into this view's own list, which the timers and the header
            // refreshes index into.
            this.items.clear()
            this.items.addAll(items)
            adapter?.items = this.items
            // When locked, the full redraw waits 2000 ms and happens only if the header in charge
            // is still the same object. If a newer header has been adopted by then, that delayed
            // redraw is dropped.
            if (isGoldNotLocked()) {
                adapter?.notifyDataSetChanged()
            } else {
                val tmpUserInfo: NewHomeMainUserInfo? = userInfo
                MainHandler.postDelayed(object : Task() {
                    override fun run() {
                        if (tmpUserInfo == getUserInfo()) {
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }, 2000)
            }
            // The header countdown starts here for yundong_red_time; setHeadTasks starts it for
            // task times.
            if ((userInfo?.data?.yundong_red_time ?: 0) > 0) {
                startHbTimer()
            }
        } else {
            showEmptyView()
        }
    }

    override fun onSignTask(task: HomeSignTask?) {

    }

    fun onFlowFinished() {

    }

    /**
     * Used by the empty-view click. It hides the empty view and the loading bar before the
     * request, and resets the binder position like loadHomeData.
     */
    fun reloadHomeData() {
        hideLoading()
        hideEmptyView()
        NewMainStepItemViewBinder.setPosition(-1)
        presenter.loadData()
    }

    /**
     * Every timer is cancelled and the step service let go here. The register check guards
     * against unregistering twice.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        taskTimer.cancel()
        videoTimer.cancel()
        hbTimer.cancel()
        stepTimer.cancel()
        // stepConnection is assigned just before bindService is called, so it is set whenever
        // startStepService got past starting the service.
        stepConnection?.let { activity.unbindService(it) }
    }

    /**
     * Same gold dialog as onFlowReward, but with true as the second argument.
     */
    fun onSignRewardReceived(rewardBean: SignRewardBean) {
        EventReporter.log("NewUserToAds ", "---签到获得奖励，金币弹窗---")
        listener.showGoldDialog(rewardBean.gold, true)
    }

    fun onDialogShown() {}

    fun onLogin() {}

    fun onDialogDismiss() {

    }


}
