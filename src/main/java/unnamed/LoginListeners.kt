/*
 * Callbacks for the outcome of a WeChat or Alipay login; the WeChat ones default to doing nothing,
 * so implementers override only what they need.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean

interface WechatLoginListener {
    fun onWechatLoginSuccess(bean: WechatBean) {}
    fun onWechatLoginFailed(message: String) {}
}

interface AlipayLoginListener {
    fun onAlipayLoginSuccess()
    fun onAlipayLoginFailed(message: String)
}
