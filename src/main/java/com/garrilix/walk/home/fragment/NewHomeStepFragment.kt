/*
 * A fragment hosting NewHomeStepView. onCreateView builds the view, links it to the fragment's
 * HomePresenter and registers for EventBus, and onDestroyView undoes all three. Through
 * HomeStepListener the view hands taps back here, and they are passed on to the presenter or open
 * popups. A signing flag keeps the sign-in flow single and holds the guides back until its popups
 * close. showNextGuide picks the first guide still pending, in a fixed order.
 */
package com.garrilix.walk.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.HomeGuideEvent
import com.garrilix.common.bean.walk.HomeShowListTitleEvent
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.TabBean
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.RewardDialogEvent
import com.garrilix.common.event.SwitchTabEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.jxjb.ui.dialog.Builder
import com.garrilix.jxjb.ui.dialog.MyTodaySignBalanceDialog
import com.garrilix.jxjb.ui.dialog.MyTomorrowSignBalanceDialog
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.walk.R
import com.garrilix.walk.guide.GuideMainUtils
import com.garrilix.walk.home.presenter.HomePresenter
import com.garrilix.walk.home.view.NewHomeStepView
import com.garrilix.walk.sleep.ui.fragment.SleepRecordFragment
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.HomeStepListener
import unnamed.InvokeCallback
import unnamed.SpUtils
import unnamed.TabHelper
import java.util.Locale

/**
 * The walk home tab: NewHomeStepView with its presenter, and what the page asks of its host (the
 * sign-in popups, gold, the tabs, the guides, one after another, each once).
 */
class NewHomeStepFragment : BaseFragment(), HomeStepListener {

