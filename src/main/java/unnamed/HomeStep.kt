/*
 * Declares the contracts that join the walk home's pieces. HomeTabPage is the life cycle a tab
 * page exposes to the fragment that hosts it. HomeStepCallback carries what the home's list items
 * report up to the page, and lets them read the current user info. HomeStepListener is what the
 * home asks of its host, from refreshing to showing gold, sign-in and withdraw popups. GoldParser
 * reads stored gold text as a number.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.NewHomeMainUserInfo

/** A page of the home's tabs that its fragment drives. */
interface HomeTabPage {
    fun createView(savedInstanceState: Bundle?)
    fun getRootView(): View?
    fun onResumeRefresh()
    fun onPageShown()
    fun onDestroy()
}

/** What the walk home's list items report to the page. */
interface HomeStepCallback {
    fun onTaskChanged()
    fun onError(errMsg: String)
    fun onHeaderTaskClick(bean: MainHeaderTaskBean?)
    fun getUserInfo(): NewHomeMainUserInfo?
    fun onGoldReceived(goldBean: GoldBean, msg: String)
    fun onSignTask(task: HomeSignTask?)
}

/** What the walk home asks of its host. */
interface HomeStepListener {
    fun refresh()
    fun onTaskChanged()
    fun showSignDialog(signData: MainHeaderTaskBean.SignData?, fromClick: Boolean)
    fun onHeaderTaskClick(bean: MainHeaderTaskBean?)
    fun onToolClick()
    fun onFloatingClick()
    fun onThousandsPassClick()
    fun showGoldDialog(gold: Long, isSign: Boolean)
    fun showWithdraw(info: HomeWithdrawMoneyInfo)
    fun showGold(gold: String)
}

/** Gold as stored in text (KEY_USER_GOLD); 0 when it is not a number. */
object GoldParser {
    /**
     * Trims first, so " 120 " gives 120, while "1.5", "abc", empty text, null and numbers past
     * Long's range all give 0.
     */
    fun parse(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
