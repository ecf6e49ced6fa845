/*
 * Runs a withdrawal flow inside a full-width dialog whose layout is inflated with data binding and
 * whose steps are held in a ViewModel. onViewCreated creates the ViewModel, and then initView,
 * createObserver and initData run in that order. Each LiveData signal opens one UI step: a
 * pay-binding popup, a verify dialog, a phone-state permission request or a reward ad. Each step
 * reports its outcome back to the ViewModel. An EventBus message with position 999 resumes the
 * withdrawal according to withdrawType, and network-state observation starts once, after a delay,
 * on the first resume.
 */
package com.common.withdraw.tixian

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.common.withdraw.R
import com.common.withdraw.dialog.PayBindDialog
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.EventMessage
import com.lxj.xpopup.XPopup
import me.hgj.jetpackmvvm.ext.getVmClazz
import me.hgj.jetpackmvvm.network.manager.NetState
import me.hgj.jetpackmvvm.network.manager.NetworkStateManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCallback
import unnamed.AdRequest
import unnamed.DialogCallback

/**
 * Subclasses supply layoutId and may override the open hooks; createViewModel resolves the VM
 * class through getVmClazz(this).
 */
abstract class BaseWithdrawDialogFragment<VM : WithdrawBaseViewModel, DB : ViewDataBinding> :
    DialogFragment() {

    /**
     * When isDismissHandled returns true, onDismiss returns before the superclass dismiss handling
     * runs.
     */
    private var handlingDismiss = false

    /**
     * Reset to true for each new view and cleared once the delayed network subscription is made,
     * so onVisible schedules that subscription only once per view.
     */
    private var firstLoad = true
    lateinit var mDatabind: DB
    /**
     * Holds the last value passed to dismissWithResult.
     */
    private var result: Any? = null
    lateinit var viewModel: VM
    private var gravity = Gravity.CENTER

    /**
     * Called by both dismiss and dismissWithResult before the fragment is removed.
     */
    private var dismissListener: DialogCallback? = null

    // 单次申请权限
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Created lazily on the first showRewardAd call and reused afterwards.
     */
    private var presenter: BestInterFullRewardAdPresenter? = null
    abstract fun layoutId(): Int
    /**
     * Needs viewModel to be assigned first, which onViewCreated does. The permission callback
     * ignores the grant map, so requestWithdraw runs whether or not the permission was granted.
     */
    open fun initView(savedInstanceState: Bundle?) {
        // EventBus throws when the same subscriber registers twice, so this check lets a recreated
        // view call initView again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModel.attach(requireActivity())
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                viewModel.requestWithdraw()
            }
    }

    /**
     * Each ViewModel signal is routed to one UI step, and the user's answer from that step goes
     * back to the ViewModel.
     */
    open fun createObserver() {
        Log.e("wd_log", "base-createObserver")
        viewModel.eventLiveData.observe(this) {
            Log.e("wd_log", "base-收到事件")
            showPayBindDialog(it)
        }
        viewModel.verifyLiveData.observe(this) {
            // When verification is needed, verifyContent must be non-null, or the !! throws.
            // Otherwise the flow continues at once without a dialog.
            if (viewModel.withdrawBean?.needVerify() == true) {
                showVerifyDialog(viewModel.withdrawBean?.verifyContent!!)
            } else {
                viewModel.onVerifyConfirmed()
            }
        }
        viewModel.permissionLiveData.observe(this) {
            requestPhonePermission()
        }
        viewModel.noOpLiveData.observe(this) {

        }
        viewModel.showAdLiveData.observe(this) {
            // 999 is the same value that onContinueEvent checks for.
            showRewardAd(requireActivity(), 999)
        }
        viewModel.successLiveData.observe(this) {
            Log.e("wd_log", "successDialogType:${viewModel.successDialogType}")
        }
    }

    open fun initData() {}

    /**
     * The delay is in milliseconds, measured from the first resume until the network-state
     * subscription is made.
     */
    open fun lazyLoadTime(): Long {
        return 300
    }

    open fun onNetworkStateChanged(netState: NetState) {}

    /**
     * Runs from onCreateView before inflation. It makes the window transparent, full width and
     * dimmed to 0.82, and blocks both back-press and outside-touch cancel.
     */
    private fun setupWindow() {
        val window = dialog?.window
        if (activity != null && window != null) {
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            val layoutParams = window.attributes
            layoutParams.gravity = gravity
            window.setBackgroundDrawable(ColorDrawable(0))
            window.decorView.setBackgroundColor(0)
            window.setDimAmount(0.82f)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    /**
     * Stores the result, notifies the listener, then removes the dialog even after state has been
     * saved. Any exception from the removal is only printed.
     */
    open fun dismissWithResult(result: Any? = null) {
        this.result = result
        notifyDismiss()
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun notifyDismiss() {
        if (dismissListener != null) {
            dismissListener!!.onDismissed()
        }
    }

    override fun dismiss() {
        notifyDismiss()
        super.dismiss()
    }

    open fun isDismissHandled(): Boolean {
        return handlingDismiss
    }

    /**
     * Delivered on the main thread. A null event or any other position is ignored; withdrawType 0
     * goes through verification, 1 submits directly, and other values do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: EventMessage?) {
        if (event?.position == 999) {
            when (viewModel.withdrawType) {
                0 -> viewModel.withdrawWithVerify(viewModel.withdrawBean)
                1 -> viewModel.submitWithdraw(viewModel.withdrawBean)
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupWindow()
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // Lets LiveData bound in the layout update the views.
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending delayed subscription, so it cannot run after destruction.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (isDismissHandled()) return
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment.
     */
    private val handler: Handler? = Handler()
    private fun onVisible() {
        // Inside onResume the lifecycle still reports STARTED, so this passes only on the first
        // resume of a view.
        if (lifecycle.currentState !== Lifecycle.State.STARTED || !firstLoad) {
            return
        }
        if (handler != null) {
            handler.postDelayed({
                // The runnable may run after the host has gone, so it checks first.
                if (isDetachedOrFinishing()) return@postDelayed
                NetworkStateManager.instance.mNetworkStateCallback
                    .observeInFragment(this@BaseWithdrawDialogFragment) {
                        // Any delivery that arrives before firstLoad is cleared on the next line
                        // is not forwarded.
                        if (!firstLoad) {
                            //不是首次订阅时调用方法
                            onNetworkStateChanged(it)
                        }
                    }
                firstLoad = false
            }, lazyLoadTime())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-arms the one-time network subscription for the new view.
        firstLoad = true
        //创建VM
        viewModel = createViewModel()
        //注册UI事件
        initView(savedInstanceState)
        //创建观察者
        createObserver()
        //请求数据
        initData()
    }

    /**
     * Removes any earlier instance from the manager before showing. Exceptions, such as a commit
     * after state is saved, are only printed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDismissListener(dismissListener: DialogCallback) {
        this.dismissListener = dismissListener
    }

    private fun createViewModel(): VM {
        // The ViewModel is scoped to this fragment, not to the activity.
        return ViewModelProvider(this)[getVmClazz(this) as Class<VM>]
    }

    fun showRewardAd(activity: Activity, eventType: Int) {

        if (presenter == null) {
            presenter = BestInterFullRewardAdPresenter.getInstance(activity)
        }
        // eventType and the two empty strings are passed into the request as they stand.
        val rewardAd = AdRequest(activity, 5000)
        rewardAd.setParams(eventType, "", "")
        rewardAd.setCallback(null)
        if (presenter != null) {
            presenter!!.showAd(activity, rewardAd.build(), AdCallback(rewardAd))
        }
    }

    /**
     * Returns true if the host activity is missing, finishing or destroyed, or if the fragment is
     * not added or is detached.
     */
    open fun isDetachedOrFinishing(): Boolean {
        val activity = activity
        return activity == null || activity.isFinishing || activity.isDestroyed || !isAdded || isDetached
    }

    /**
     * Only the confirm button calls onVerifyConfirmed. Closing the dialog or touching outside it
     * dismisses it without telling the ViewModel, so the flow stays paused.
     */
    open fun showVerifyDialog(verifyContent: String) {
        val dialog = CommonDialog(activity, true)
        dialog.setCanceledOnTouchOutside(true)
        val inflate: View = View.inflate(activity, R.layout.dialog_withdraw_verify, null)
        val tvContent = inflate.findViewById<TextView>(R.id.tv_msg)
        val confirmBtn = inflate.findViewById<TextView>(R.id.verify_btn)
        val closeIv = inflate.findViewById<ImageView>(R.id.closeIv)
        tvContent.text = Html.fromHtml(verifyContent)
        confirmBtn.setOnClickListener {
            dialog.dismiss()
            viewModel.onVerifyConfirmed()
        }
        closeIv.setOnClickListener { dialog.dismiss() }
        dialog.setView(inflate)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * A status of 2 maps to onPaySuccess and every other status maps to onPayCancel; for example,
     * 1 is treated as cancel. Nothing is shown if the fragment has no activity.
     */
    private fun showPayBindDialog(mode: Int) {
        val activity = activity ?: return
        val view = XPopup.Builder(activity).asCustom(
            PayBindDialog(activity, mode, { status: Int ->
                if (status == 2) {
                    viewModel.onPaySuccess()
                } else {
                    viewModel.onPayCancel()
                }
            })
        )
        view.show()
    }

    /**
     * Only READ_PHONE_STATE is checked. If it is already granted, requestWithdraw runs at once;
     * otherwise the launcher's callback calls it later.
     */
    private fun requestPhonePermission() {
        val activity = activity ?: return
        val need: MutableList<String> = mutableListOf()
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            need.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (need.isEmpty()) {
            viewModel.requestWithdraw()
        } else {
            permissionLauncher?.launch(need.toTypedArray())
        }
    }
}
