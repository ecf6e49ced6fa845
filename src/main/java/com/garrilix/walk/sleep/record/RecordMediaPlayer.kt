/*
 * Wraps a single MediaPlayer that play replaces, release frees, and pause or resume toggle.
 * progressLiveData gets 0 on each start, the position on pause and the duration on completion.
 */
package com.garrilix.walk.sleep.record

import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData

/** Plays one sleep recording at a time; progressLiveData tells when its position jumps. */
object RecordMediaPlayer {
    val progressLiveData = MutableLiveData<Int>()
    private var player: MediaPlayer? = null
    var currentPath: String? = null
        private set
    val isPlaying get() = player?.isPlaying == true
    /**
     * This and currentPosition read as 0 while no player exists.
     */
    val duration get() = player?.duration ?: 0
    val currentPosition get() = player?.currentPosition ?: 0

    /** Plays path from its start, in place of what was playing. */
    fun play(path: String) {
        // Releasing first keeps only one player alive; if setDataSource or prepare throws, both
        // player and currentPath stay null.
        release()
        player = MediaPlayer().apply {
            setDataSource(path)
            prepare()
            setOnCompletionListener { progressLiveData.value = duration }
            start()
        }
        currentPath = path
        progressLiveData.value = 0
    }

    fun pause() {
        player?.pause()
        progressLiveData.value = currentPosition
    }

    fun resume() {
        player?.start()
    }

    fun release() {
        player?.release()
        player = null
        currentPath = null
    }
}
