/*
 * Component implementations that give each guide its hint view. Three of them inflate the shared
 * guide_component layout and differ only in the tip text and whether the next button shows.
 * MoneyForceComponent inflates guide_money_force and keeps it, so callers can reach it after the
 * guide has asked for it.
 */
package com.garrilix.walk.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component
import com.garrilix.walk.R

/** The step guide's hint; its button finishes the guide. */
class GuideMainWalk3(target: View) : Component {

    /**
     * Null until setOnFinish is called; a tap on the next button before that does nothing.
     */
    private var onFinish: (() -> Unit)? = null

    fun setOnFinish(finish: () -> Unit) {
        onFinish = finish
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_component, null)
        view.findViewById<TextView>(R.id.guideTipTv).setText(R.string.guide_walk_tip)
        view.findViewById<View>(R.id.guideNextTv).setOnClickListener { onFinish?.invoke() }
        return view
    }
}

/** The withdraw guide's hint. */
class DefaultComponent : Component {
    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_component, null)
        view.findViewById<TextView>(R.id.guideTipTv).setText(R.string.guide_withdraw_tip)
        // With the next button gone, the hint itself offers no way to end the guide.
        view.findViewById<View>(R.id.guideNextTv).visibility = View.GONE
        return view
    }
}

/** The single-task guide's hint for the task at index (0 idiom, 1 video); extra is the reward. */
class ShapeComponent(target: View?, private val index: Int, private val extra: Int) : Component {
    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_component, null)
        // index 1 picks the video tip and every other value the idiom tip; extra fills the
        // string's argument, so index 0 with extra 50 gives the idiom tip showing 50.
        val tip = view.context.getString(if (index == 1) R.string.guide_video_tip else R.string.guide_idiom_tip, extra)
        view.findViewById<TextView>(R.id.guideTipTv).text = tip
        view.findViewById<View>(R.id.guideNextTv).visibility = View.GONE
        return view
    }
}

/** The forced withdraw guide, with its pointing hand. */
class MoneyForceComponent : Component {

    private var view: View? = null

    fun getView(): View? = view

    override fun getView(inflater: LayoutInflater): View {
        val created = inflater.inflate(R.layout.guide_money_force, null)
        // Each inflation replaces the kept view; getView() returns null until the first one.
        view = created
        return created
    }
}
