/*
 * A fragment that owns an AtmWithDrawPresenter and acts as its view. Each button calls one
 * presenter method, and the presenter answers by calling the public methods below, which update
 * the texts, show a toast, or ask for a status reload. Phone binding runs through
 * MessageAuthActivity and returns as a UserVerityEvent tagged with POSITION. The captcha sets
 * verified, which the withdraw request then carries. The withdraw button stays disabled from the
 * tap until a load, a failure or a result re-enables it.
 */
package com.garrilix.walk.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garrilix.answer.mvvm.ui.dialog.TaskWithdrawSuccessDialog
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.qcjb.SignupActivityBean
import com.garrilix.common.bean.walk.UserInfo
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.helper.ToastHelper
import com.garrilix.walk.R
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.home.presenter.AtmWithDrawPresenter
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * The ATM withdraw page: the user's balance, phone (bound after an SMS check) and Alipay account,
 * the random amount, the day's sign-in and the unlock it opens, the safety check, and the
 * withdrawal of the random amount; each goes through AtmWithDrawPresenter and back.
 */
class AtmWithDrawFragment : BaseFragment() {

    /**
     * Created first thing in onViewCreated, before any listener can call it.
     */
    private lateinit var presenter: AtmWithDrawPresenter
    /**
     * The last info from updateUserInfo; null before the first load, in which case the withdraw
     * sends 0.00.
     */
    private var user: UserInfo? = null
    /**
     * Set only by onVerifySuccess and never cleared here, so one passed check marks every later
     * withdrawal from this fragment instance.
     */
    private var verified = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_atm_withdraw, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = AtmWithDrawPresenter(requireActivity(), this)
        // Registered per view and unregistered in onDestroyView, so a recreated view registers
        // once more without doubling up.
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.backIv).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.atm_bind_phone).setOnClickListener {
            // The position extra tags the SMS check, so its UserVerityEvent can be told apart in
            // onUserVerityEvent.
            startActivity(Intent(activity, MessageAuthActivity::class.java).putExtra("position", POSITION))
        }
        view.findViewById<View>(R.id.atm_bind_account).setOnClickListener {
            presenter.bindAccount(text(R.id.atm_alipay), text(R.id.atm_name))
        }
        view.findViewById<View>(R.id.atm_random).setOnClickListener { presenter.requestRandomReward() }
        view.findViewById<View>(R.id.atm_sign).setOnClickListener { presenter.doSign() }
        view.findViewById<View>(R.id.atm_unlock).setOnClickListener { presenter.unlock("atm") }
        view.findViewById<View>(R.id.atm_verify).setOnClickListener { verify() }
        view.findViewById<View>(R.id.atm_withdraw).setOnClickListener {
            setLoading(true)
            // Amount example: randomMoney 3.5 gives "3.50"; Locale.US keeps the dot as the decimal
            // separator whatever the device language.
            presenter.uploadInfo(text(R.id.atm_name), "", text(R.id.atm_alipay), if (verified) "verified" else "", String.format(Locale.US, "%.2f", user?.randomMoney ?: 0.0))
        }
        presenter.loadAccount()
        presenter.loadSignupActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reads and trims an EditText on the current view, so "  abc " becomes "abc"; it throws if the
     * view is gone.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun verify() {
        val configuration = CaptchaConfiguration.Builder().captchaId("atm").listener(object : CaptchaListener {
            override fun onReady() {}
            override fun onValidate(result: String?, validate: String?, msg: String?) {
                // A null or empty validate string sends nothing, leaving verified false.
                if (!validate.isNullOrEmpty()) presenter.submitVerification(validate, "atm")
            }

            override fun onError(code: Int, msg: String?) = showError(msg ?: "", code)
            override fun onClose(closeType: Captcha.CloseType?) {}
        }).build(activity)
        // The configuration is applied through init before validate opens the captcha.
        Captcha.getInstance().init(configuration).validate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent) {
        // Events from other positions, and failed checks, are ignored, so only this page's own SMS
        // check binds a phone here.
        if (event.getPosition() == POSITION && event.isSuccess == true) presenter.bindPhone(POSITION)
    }

    fun updateUserInfo(info: UserInfo) {
        user = info
        // The info is kept even when the view is gone; then nothing is drawn and the button stays
        // as it was.
        val view = view ?: return
        view.findViewById<TextView>(R.id.atm_money).text = getString(R.string.atm_money, String.format(Locale.US, "%.2f", info.money))
        view.findViewById<TextView>(R.id.atm_phone).text = info.phone ?: getString(R.string.atm_phone_none)
        view.findViewById<TextView>(R.id.atm_random_money).text = getString(R.string.atm_random_money, String.format(Locale.US, "%.2f", info.randomMoney))
        view.findViewById<TextView>(R.id.atm_state).text = getString(R.string.atm_state,
            getString(if (info.signed) R.string.atm_signed else R.string.atm_unsigned), getString(if (info.unlocked) R.string.atm_unlocked else R.string.atm_locked))
        // Server values fill the inputs only when present, so otherwise whatever the user typed is
        // kept.
        if (!info.alipayId.isNullOrEmpty()) view.findViewById<EditText>(R.id.atm_alipay).setText(info.alipayId)
        if (!info.realName.isNullOrEmpty()) view.findViewById<EditText>(R.id.atm_name).setText(info.realName)
        // Any finished load re-enables the withdraw button.
        setLoading(false)
    }

    fun showSignupActivity(result: SignupActivityBean.Result) {
        view?.findViewById<TextView>(R.id.atm_signup)?.text = getString(R.string.atm_signup, result.title, result.days)
    }

    fun showMessage(msg: String, code: Int) = ToastHelper.showToast(msg)

    fun showError(msg: String, code: Int) = ToastHelper.showToast(msg)

    fun onFailure(code: Int, msg: String) {
        setLoading(false)
        ToastHelper.showToast(msg)
    }

    fun setLoading(loading: Boolean) {
        view?.findViewById<View>(R.id.atm_withdraw)?.isEnabled = !loading
    }

    /**
     * The random reward and the sign-in change the status line, hence the reload; unlocking only
     * shows a toast.
     */
    fun onRandomSuccess() = presenter.reloadStatus()

    fun onSignSuccess() = presenter.reloadStatus()

    fun onUnlockSuccess() = ToastHelper.showToast(getString(R.string.atm_unlock_done))

    fun onVerifySuccess() {
        verified = true
        ToastHelper.showToast(getString(R.string.auth_passed))
    }

    fun showYiDunError(bean: YiDunVerifyErrorBean) = ToastHelper.showToast(bean.captcha_verify_out_text ?: "")

    fun onAuth() = presenter.reloadStatus()

    /** Paid: the money's popup, then the page shows the new balance. */
    fun onWithdrawResult(code: Int, result: WithdrawResult) {
        setLoading(false)
        presenter.reloadStatus()
        // The amount shows with a plus sign and 元, so money 5 gives "+5元"; the dialog's callback
        // does nothing.
        TaskWithdrawSuccessDialog(requireActivity(), getString(R.string.atm_paid_title), result.withdraw_tips2 ?: "", "+" + result.money + "元", 2) {}.show()
    }

    companion object {
        const val POSITION = "AtmWithDrawFragment"
    }
}
