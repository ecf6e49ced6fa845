/*
 * Three page helpers each create their view once in the create call, expose its root, and on
 * resume reload that kind's rows from its DAO into the view, newest first. Before the create call
 * the view is null, so the root getter returns null and resume does nothing. Every resume runs a
 * full query on the calling thread.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import com.garrilix.common.network.HttpHelper
import com.garrilix.ydyb.view.SleepPlayView
import com.garrilix.ydyb.view.TemperaturePlayView
import com.garrilix.ydyb.view.WeightPlayView

/** The sleep page: SleepPlayView showing the saved sleep records, read again on each resume. */
class SleepPlayPresenter(private val context: Context, callback: HttpHelper.NetCallback<*>?) {

    private var page: SleepPlayView? = null

    fun onCreate(savedInstanceState: Bundle?) {
        // Calls the view's own onCreateView with the saved state before any data is set.
        page = SleepPlayView(context).apply { onCreateView(savedInstanceState) }
    }

    fun getView(): View? = page?.getRootView()

    fun onResume() {
        // Uses a new DAO on each call, but all DAOs share one database helper, so records saved
        // elsewhere show up here.
        page?.setData(SleepPlayDao.getInstance(context).queryAll())
    }
}

/** The weight page: WeightPlayView showing the saved weight records, read again on each resume. */
class SleepPresenter(private val context: Context, callback: HttpHelper.NetCallback<*>?) {

    private var page: WeightPlayView? = null

    fun initialize(savedInstanceState: Bundle?) {
        page = WeightPlayView(context).apply { createView(savedInstanceState) }
    }

    fun getContentView(): View? = page?.getRootView()

    fun resume() {
        page?.setWeightPlayList(WeightRecordDao.getInstance(context).queryAll())
    }
}

/** The temperature page: TemperaturePlayView showing the saved readings, read again on each resume. */
class TemperatureViewHelper(private val context: Context, callback: HttpHelper.NetCallback<*>?) {

    private var page: TemperaturePlayView? = null

    fun onCreate(savedInstanceState: Bundle?) {
        page = TemperaturePlayView(context).apply { createView(savedInstanceState) }
    }

    fun getRootView(): View? = page?.getRootView()

    fun onResume() {
        page?.setTemperaturePlayList(TemperaturePlayDao.getInstance(context).queryAll())
    }
}
