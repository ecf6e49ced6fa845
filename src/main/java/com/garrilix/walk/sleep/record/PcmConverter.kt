/*
 * Wraps raw sample bytes in a WAV container: a 44-byte header built from the constants, then the
 * bytes copied unchanged, and the source file deleted afterwards if asked.
 */
package com.garrilix.walk.sleep.record

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Makes a WAV file of a recording's raw samples, which RecordViewModel takes at 8 kHz, mono, 16-bit. */
object PcmConverter {
    private const val SAMPLE_RATE = 8000
    private const val CHANNELS = 1
    private const val BITS = 16

    fun convert(pcmPath: String, wavPath: String, deletePcm: Boolean) {
        val pcm = File(pcmPath)
        val size = pcm.length().toInt()
        // The fields are little-endian, and the RIFF size is 36 + size because it counts
        // everything after its own 8 bytes. For example, 16000 PCM bytes give a byte rate of
        // 8000*1*16/8 = 16000 and a block align of 2, which is one second of sound.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + size).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(CHANNELS.toShort())
            .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * CHANNELS * BITS / 8)
            .putShort((CHANNELS * BITS / 8).toShort()).putShort(BITS.toShort())
            .put("data".toByteArray()).putInt(size)
        FileOutputStream(wavPath).use { out ->
            out.write(header.array())
            FileInputStream(pcm).use { it.copyTo(out) }
        }
        if (deletePcm) pcm.delete()
    }
}
