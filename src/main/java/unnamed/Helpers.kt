/*
 * Small wrappers used across the app: Glide image loading, event reporting through EventReporter,
 * Gson serialization, and bottom banners. Banners load and show only when an activity is given and
 * the user is not ad-free.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.common.app.AppState
import com.google.gson.Gson

/** Pictures from their address into an image view. */
object ImageLoader {
    @JvmStatic
    fun load(context: Context?, url: String, view: ImageView) {
        // With a null context, Glide is tied to the image view's own context instead.
        Glide.with(context ?: view.context).load(url).into(view)
    }
}

/** Counts of what users do, with their values. */
object StatReporter {
    @JvmStatic
    fun track(event: String, value: String) = EventReporter.report(event, value)

    @JvmStatic
    fun track(event: String, value: String, extra: String) = EventReporter.report(event, "$value $extra")
}

object JsonUtils {
    @JvmStatic
    fun toJson(value: Any?): String = Gson().toJson(value)
}

fun Any?.gson(): String = JsonUtils.toJson(this)

/** Where a bottom banner goes and what it is for. */
data class BottomAdConfig(val position: String, val isDialog: Boolean = true, val did: String = "")

/** The banners at the bottom of popups: none for users who see no ads. */
object AdLoader {
    @JvmStatic
    fun loadBottomAd(activity: Activity?, container: FrameLayout, config: BottomAdConfig) {
        if (activity == null || AppState.isAdFree()) return
        val banner = BannerAdPresenter.getInstance(activity)
        // Loads with the config's dialog flag, ad id and position, then shows the banner in the
        // container right away.
        banner.load(config.isDialog, config.did, config.position)
        banner.show(activity, container)
    }
}
