/*
 * Fills the home header from a NewHomeMainUserInfo and wires its taps to EventBus events or to the
 * page callback. Binding also records, in a companion field, which head cell holds the step task,
 * and getStepIndex exposes that value.
 */
package com.garrilix.walk.home.view.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.common.bean.walk.MainHeaderTaskBean
import com.garrilix.common.bean.walk.MoneyWithDrawEvent
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.event.SignShowClickEvent
import com.garrilix.walk.R
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus
import unnamed.HomeStepCallback
import java.util.Locale

/**
 * The walk home's header: the user, gold, balance (its withdraw area opens the withdrawal) and
 * today's steps, then up to three head-task cells. The sign-in cell asks for the sign dialog,
 * the others report their task.
 */
class NewMainStepItemViewBinder(private val activity: Activity, private val callback: HomeStepCallback) :
    ItemViewBinder<NewHomeMainUserInfo, HomeRowBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        HomeRowBinder.Holder(inflater.inflate(R.layout.item_home_header, parent, false))

    override fun onBindViewHolder(holder: HomeRowBinder.Holder, item: NewHomeMainUserInfo) {
        val view = holder.itemView
        val data = item.data
        view.findViewById<TextView>(R.id.home_nickname).text = data?.nickname
        view.findViewById<TextView>(R.id.home_gold).text = (data?.gold ?: 0).toString()
        // The balance always has two decimals, so 3.5 shows 3.50 and a missing balance shows 0.00.
        view.findViewById<TextView>(R.id.home_money).text = String.format(Locale.US, "%.2f", data?.money ?: 0.0)
        view.findViewById<TextView>(R.id.home_steps).text = activity.getString(R.string.home_steps, item.stepSum)
        view.findViewById<View>(R.id.money_withdraw_lay).setOnClickListener { EventBus.getDefault().post(MoneyWithDrawEvent()) }
        val cells = intArrayOf(R.id.task_lay_left_top, R.id.task_lay_right_top, R.id.task_lay_left_bottom)
        val tasks = item.taskBeanList.orEmpty()
        // Tasks past the third are not shown, and a missing task hides its cell.
        cells.forEachIndexed { index, id -> bindCell(view.findViewById(id), tasks.getOrNull(index)) }
        val step = tasks.indexOfFirst { it?.type == "step" }
        // indexOfFirst gives -1 when there is no step task, and a step task at index 3 or later
        // has no cell; in both cases the last stored position stays. For example, tasks signed
        // then step give 1.
        if (step in cells.indices) setPosition(step)
    }

    private fun bindCell(cell: ViewGroup, task: MainHeaderTaskBean?) {
        // INVISIBLE rather than GONE keeps the cell's space, so the grid does not shift.
        cell.visibility = if (task == null) View.INVISIBLE else View.VISIBLE
        task ?: return
        (cell.getChildAt(0) as TextView).text = task.title
        val times = task.times ?: 0
        (cell.getChildAt(1) as TextView).text = when {
            // A finished sign-in wins over a countdown, which wins over the gold; times 90 shows
            // 01:30.
            task.type == "signed" && task.sign_data?.today_finish == true -> activity.getString(R.string.home_signed)
            times > 0 -> String.format(Locale.US, "%02d:%02d", times / 60, times % 60)
            else -> activity.getString(R.string.home_gold_plus, task.gold)
        }
        cell.setOnClickListener {
            // The sign-in cell asks for the dialog even when today is already signed.
            if (task.type == "signed") EventBus.getDefault().post(SignShowClickEvent()) else callback.onHeaderTaskClick(task)
        }
    }

    companion object {
        /** The head-task cell (0 top left, 1 top right, 2 bottom left) of the step task; -1 before the header is shown. */
        private var position = -1

        /**
         * The position is static and shared by every instance, so the value outlives the header
         * view.
         */
        @JvmStatic
        fun setPosition(position: Int) {
            this.position = position
        }

        @JvmStatic
        fun getStepIndex(): Int = position
    }
}
