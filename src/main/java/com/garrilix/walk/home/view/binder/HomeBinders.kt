/*
 * Binds each kind of walk home list item to a row view. HomeRowBinder inflates a fixed layout and
 * hands each item to bind. Most task rows go through bindTask, which fills the shared task layout
 * and, on tap, calls HomePresenter.completeTask or first shows a video. Image rows open an app
 * route, and the ATM row navigates to the withdrawal page.
 */
package com.garrilix.walk.home.view.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilix.ad.msdk.presenter.AdDisplayHelper
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.utils.RouteUtils
import com.garrilix.walk.R
import com.garrilix.walk.home.activity.DispatchActivity
import com.garrilix.walk.home.presenter.HomePresenter
import com.garrilix.walk.utils.JumpUrlUtils
import me.drakeet.multitype.ItemViewBinder
import unnamed.HomeStepCallback
import java.util.Locale

/** A row of the walk home's list: its layout, and how an item fills it. */
abstract class HomeRowBinder<T : Any>(private val layout: Int) : ItemViewBinder<T, HomeRowBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The view is inflated without attaching it to parent, because the RecyclerView adds it
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = Holder(inflater.inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, item: T) = bind(holder.itemView, item)

    abstract fun bind(view: View, item: T)
}

/**
 * Fills a task row or cell: title, description, gold, and its button (done, a countdown, or the
 * tap that does the task).
 */
internal fun bindTask(view: View, task: HomeTask.DataBean.ListBean, onTap: () -> Unit) {
    view.findViewById<TextView>(R.id.home_task_title).text = task.title
    // The description view is optional, so layouts without it can also be bound here.
    view.findViewById<TextView>(R.id.home_task_desc)?.text = task.desc
    view.findViewById<TextView>(R.id.home_task_gold).text = view.context.getString(R.string.home_gold_plus, task.gold)
    val action = view.findViewById<TextView>(R.id.home_task_action)
    // Finished wins over a countdown, and a countdown wins over the go label.
    action.text = when {
        task.finished -> view.context.getString(R.string.home_task_done)
        task.countdown > 0 -> countdown(task.countdown)
        else -> view.context.getString(R.string.home_task_go)
    }
    // A disabled view does not fire its click listener on Android, so a tap runs onTap only while
    // the task is open.
    action.isEnabled = !task.finished && task.countdown <= 0
    action.setOnClickListener { onTap() }
}

/**
 * Minutes are not capped at 59: 125 gives 02:05 and 3725 gives 62:05; Locale.US keeps the digits
 * ASCII.
 */
internal fun countdown(seconds: Int) = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

/** A task of the list, done on the server for its gold. */
class ListBeanViewBinder(private val adPosition: Int, private val type: Int, private val callback: HomeStepCallback) :
    HomeRowBinder<HomeTask.DataBean.ListBean>(R.layout.item_home_task) {
    // Passes the page's callback, so the gold is shown through it and onTaskChanged follows.
    override fun bind(view: View, item: HomeTask.DataBean.ListBean) = bindTask(view, item) { HomePresenter.completeTask(item.id, callback) }
}

/** A card of tasks under their title. */
class NewHomeTaskListViewBinder(private val adPosition: Int, private val callback: HomeStepCallback) :
    HomeRowBinder<HomeTask>(R.layout.item_home_task_list) {
    override fun bind(view: View, item: HomeTask) {
        view.findViewById<TextView>(R.id.home_list_title).text = item.data.title
        val rows = view.findViewById<LinearLayout>(R.id.home_list_rows)
        // A recycled holder still has the rows of an earlier card, so they are cleared before
        // refilling; a null list leaves only the title.
        rows.removeAllViews()
        item.data.list.orEmpty().forEach { task ->
            val row = LayoutInflater.from(view.context).inflate(R.layout.item_home_task, rows, false)
            bindTask(row, task) { HomePresenter.completeTask(task.id, callback) }
            rows.addView(row)
        }
    }
}

/** The watch-a-video task: a video, then its gold; then a countdown until the next. */
class VideoTaskViewBinder : HomeRowBinder<VideoTaskInfo>(R.layout.item_home_task) {
    override fun bind(view: View, item: VideoTaskInfo) {
        // The video data is copied into a ListBean only to reuse bindTask; remain_time becomes the
        // countdown, so the button stays disabled until it reaches 0.
        val task = HomeTask.DataBean.ListBean().apply {
            title = item.data.title
            desc = view.context.getString(R.string.home_video_desc)
            gold = item.data.gold
            countdown = item.data.remain_time
        }
        bindTask(view, task) {
            // The row's context must be an Activity, or this cast throws.
            val activity = view.context as Activity
            AdDisplayHelper(activity).apply {
                setListener(object : AdDisplayHelper.Listener {
                    override fun onAdShow() {}
                    // The gold is claimed only when the ad closes, and with no callback, so it is
                    // toasted and announced by a GoldUpdateEvent instead of going to the page.
                    override fun onAdClose() = HomePresenter.completeTask(item.data.id, null)
                })
            }.show(activity, 0)
        }
    }
}

