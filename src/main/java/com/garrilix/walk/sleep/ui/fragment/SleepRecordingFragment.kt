/*
 * Starts noise watching when the view comes up and no recording is running, then shows the start
 * time and the live decibel level. On stop it records the stop time, stops watching, and waits for
 * recordingLiveData to turn false before it sets thresholdLiveData to 2.
 */
package com.garrilix.walk.sleep.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilix.walk.R
import com.garrilix.walk.sleep.viewmodel.RecordViewModel
import unnamed.TimeFormatUtil

/**
 * The recorder while it listens: the noise level now; stop ends the night (its wake time) and,
 * once the recordings are written, shows the result.
 */
class SleepRecordingFragment : Fragment(R.layout.fragment_sleep_recording) {

    /**
     * Scoped to the activity, so other fragments of that activity see the same recording state.
     */
    private val recordViewModel by lazy { ViewModelProvider(requireActivity())[RecordViewModel::class.java] }
    private var stopping = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A view recreated during a running recording keeps the first start time instead of
        // restarting the watch.
        if (!recordViewModel.isRecording) {
            recordViewModel.lastLoudTime = System.currentTimeMillis()
            recordViewModel.startNoiseWatch(requireContext().applicationContext)
        }
        view.findViewById<TextView>(R.id.recording_since).text =
            getString(R.string.sleep_recording_since, TimeFormatUtil.format(recordViewModel.lastLoudTime, "HH:mm"))
        // Negative readings are shown as 0.
        recordViewModel.noiseDbLiveData.observe(viewLifecycleOwner) { db ->
            view.findViewById<TextView>(R.id.recording_db).text = getString(R.string.sleep_recording_db, db.coerceAtLeast(0.0))
        }
        view.findViewById<View>(R.id.stop_button).setOnClickListener {
            stopping = true
            recordViewModel.slowCloseTime = System.currentTimeMillis()
            recordViewModel.stopNoiseWatch()
        }
        // stopping filters out a false value that LiveData replays to this new observer before
        // stop has been pressed.
        recordViewModel.recordingLiveData.observe(viewLifecycleOwner) { recording ->
            if (stopping && !recording) recordViewModel.thresholdLiveData.value = 2
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the recorder ends the night's listening.
        recordViewModel.stopNoiseWatch()
    }
}
