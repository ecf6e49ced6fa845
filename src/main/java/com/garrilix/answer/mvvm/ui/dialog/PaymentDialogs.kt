/*
 * Two withdrawal popups on MessagePopup whose button and close taps run through the TraceContext
 * around advice. A tap makes a fresh listener, which packs itself, the view and a join point from
 * joinPoint() into a closure, and the closure's proceed calls back into the listener's companion:
 * dismiss first, then the caller's callback. For example money "0.3" with payWay 2 gives the title
 * "0.3 元已打款到支付宝", and an empty btnText with type -1 gives the button "联系客服"; a non-empty btnText
 * wins over type.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.common.dialog.MessagePopup
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import unnamed.EventTracker
import unnamed.TraceContext

/** The join point of target's method called with arg, as the advice hands it on. */
internal fun joinPoint(target: Any, method: String, arg: Any?): JoinPoint {
    // A new Factory per tap, named after the listener's simple class name and bound to its class.
    val factory = Factory(target.javaClass.simpleName, target.javaClass)
    // The parameter type is the argument's class name, or the empty string when arg is null; the
    // return type is void.
    val signature = factory.makeMethodSig("1", method, target.javaClass.name, arg?.javaClass?.name ?: "", "arg", "", "void")
    // Both this and target are the listener, and arg is the only argument.
    return Factory.makeJP(factory.makeSJP(JoinPoint.METHOD_EXECUTION, signature, 0), target, target, arg)
}

/**
 * The payment popup after a withdrawal: the money, the channel (payWay 1 WeChat, else Alipay) and
 * the tips. Its button reports 1 (go on: withdraw again, or for type -1 the customer service);
 * closing it reports 0. title names its bottom banner.
 */
class MakePaymentDialog(
    activity: Activity,
    money: String,
    payWay: Int,
    tips: String = "",
    title: String,
    isNormalText: Boolean,
    type: Int = 2,
    btnText: String = "",
    debug: Boolean = false,
    private val paymentCallback: (Int) -> Unit
) : MessagePopup(
    activity,
    "$money 元已打款到" + (if (payWay == 1) "微信" else "支付宝"),
    if (isNormalText) tips.replace("<", "&lt;") else tips,
    btnText.ifEmpty { if (type == -1) "联系客服" else "继续提现" },
    title
) {

    // Each tap builds a fresh ConfirmClick around this dialog, so no listener state outlives a
    // tap.
    override fun onConfirm(view: View) = ConfirmClick(this).onClick(view)

    override fun onClose(view: View) = CloseClick(this).onClick(view)

    /** The close, through the click advice. */
    class CloseClick(val dialog: MakePaymentDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // The array order (listener, view, join point) must match the casts in
            // MakePaymentCloseClickAspectCall.proceed.
            TraceContext.aspectOf().around(MakePaymentCloseClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: CloseClick, v: View, joinPoint: JoinPoint) {
                // Every handler here dismisses before it calls back.
                click.dialog.dismiss()
                click.dialog.paymentCallback(0)
            }
        }
    }

    /** The button, through the click advice. */
    class ConfirmClick(val dialog: MakePaymentDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Unlike the close, this hands the advice its body closure directly, with no tracking
            // step in between.
            TraceContext.aspectOf().around(MakePaymentConfirmClickBodyCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickBody(click: ConfirmClick, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
                click.dialog.paymentCallback(1)
            }
        }
    }
}

/**
 * Asks to bind the account a withdrawal goes to (bindType 1 WeChat, 2 Alipay): its button reports
 * bindType to clickCallback, closing it runs closeCallback.
 */
open class PayBindDialog(
    context: Activity,
    private val bindType: Int,
    private val clickCallback: (Int) -> Unit,
    private val closeCallback: () -> Unit = {}
) : MessagePopup(
    context, "打款失败", "请先绑定" + (if (bindType == 2) "支付宝" else "微信") + "账号，绑定后即可到账", "立即绑定"
) {

    override fun onConfirm(view: View) = ConfirmClick(this).onClick(view)

    override fun onClose(view: View) = CloseClick(this).onClick(view)

    /** The close, through the click advice. */
    class CloseClick(val dialog: PayBindDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Same state order as PayBindCloseClickAspectCall casts.
            TraceContext.aspectOf().around(PayBindCloseClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: CloseClick, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
                // closeCallback defaults to an empty lambda, so a dialog built without it only
                // dismisses.
                click.dialog.closeCallback()
            }
        }
    }

    /** The bind button, through the click advice and then its tracking. */
    class ConfirmClick(val dialog: PayBindDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // The advice gets the aspect closure, so the tap passes through onClickAspect's
            // tracking before the body.
            TraceContext.aspectOf().around(PayBindConfirmClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: ConfirmClick, v: View, joinPoint: JoinPoint) {
                // The event is sent on every bind tap, before the dialog is dismissed.
                EventTracker.getInstance().onEvent(v.context, "cashout-popup-click 打款失败弹窗-立即绑定")
                // Reuses the same click, view and join point; the body closure's proceed ignores
                // the empty array.
                PayBindConfirmClickBodyCall(arrayOf(click, v, joinPoint)).proceed(arrayOf())
            }

            @JvmStatic
            fun onClickBody(click: ConfirmClick, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
                // bindType is reported as given: any value other than 2 shows the WeChat text, yet
                // a 3 would still reach clickCallback as 3.
                click.dialog.clickCallback(click.dialog.bindType)
            }
        }
    }
}
