/*
 * Every lookup goes to the pages map chosen at construction, PAGES by default or REWARD_PAGES from
 * forRewardSide, so a bar only ever shows ids that map holds. setConfig resolves the config, keeps
 * the tabs and builds one fragment per tab. The title, icon and fragment getters read those tabs
 * and stay empty until setConfig has run. isConfigChanged resolves a config the same way and
 * compares it with the kept tabs.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.fragment.AnswerWinHomeFragment
import com.garrilix.common.bean.walk.TabBean
import com.garrilix.common.bean.walk.TabConfigList
import com.garrilix.walk.home.fragment.NewHomeStepFragment
import com.garrilix.ydyb.R
import com.garrilix.ydyb.fragment.DrinkWaterFragment
import com.garrilix.ydyb.fragment.HealthyFragment
import com.garrilix.ydyb.fragment.ToolSportsListFragment
import com.garrilix.ydyb.fragment.ToolUserFragment
import com.garrilix.ydyb.fragment.ToolWalkFragment
import com.google.gson.Gson

/**
 * Turns a tab config into the bottom bar's titles, icons and fragments. An empty config falls back
 * to the one kept from the last load, then to all the app's tabs. Tab ids the app has no page for
 * are left out.
 */
class TabHelper private constructor(private val pages: Map<Int, Tab>) {

    constructor() : this(PAGES)

    /**
     * page is a factory, so each setConfig creates fresh fragment instances.
     */
    private class Tab(val title: String, val icon: Int, val selectedIcon: Int, val page: () -> Fragment)

    private var tabs: List<TabBean> = emptyList()
    private var fragments: List<Fragment> = emptyList()

    /** The selected tab; the bar starts on the first one. */
    var selectedPosition = 0
        private set

    /**
     * Compares id and name pairs in order, so the same tabs reordered or renamed count as changed.
     * A null config that resolves to the kept tabs does not count as changed.
     */
    fun isConfigChanged(config: TabConfigList?): Boolean = key(resolve(config)) != key(tabs)

    fun setConfig(config: TabConfigList?) {
        tabs = resolve(config)
        // getValue cannot miss here, since resolve keeps only ids the map holds.
        fragments = tabs.map { pages.getValue(it.id).page() }
    }

    /**
     * A name from the config wins; a null name shows the page's built-in title.
     */
    fun getTabTitles(): Array<String> = tabs.map { it.name ?: pages.getValue(it.id).title }.toTypedArray()

    fun getNormalIcons(): IntArray = tabs.map { pages.getValue(it.id).icon }.toIntArray()

    fun getSelectedIcons(): IntArray = tabs.map { pages.getValue(it.id).selectedIcon }.toIntArray()

    fun getFragmentList(): List<Fragment> = fragments

    /** Where the tab with that id is on the bar, or -1. */
    fun positionOf(id: Int): Int = tabs.indexOfFirst { it.id == id }

    fun refresh() {
        selectedPosition = 0
    }

    private fun resolve(config: TabConfigList?): List<TabBean> {
        // The given list is used when it is non-empty. Otherwise the stored JSON's list is used
        // when it parses and is non-empty. Failing both, every page is used in map order.
        val list = config?.list?.takeIf { it.isNotEmpty() }
            ?: TabConfigStore.getInstance().getLocalTabConfig()
                ?.let { Gson().fromJson(it, TabConfigList::class.java)?.list }
                ?.takeIf { it.isNotEmpty() }
            ?: pages.keys.map { TabBean(it, null) }
        // Null entries and unknown ids are dropped, and if none survive the bar falls back to
        // every page; a list holding only id 3 gives all of PAGES.
        return list.filter { it != null && pages.containsKey(it.id) }.ifEmpty { pages.keys.map { TabBean(it, null) } }
    }

    /**
     * Equal keys mean the bar would show the same titles and icons in the same order.
     */
    private fun key(list: List<TabBean>) = list.map { it.id to it.name }

    companion object {
        /**
         * Tab ids, matched against TabBean.id from the config.
         */
        const val TAB_WALK = 1
        const val TAB_SPORTS = 2
        const val TAB_WATER = 5
        const val TAB_HEALTH = 6
        const val TAB_MINE = 7
        const val TAB_QUIZ = 20
        const val TAB_WIN = 22

        /** The reward side's tabs: the walk home, the quiz, 赢千元 and "mine". */
        private val REWARD_PAGES: Map<Int, Tab> = linkedMapOf(
            TAB_WALK to Tab("走路赚", R.mipmap.tab_walk, R.mipmap.tab_walk_selected) { NewHomeStepFragment() },
            TAB_QUIZ to Tab("答题", R.mipmap.tab_quiz, R.mipmap.tab_quiz_selected) { AnswerIdiomNewFragment() },
            TAB_WIN to Tab("赢千元", R.mipmap.tab_win, R.mipmap.tab_win_selected) { AnswerWinHomeFragment() },
            TAB_MINE to Tab("我的", R.mipmap.tab_mine, R.mipmap.tab_mine_selected) { ToolUserFragment.newInstance(true) },
        )

        /**
         * Same logic, over the reward side's pages instead of PAGES.
         */
        @JvmStatic
        fun forRewardSide() = TabHelper(REWARD_PAGES)

        /**
         * Linked maps keep insertion order, which is the bar's order on fallback: 1, 2, 5, 6, 7
         * here and 1, 20, 22, 7 on the reward side.
         */
        private val PAGES: Map<Int, Tab> = linkedMapOf(
            TAB_WALK to Tab("走路", R.mipmap.tab_walk, R.mipmap.tab_walk_selected) { ToolWalkFragment() },
            TAB_SPORTS to Tab("运动", R.mipmap.tab_sports, R.mipmap.tab_sports_selected) { ToolSportsListFragment() },
            TAB_WATER to Tab("喝水", R.mipmap.tab_water, R.mipmap.tab_water_selected) { DrinkWaterFragment() },
            TAB_HEALTH to Tab("健康", R.mipmap.tab_health, R.mipmap.tab_health_selected) { HealthyFragment() },
            TAB_MINE to Tab("我的", R.mipmap.tab_mine, R.mipmap.tab_mine_selected) { ToolUserFragment.newInstance(true) },
        )
    }
}
