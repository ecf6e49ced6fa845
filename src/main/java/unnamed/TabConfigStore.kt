/*
 * Keeps the last tab config JSON in SpUtils under one key through a single shared instance;
 * getLocalTabConfig returns null until saveTabConfig has run.
 */
package unnamed

/** The last tab config the server gave, as its JSON. */
class TabConfigStore private constructor() {

    fun getLocalTabConfig(): String? = SpUtils.getString(KEY_TAB_CONFIG, null)

    fun saveTabConfig(json: String) = SpUtils.putString(KEY_TAB_CONFIG, json)

    companion object {
        private const val KEY_TAB_CONFIG = "KEY_TAB_CONFIG"
        private val INSTANCE = TabConfigStore()

        @JvmStatic
        fun getInstance(): TabConfigStore = INSTANCE
    }
}