    /**
     * Lives as long as the fragment, while its view is set and cleared with each created view.
     */
    private val presenter = HomePresenter()
    private var page: NewHomeStepView? = null
    /**
     * True from the sign request until the last sign-in popup closes; while it is set, a second
     * sign call and the list-shown guide both wait.
     */
    private var signing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val page = NewHomeStepView(requireActivity(), presenter, this)
        this.page = page
        presenter.view = page
        page.createView(savedInstanceState)
        EventBus.getDefault().register(this)
        return page.getRootView()
    }

    override fun onResume() {
        super.onResume()
        page?.onResumeRefresh()
    }

    override fun onLazyLoad() {
        page?.onPageShown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        page?.onDestroy()
        // The presenter outlives the view, so its reference to the old page is cleared here.
        presenter.view = null
    }

    override fun refresh() = presenter.loadData()

    override fun onTaskChanged() = presenter.loadData()

    /** Today's sign-in, once: the server adds its gold, then today's balance popup shows. */
    override fun showSignDialog(signData: MainHeaderTaskBean.SignData?, fromClick: Boolean) {
        // Returns when there is no sign data, today is already signed, or a sign is already in
        // flight.
        if (signData == null || signData.today_finish == true || signing) return
        signing = true
        presenter.sign()
    }

    override fun onHeaderTaskClick(bean: MainHeaderTaskBean?) = presenter.claimHeadTask(bean)

    override fun onToolClick() = BaseReplaceFragmentActivity.start(SleepRecordFragment(), activity)

    /**
     * The floating entry is claimed as a header task, using a fresh bean typed "float".
     */
    override fun onFloatingClick() = presenter.claimHeadTask(MainHeaderTaskBean().apply { type = "float" })

    override fun onThousandsPassClick() {
        // HomeActivity.onSwitchTabEvent turns this event into a click on the bar's tab for
        // TabHelper.TAB_WIN, if the bar has one.
        EventBus.getDefault().post(SwitchTabEvent(null, TabBean(TabHelper.TAB_WIN, null)))
    }

    /** Sign-in gold opens today's balance popup; "open" there leads to tomorrow's reward and its reminder. */
    override fun showGoldDialog(gold: Long, isSign: Boolean) {
        // Gold that is not from a sign-in goes straight to the plain gold popup.
        if (!isSign) return showGold(gold.toString())
        val activity = activity ?: return
        // The sign data comes from the first task whose type is "signed". If none is found it is
        // null, so the rule link is empty and tomorrow's gold is 0.
        val signData = page?.getUserInfo()?.taskBeanList?.firstOrNull { it?.type == "signed" }?.sign_data
        // Code 1 from today's popup opens tomorrow's; any other code ends the sign-in flow at
        // once.
        val today = Builder(activity, InvokeCallback { code -> if (code == 1) showTomorrow(signData) else signDone() }).apply {
            // The second figure is the stored KEY_USER_GOLD string, or "0" when unset.
            content = getString(R.string.home_sign_today, gold, SpUtils.getString("KEY_USER_GOLD", "0"))
            webUrl = signData?.rule_url ?: ""
            autoCountDown = true
            autoWait = 5000
            showAd = true
        }
        XPopup.Builder(activity).asCustom(MyTodaySignBalanceDialog(today)).show()
    }

    private fun showTomorrow(signData: MainHeaderTaskBean.SignData?) {
        val activity = activity ?: return
        // Whatever tomorrow's popup reports, closing it ends the flow.
        val tomorrow = Builder(activity, InvokeCallback { signDone() }).apply {
            content = getString(R.string.home_sign_tomorrow, signData?.tomorrow_gold ?: 0)
            showAd = true
        }
        XPopup.Builder(activity).asCustom(MyTomorrowSignBalanceDialog(tomorrow)).show()
    }

    private fun signDone() {
        // Clearing signing before showNextGuide lets the next guide through once the sign-in
        // popups are gone.
        signing = false
        showNextGuide()
    }

    /** The withdraw sheet over the home. */
    override fun showWithdraw(info: HomeWithdrawMoneyInfo) {
        WithdrawFragment.getInstance().showDialog(activity?.supportFragmentManager)
    }

    override fun showGold(gold: String) = popup(getString(R.string.home_gold_title), getString(R.string.home_gold_plus_text, gold)) {}

    /** Money rose: the popup tells by how much, then the header shows the new sum. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardDialogEvent(event: RewardDialogEvent) {
        val title = getString(if (event.type == 1) R.string.home_money_rise else R.string.home_red_packet_rise)
        // Shows the difference, so old 1.20 and new 1.50 give "+0.30元".
        popup(title, String.format(Locale.US, "+%.2f元", event.newMoney - event.oldMoney)) {
            // Runs once the popup is dismissed: the header's gold and money texts are unlocked
            // first, then the home data reloads to show the new sum.
            page?.getUserInfo()?.data?.apply {
                lockGoldText = false
                lockMoneyText = false
            }
            page?.reloadHomeData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyWithDrawEvent(event: MoneyWithDrawEvent) = presenter.loadWithdrawInfo()

    /**
     * When a guide ends (after its own dismissal has run, hence MAIN_ORDERED), or a load has
     * filled the page and no sign-in popup is up, the next guide not yet seen shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onHomeGuideEvent(event: HomeGuideEvent) {
        if (event.status == HomeGuideEvent.Status.END) showNextGuide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListShown(event: HomeShowListTitleEvent) {
        // The guide waits 500 ms after the list appears and is skipped while a sign-in is running;
        // signDone shows it instead.
        page?.getRootView()?.postDelayed({ if (!signing) showNextGuide() }, 500)
    }

    fun showNextGuide() {
        val root = page?.getRootView() as? ViewGroup ?: return
        val activity = activity ?: return
        // A hidden or paused tab shows no guide; a later trigger tries again.
        if (isHidden || !isResumed) return
        // The order is guide 3, guide 6, the idiom guide 7, then guide 4, and only the first
        // pending one shows per call. For example, with the guide 3 flag set, guide 6 not needed
        // and the idiom flag unset, guide 7 shows with the gold of the first single task's first
        // item, or 0.
        when {
            !SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_3", false) -> GuideMainUtils.showGuide3(root, activity)
            GuideMainUtils.isGuide6Needed() -> GuideMainUtils.showGuide6(root, activity)
            !SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_IDIOM_7", false) -> GuideMainUtils.showGuide7(root, activity, 0,
                presenter.items.filterIsInstance<NewHomeSingleTask>().firstOrNull()?.data?.list?.firstOrNull()?.gold ?: 0)
            !SpUtils.getBoolean("KEY_WALK_MAIN_GUIDE_4", false) -> GuideMainUtils.showGuide4(root, activity)
        }
    }

    private fun popup(title: String, text: String, closed: () -> Unit) {
        val activity = activity ?: return
        val dialog = CommonDialog(activity, true)
        val view = layoutInflater.inflate(R.layout.dialog_home_gold, null)
        view.findViewById<TextView>(R.id.home_dialog_title).text = title
        view.findViewById<TextView>(R.id.home_dialog_text).text = text
        view.findViewById<View>(R.id.home_dialog_ok).setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        // The dismiss listener, not the button, runs closed, so it fires however the dialog is
        // closed.
        dialog.setOnDismissListener { closed() }
        dialog.show()
    }

    companion object {
        /** True once the new user's home flow has just ended: the next money rise shows no popup. */
        private var finishHomeFlow = false

        @JvmStatic
        fun getFinishHomeFlow() = finishHomeFlow

        @JvmStatic
        fun setFinishHomeFlow(finished: Boolean) {
            finishHomeFlow = finished
        }
    }
}
