/*
 * Shows one of three child screens inside this fragment's container, chosen by the integer in
 * RecordViewModel.thresholdLiveData (0 ready, 1 recording, 2 result). The view model is fetched
 * with the activity as owner, so child screens that fetch it the same way share the same state.
 * SleepRecordReadyFragment, for example, sets it to 1, and the observer here then swaps in the
 * recording screen. initData seeds 0 only when no value exists yet, so an activity-scoped state
 * that is already set is kept.
 */
package com.garrilix.walk.sleep.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentSleepRecordBinding
import com.garrilix.walk.sleep.viewmodel.RecordViewModel

class SleepRecordFragment : BaseDbFragment<RecordViewModel, FragmentSleepRecordBinding>() {

    private lateinit var recordViewModel: RecordViewModel

    /**
     * Child last committed, set inside apply before the transaction; it lets a repeated emission
     * of the same state leave the shown child alone.
     */
    private var currentFragment: Fragment? = null

    override fun layoutId(): Int {
        return R.layout.fragment_sleep_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Activity scope, not this fragment, so the value survives this fragment's view being
        // recreated and is seen by children.
        recordViewModel = ViewModelProvider(mActivity)[RecordViewModel::class.java]
        recordViewModel.registerPermissionLauncher(this)
    }

    override fun createObserver() {
        // 0: ready, 1: recording, 2: result
        recordViewModel.thresholdLiveData.observe(this) { value ->
            when(value) {
                0 -> {
                    // LiveData re-delivers its latest value on each new observation, so without
                    // this check a repeated 0 would rebuild the ready screen; values other than 0
                    // to 2 do nothing.
                    if (currentFragment !is SleepRecordReadyFragment) {
                        switchFragment(SleepRecordReadyFragment().apply { currentFragment = this }, R.id.fragment_container)
                    }
                }
                1 -> {
                    if (currentFragment !is SleepRecordingFragment) {
                        switchFragment(SleepRecordingFragment().apply { currentFragment = this }, R.id.fragment_container)
                    }
                }
                2 -> {
                    if (currentFragment !is SleepRecordResultFragment) {
                        switchFragment(SleepRecordResultFragment().apply { currentFragment = this }, R.id.fragment_container)
                    }
                }

            }
        }

    }

    override fun initData() {
        // 设置默认值
        if (recordViewModel.thresholdLiveData.value == null) {
            // Setting the value fires the observer registered in createObserver, which shows the
            // ready screen on first entry.
            recordViewModel.thresholdLiveData.value = 0
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // 切换Fragment的方法
    private fun switchFragment(fragment: Fragment, containerId: Int) {
        // childFragmentManager ties the children to this fragment's lifecycle rather than the
        // activity's.
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment)
        // Lets the switch go through even after state has been saved, accepting that such a switch
        // may not survive restoration.
        transaction.commitAllowingStateLoss()
    }
}
