/*
 * Receives either a WithdrawResult or an error message.
 */
package unnamed

import com.garrilix.common.bean.walk.WithdrawResult

interface WithdrawCallback {
    fun onResult(response: WithdrawResult)

    fun onError(msg: String)
}
