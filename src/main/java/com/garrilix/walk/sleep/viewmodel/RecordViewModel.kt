/*
 * Listens to the microphone as 8000 Hz 16-bit PCM, turns each buffer into a decibel level for
 * observers, and saves stretches of loud sound as PCM files in the cache directory. When listening
 * stops, each PCM file is converted to a WAV file and the paths are exposed in wavFilePaths. The
 * volatile recording flag is shared between the caller's thread, which starts and stops listening,
 * and the IO coroutine that reads, measures and writes. Permission use runs in order:
 * registerPermissionLauncher first, then requestPermissions, with the result arriving in
 * resultLiveData.
 */
package com.garrilix.walk.sleep.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garrilix.walk.sleep.record.PcmConverter
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.jvm.Volatile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class RecordViewModel : BaseViewModel() {

    companion object {
        /**
         * Inside the companion, this is the companion object, so the tag is the companion's simple
         * name.
         */
        private val TAG = this::class.java.simpleName
        fun logError(msg: String?) {
            Log.e(TAG, msg.toString())
        }

        /**
         * Computed once, on first use, from the same rate, channel and encoding that
         * startNoiseWatch passes to AudioRecord.
         */
        private val BUFFER_MIN_SIZE by lazy {
            AudioRecord.getMinBufferSize(
                8000,
                AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT
            )
        }

    }

    var lastLoudTime = 0L
    var slowCloseTime = 0L
    /**
     * Written by stopNoiseWatch on the caller's thread and read on every pass of the IO loop, so
     * the write must be visible across threads.
     */
    @Volatile
    private var recording = false
    val isRecording get() = recording
    private var audioRecord: AudioRecord? = null
    val thresholdLiveData = MutableLiveData<Int>()
    val recordingLiveData = MutableLiveData(false)
    val noiseDbLiveData = MutableLiveData(0.0)
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private val permissions =
        arrayOf<String>(Manifest.permission.RECORD_AUDIO)
    val resultLiveData = MutableLiveData<Map<String, Boolean>>()
    /**
     * Paths of this session's PCM files, in the order they were opened; it is cleared at each
     * start.
     */
    private var pcmFilePaths: MutableList<String> = ArrayList()
    /**
     * Built in the same order as pcmFilePaths once listening ends.
     */
    var wavFilePaths:MutableList<String> = ArrayList()
        private set

    fun stopNoiseWatch(){
        recording = false
    }

    private fun createWavFile(context: Context, fileName: String): File {
        val cacheDir = context.cacheDir
        // The leading slash still resolves under the cache directory, giving cacheDir/record/wav.
        val targetFile = File(
            cacheDir,
            "/record/wav/"
        )
        // mkdirs creates both the record and wav levels when they are absent.
        if (!targetFile.exists()) {
            targetFile.mkdirs()
        }
        return File(
            targetFile,
            if (fileName.endsWith(".wav")) fileName else "$fileName.wav"
        )
    }

    private fun createPcmFile(context: Context, fileName: String): File {
        val cacheDir = context.cacheDir
        val targetFile = File(
            cacheDir,
            "/record/pcm/"
        )
        if (!targetFile.exists()) {
            targetFile.mkdirs()
        }
        return File(
            targetFile,
            if (fileName.endsWith(".pcm")) fileName else "$fileName.pcm"
        )
    }

    /**
     * 关闭
     * @param closeable Closeable
     */
    private fun closeQuietly(closeable: Closeable?) {
        // Accepts null so callers can pass a stream that was never opened.
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (e: Throwable) {
            e.printStackTrace()
            logError(e.message.toString())
        }
    }

    /**
     * Must run before requestPermissions; the Activity result API also requires registration
     * before the caller is started.
     */
    fun registerPermissionLauncher(caller: ActivityResultCaller){
        permissionLauncher = caller
            .registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()){
                resultLiveData.value = it
            }
    }
    // 分贝值计算：将样本的平方和除以字节数，取对数后乘以10
    private fun calculateDb(data:ByteArray, size:Int):Double{
        //得到short数组长度
        val audioLength = size / 2
        //将byte数组包装为字节缓冲
        val byteBuf = ByteBuffer.wrap(data)
        //使缓存默认字节排序为当前操作系统本地字节排序
        byteBuf.order(ByteOrder.nativeOrder())
        //计算平方和
        var voiceDb:Long = 0L
        //读取short
        for (i in 0 until audioLength){
            // Each read advances the buffer by two bytes. Squaring a short yields an Int of at
            // most 1,073,741,824, which fits before it is added to the Long.
            val voiceValue = byteBuf.short
            voiceDb += voiceValue * voiceValue
        }
        //求出分贝值
        val db = 10 * Math.log10(voiceDb.toDouble() / size)

        return db
    }

    fun hasPermissions(context: Context):Boolean{
        for (permission in permissions) {
            //有权限未通过
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only when every entry, here RECORD_AUDIO alone, is granted does the loop reach
                // true.
                return false
            }
        }
        return true
    }

    fun requestPermissions():Boolean{
        // A true result means only that the request was launched; the user's answer arrives later
        // in resultLiveData.
        permissionLauncher ?: return false
        permissionLauncher?.launch(permissions)
        return true
    }

    private fun deleteRecordFiles(context: Context){
        listOf(
            File(context.cacheDir, "/record/wav/"),
            File(context.cacheDir, "/record/pcm/")
        ).forEach { targetDir ->
            if(targetDir.exists()){
                // Only regular files are deleted; subdirectories are kept.
                targetDir.listFiles().forEach {
                    try {
                        if(it.exists() && it.isFile)it.delete()
                    }catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The slowCloseTime parameter, not the field of the same name, sets how long quiet sound keeps
     * a file open.
     */
    fun startNoiseWatch(context: Context, thresholdDb:Int = 45, slowCloseTime:Long = 10 * 1000){
        // A second start while listening is ignored, so only one AudioRecord is in use at a time.
        if(recording)return
        val audioSource = MediaRecorder.AudioSource.MIC
        val sampleRateInHz = 8000
        val channelConfig =
            AudioFormat.CHANNEL_IN_DEFAULT
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        val bufferSizeInBytes : Int = BUFFER_MIN_SIZE
        audioRecord = AudioRecord(
            audioSource,
            sampleRateInHz,
            channelConfig,
            audioFormat,
            bufferSizeInBytes
        )
        if (audioRecord == null) return
        pcmFilePaths.clear()
        recording = true
        // postValue lets this run from any thread.
        recordingLiveData.postValue(true)
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                try {
                    // Files from earlier sessions are removed first, so paths kept from a previous
                    // wavFilePaths no longer point to files.
                    deleteRecordFiles(context)
                }catch (_: Throwable){
                }
                var outputStream:FileOutputStream? = null
                try {
                    audioRecord?.startRecording()
                    val msgData = ByteArray(BUFFER_MIN_SIZE * 2)
                    var recordTime = 0L
                    // Ends only when recording is set false by stopNoiseWatch.
                    while (isRecording){
                        // read blocks until audio is available and returns the number of bytes
                        // filled.
                        val bufferReadResult = audioRecord?.read(msgData, 0, msgData.size) ?: 1
                        if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {
                            val db = calculateDb(msgData, bufferReadResult)
                            noiseDbLiveData.postValue(db)
                            // Example with threshold 45 and a 10000 ms window: a 50 dB buffer
                            // opens a file. Quiet buffers keep being written until more than 10 s
                            // have passed since the last loud one. The file then closes, and the
                            // next loud buffer opens a new file.
                            if(db > thresholdDb){
                                recordTime = System.currentTimeMillis()
                                if(outputStream==null){
                                    // The file is named by the current time in milliseconds, which
                                    // also gives the WAV file its name later.
                                    val pcmFile = createPcmFile(context, System.currentTimeMillis().toString())
                                    pcmFilePaths.add(pcmFile.absolutePath)
                                    // 产生一个pcm录音文件
                                    if (pcmFile.exists()) pcmFile.delete()
                                    outputStream = FileOutputStream(pcmFile)
                                }
                            }else{
                                if(outputStream!=null && System.currentTimeMillis()-recordTime > slowCloseTime){
                                    closeQuietly(outputStream)
                                    // Clearing the stream means the quiet buffer that closed the
                                    // file is not written to it.
                                    outputStream = null
                                }
                            }
                            // 如果读取数据成功，则添加到文件
                            try {
                                // 进行io进行读写
                                outputStream?.write(msgData, 0, bufferReadResult)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                logError(e.message.toString())
                            }
                        }
                    }
                    // Closes a file that was still open when listening stopped.
                    closeQuietly(outputStream)
                    audioRecord?.stop()
                    audioRecord?.release()
                    audioRecord = null
                    // A new list is assigned, so a list a caller took from an earlier session is
                    // left unchanged.
                    wavFilePaths = ArrayList()
                    if(pcmFilePaths.isNotEmpty()){
                        for (i in 0 until pcmFilePaths.size) {
                            // Removes the .pcm suffix so createWavFile can add .wav to the same
                            // timestamp name.
                            val fileName = File(pcmFilePaths[i]).name.replace(".pcm", "")
                            val wavFile = createWavFile(context, fileName)
                            PcmConverter.convert(
                                pcmFilePaths[i],
                                wavFile.absolutePath,
                                true
                            )
                            wavFilePaths.add(wavFile.absolutePath)
                        }
                    }
                    // Posted only after conversion, so observers see false once the WAV list is
                    // built.
                    recordingLiveData.postValue(false)
                }catch (e: Throwable) {
                    e.printStackTrace()
                    logError(e.message.toString())
                    // A failed recorder or file ends the listening, so a later start can begin again.
                    closeQuietly(outputStream)
                    audioRecord?.release()
                    audioRecord = null
                    recording = false
                    recordingLiveData.postValue(false)
                }
            }
        }
    }
}
