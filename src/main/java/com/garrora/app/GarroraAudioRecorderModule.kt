/*
 * Streams mono 16-bit PCM microphone audio to JavaScript as device events. start checks the
 * permission and sample rate, sizes a buffer, opens an AudioRecord and starts a reader thread that
 * sends each chunk it reads as a data event, or one error event when a read fails. The atomic
 * recording flag and the recorder field are shared by the bridge thread and the reader thread.
 * stop and invalidate clear the flag, stop the recorder and wait briefly, but only the reader
 * thread releases its own recorder.
 */
package com.garrora.app

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Process
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.atomic.AtomicBoolean

class GarroraAudioRecorderModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private var recorder: AudioRecord? = null
  private var recordingThread: Thread? = null
  private val recording = AtomicBoolean(false)
  private var activeSampleRate = DEFAULT_SAMPLE_RATE

  override fun getName(): String = "GarroraAudioRecorder"

  @ReactMethod
  fun isRecording(promise: Promise) {
    promise.resolve(recording.get())
  }

  @ReactMethod
  fun start(requestedSampleRate: Double, promise: Promise) {
    // A second start does not restart capture; it resolves with the current rate and a bufferSize
    // of 0.
    if (recording.get()) {
      promise.resolve(createStartResult(activeSampleRate, 0))
      return
    }

    if (!hasRecordAudioPermission()) {
      promise.reject("permission_denied", "RECORD_AUDIO permission has not been granted")
      return
    }

    // The rate is truncated, then checked: 44100.9 becomes 44100 and is kept, while 96000 or 0
    // falls back to 16000.
    val sampleRate =
      requestedSampleRate.toInt().takeIf { it in 8_000..48_000 } ?: DEFAULT_SAMPLE_RATE
    val minBufferSize =
      AudioRecord.getMinBufferSize(
        sampleRate,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT
      )

    // getMinBufferSize returns zero or a negative error code when these settings are not
    // supported.
    if (minBufferSize <= 0) {
      promise.reject("invalid_buffer_size", "Unable to create an audio input buffer")
      return
    }

    // The size is in bytes and covers at least 200 ms of audio: at 16000 Hz with a minimum of
    // 1280, max(2560, 6400) gives 6400.
    val bufferSize = maxOf(minBufferSize * BYTES_PER_SAMPLE, sampleRate / 5 * BYTES_PER_SAMPLE)
    val audioRecord = createAudioRecord(sampleRate, bufferSize)
    if (audioRecord == null) {
      promise.reject("recorder_unavailable", "Unable to initialize microphone recording")
      return
    }

    try {
      audioRecord.startRecording()
    } catch (error: Throwable) {
      // Releasing here keeps a recorder that failed to start from holding the microphone.
      audioRecord.release()
      promise.reject("start_failed", error.message ?: "Failed to start microphone recording")
      return
    }

    // These are set before the thread starts, because its loop needs both the flag and recorder ==
    // audioRecord to be true.
    activeSampleRate = sampleRate
    recorder = audioRecord
    recording.set(true)

    recordingThread =
      Thread(
          {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)
            // Holds bufferSize / 2 samples, so 6400 bytes give 3200 samples per read.
            val audioBuffer = ShortArray(bufferSize / BYTES_PER_SAMPLE)

            try {
              while (recording.get() && recorder == audioRecord) {
                val readCount = audioRecord.read(audioBuffer, 0, audioBuffer.size)
                if (readCount > 0) {
                  emitPcmData(audioBuffer, readCount)
                } else if (readCount < 0 && recording.get()) {
                  emitError("read_failed", "AudioRecord read failed: $readCount")
                  break
                }
              }
            } finally {
              try {
                audioRecord.stop()
              } catch (error: Throwable) {
              }
              audioRecord.release()
              // A later start may already have stored a new recorder, so only this thread's own
              // recorder and flag are cleared.
              if (recorder == audioRecord) {
                recorder = null
                recording.set(false)
              }
            }
          },
          "GarroraAudioRecorder"
        )
        .also { it.start() }

    // Resolves with the rate actually used and the buffer size in bytes.
    promise.resolve(createStartResult(sampleRate, bufferSize))
  }

  @ReactMethod
  fun stop(promise: Promise) {
    stopRecording()
    promise.resolve(null)
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // NativeEventEmitter uyumluluğu için boş.
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // NativeEventEmitter uyumluluğu için boş.
  }

  override fun invalidate() {
    stopRecording()
    super.invalidate()
  }

  private fun hasRecordAudioPermission(): Boolean =
    reactContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
      PackageManager.PERMISSION_GRANTED

  private fun createAudioRecord(sampleRate: Int, bufferSize: Int): AudioRecord? {
    // The voice-recognition source is tried first and MIC second. A source that throws or is not
    // initialized is skipped, and null means neither worked.
    val audioSources =
      intArrayOf(MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.MIC)

    audioSources.forEach { audioSource ->
      try {
        val audioRecord =
          AudioRecord(
            audioSource,
            sampleRate,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize
          )

        if (audioRecord.state == AudioRecord.STATE_INITIALIZED) {
          return audioRecord
        }

        audioRecord.release()
      } catch (error: Throwable) {
      }
    }

    return null
  }

  private fun stopRecording() {
    // getAndSet makes repeated calls return at once, including after the reader thread has cleared
    // the flag itself.
    if (!recording.getAndSet(false)) {
      return
    }

    try {
      // This only stops capture. Release stays with the reader thread's finally block.
      recorder?.stop()
    } catch (error: Throwable) {
    }

    try {
      // Waits at most 500 ms. The reference is dropped even if the thread is still running.
      recordingThread?.join(500)
    } catch (error: InterruptedException) {
      // Restores the interrupt status that the caught exception cleared.
      Thread.currentThread().interrupt()
    } finally {
      recordingThread = null
    }
  }

  private fun createStartResult(sampleRate: Int, bufferSize: Int) =
    Arguments.createMap().apply {
      putInt("sampleRate", sampleRate)
      putInt("bufferSize", bufferSize)
    }

  private fun emitPcmData(buffer: ShortArray, length: Int) {
    val samples = Arguments.createArray()
    // Copies only the first length samples, each a value from -32768 to 32767.
    for (index in 0 until length) {
      samples.pushInt(buffer[index].toInt())
    }

    emit(
      DATA_EVENT,
      Arguments.createMap().apply {
        putArray("samples", samples)
        putInt("sampleRate", activeSampleRate)
        putInt("length", length)
      }
    )
  }

  private fun emitError(code: String, message: String) {
    emit(
      ERROR_EVENT,
      Arguments.createMap().apply {
        putString("code", code)
        putString("message", message)
      }
    )
  }

  private fun emit(eventName: String, payload: Any?) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, payload)
  }

  companion object {
    const val DATA_EVENT = "GarroraAudioRecorderData"
    const val ERROR_EVENT = "GarroraAudioRecorderError"

    private const val DEFAULT_SAMPLE_RATE = 16_000
    /**
     * Converts between the byte-sized buffer and the number of 16-bit samples.
     */
    private const val BYTES_PER_SAMPLE = 2
  }
}