/** The single tasks in one row (the row is the single-task guide's target). */
class NewHomeSingleTaskViewBinder : HomeRowBinder<NewHomeSingleTask>(R.layout.item_home_single) {
    override fun bind(view: View, item: NewHomeSingleTask) = cells(view.findViewById(R.id.home_single_row), item.data.list.orEmpty())
}

/** Two tasks side by side. */
class NewHomeDoubleTaskViewBinder(private val activity: FragmentActivity) : HomeRowBinder<NewHomeDoubleTask>(R.layout.item_home_single) {
    /**
     * A missing side is left out, so the row holds two cells, one, or none.
     */
    override fun bind(view: View, item: NewHomeDoubleTask) = cells(view.findViewById(R.id.home_single_row), listOfNotNull(item.left, item.right))
}

private fun cells(row: LinearLayout, tasks: List<HomeTask.DataBean.ListBean>) {
    // The row is cleared first because a recycled row still holds the previous item's cells.
    row.removeAllViews()
    tasks.forEach { task ->
        val cell = LayoutInflater.from(row.context).inflate(R.layout.item_home_cell, row, false)
        // Cells complete with no callback, so the result is a toast and a GoldUpdateEvent.
        bindTask(cell, task) { HomePresenter.completeTask(task.id, null) }
        row.addView(cell)
    }
}

/** A picture entry; a tap opens the app route (app://…) it names. */
open class ImageRowBinder<T : HomeImageTask> : HomeRowBinder<T>(R.layout.item_home_image) {
    override fun bind(view: View, item: T) {
        view.findViewById<TextView>(R.id.home_image_title).text = item.title
        // A failed image load shows home_task_image instead.
        Glide.with(view).load(item.img).error(R.mipmap.home_task_image).into(view.findViewById<ImageView>(R.id.home_image))
        view.setOnClickListener { onTap(view, item) }
    }

    open fun onTap(view: View, item: T) {
        // Only app routes are opened; any other url makes the tap do nothing.
        if (JumpUrlUtils.isAppRoute(item.url)) DispatchActivity.start(view.context, JumpUrlUtils.getRoute(item.url), "")
    }
}

class HomeImageTaskViewBinder : ImageRowBinder<HomeImageTask>()

class HomeSingleImageTaskViewBinder : ImageRowBinder<HomeSingleImageTask>()

class HomeLotteryTaskViewBinder : ImageRowBinder<HomeLotteryTask>()

/** The tool entry: a tap goes to the tool. */
class HomeToolImageTaskViewBinder(private val onClick: () -> Unit) : ImageRowBinder<HomeToolImageTask>() {
    /**
     * The item's url is ignored, and a tap always runs the given onClick.
     */
    override fun onTap(view: View, item: HomeToolImageTask) = onClick()
}

class HomeMeDividerViewBinder : HomeRowBinder<HomeMeDivider>(R.layout.item_home_divider) {
    override fun bind(view: View, item: HomeMeDivider) {}
}

class HomeTaskCategoryTitleViewBinder : HomeRowBinder<HomeTaskCategoryTitle>(R.layout.item_home_title) {
    override fun bind(view: View, item: HomeTaskCategoryTitle) {
        view.findViewById<TextView>(R.id.home_title).text = item.title
    }
}

/** The ATM withdraw entry: how much it holds; a tap opens it. */
class AtmTaskViewBinder : HomeRowBinder<ATMTaskInfo>(R.layout.item_home_task) {
    override fun bind(view: View, item: ATMTaskInfo) {
        view.findViewById<TextView>(R.id.home_task_title).text = item.title
        // The description is cleared and the gold slot carries the money text, because this row
        // reuses the task layout.
        view.findViewById<TextView>(R.id.home_task_desc).text = null
        view.findViewById<TextView>(R.id.home_task_gold).text = item.money
        view.findViewById<TextView>(R.id.home_task_action).apply {
            setText(R.string.home_task_go)
            // Unlike task rows, the button is always enabled and always shows the go label.
            isEnabled = true
            setOnClickListener { RouteUtils.navigate("/b_walk_feed/AtmWithDrawActivity") }
        }
    }
}
