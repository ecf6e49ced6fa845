/*
 * Hosts the wallet view. It creates a WalletPresenter and a UserWalletView, links them both ways,
 * and returns the view's root as its content. Lifecycle calls are passed on to the view, and the
 * fragment serves as the view's callback for the rule page, an interstitial and the rule popup. A
 * passed phone check for the wallet position arrives on EventBus and is forwarded to the view.
 */
package com.garrilix.answer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.answer.R
import com.garrilix.answer.view.UserWalletView
import com.garrilix.common.bean.ccy.RuleBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.dialog.MessagePopup
import com.garrilix.common.event.AdPosition
import com.garrilix.common.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.InterAdListener
import unnamed.WalletPresenter
import unnamed.WalletViewCallback

/**
 * The quiz wallet's page of normal and fast withdrawals: it holds UserWalletView and its
 * presenter, opens its links, ads and rule popups, and tells it of a passed SMS check.
 */
class UserWalletViewFragment : Fragment(), WalletViewCallback {

    private lateinit var walletView: UserWalletView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val presenter = WalletPresenter()
        walletView = UserWalletView(requireActivity(), presenter, this)
        // Links the presenter back to the view before onCreate runs, so anything onCreate starts
        // can already report to the view.
        presenter.view = walletView
        walletView.onCreate(savedInstanceState)
        // Registered when the view is made and unregistered in onDestroyView, so events reach it
        // only while the view exists.
        EventBus.getDefault().register(this)
        return walletView.rootView
    }

    override fun onResume() {
        super.onResume()
        walletView.onResume()
    }

    override fun onPause() {
        super.onPause()
        walletView.onPause()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent) {
        // The event counts only if its success flag is exactly true and its position equals
        // WALLET_AD's string; a null flag, or a check from another page, is ignored.
        if (event.isSuccess == true && event.getPosition() == AdPosition.WALLET_AD.toString()) walletView.onPhoneVerified()
    }

    override fun openUrl(url: String?) = WebViewActivity.start(activity, url, getString(R.string.withdraw_rule), false)

    override fun showAd() = InterFullSinglePresenter.get(requireActivity()).show(AdPosition.WALLET_AD, object : InterAdListener {
        override fun onAdShow() {}
        override fun onAdFinish() {}
        override fun onAdClose() {}
    }, requireActivity())

    override fun showRuleDialog(rule: RuleBean) {
        MessagePopup(requireActivity(), rule.title ?: "", rule.content ?: "", getString(R.string.guide_next)).show()
    }
}
