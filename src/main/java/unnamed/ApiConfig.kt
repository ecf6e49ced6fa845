/*
 * Resolves the server's base address: a value stored under KEY_API_BASE_URL wins, otherwise the
 * app resource is used. getToolUrl appends its path directly, so the base must end with a slash.
 */
package unnamed

import com.garrilix.common.R
import com.garrilix.common.app.AppState

/**
 * Where the app's server is. The address is the setting api_base_url (this machine), unless
 * KEY_API_BASE_URL holds another one.
 */
class ApiConfig private constructor() {

    fun getBaseUrl(): String =
        SpUtils.getString(KEY_API_BASE_URL, null) ?: AppState.appContext.getString(R.string.api_base_url)

    /** The sports list of the tool pages. */
    fun getToolUrl(): String = getBaseUrl() + "tool/sports"

    companion object {
        const val KEY_API_BASE_URL = "KEY_API_BASE_URL"

        private val INSTANCE = ApiConfig()

        @JvmStatic
        fun getInstance(): ApiConfig = INSTANCE
    }
}
