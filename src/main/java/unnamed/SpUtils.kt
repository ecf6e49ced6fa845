/*
 * Reads and writes one private preferences file named app_settings, looked up from the app context
 * on every access. Getters return def when the key is absent. Setters use apply, which updates
 * memory at once and writes to disk in the background. Reading a key with a getter of another type
 * than it was stored with throws ClassCastException.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.garrilix.common.app.AppState

/** The app's key-value settings, kept in one SharedPreferences file. */
object SpUtils {

    private val prefs: SharedPreferences
        get() = AppState.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /**
     * Goes through put as text, so 1.5 is stored as "1.5" and reads back only with getString.
     */
    @JvmStatic
    fun putDouble(key: String, value: Double) = put(key, value)

    @JvmStatic
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /** Stores a value of any of the types above. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        // Boolean, Int and Long keep their types. Anything else, Double and Float included, is
        // stored as its toString, and null removes the key.
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value?.toString())
        }
    }
}
