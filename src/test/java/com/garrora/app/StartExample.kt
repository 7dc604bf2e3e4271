/*
 * Feeds a PCM file to the recorder as microphone input and prints the start result, each event and
 * the final state.
 */
package com.garrora.app

import com.garrora.app.GarroraAudioRecorderModule.Companion.DATA_EVENT
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start (not a test): records the PCM file -Dpcm at -Drate as the JavaScript app. */
@RunWith(RobolectricTestRunner::class)
class StartExample {

  @Test
  fun run() {
    val activity = launchMainActivity()
    println("component: ${activity.rootView.jsModuleName}")
    println("native modules: ${activity.host.nativeModules.map { it.getName() }}")
    val recorder = activity.recorder()

    val pcm = ByteBuffer.wrap(File(System.getProperty("pcm")).readBytes())
    // Samples are 16-bit little-endian, so a 10001-byte file gives total 5000 and its last byte is
    // dropped.
    val samples = pcm.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
    val total = samples.remaining()
    activity.grantMicrophone { buffer, size ->
      minOf(size, samples.remaining()).also { samples.get(buffer, 0, it) }
    }

    val started = settle { recorder.start(System.getProperty("rate", "16000").toDouble(), it) }
    println("start: $started")
    var received = 0
    // Runs only if start resolved, and take blocks until data events cover every sample.
    while (started is Map<*, *> && received < total) {
      val (name, payload) = activity.host.reactContext.jsEvents.take()
      if (name == DATA_EVENT) {
        val length = (payload as Map<*, *>)["length"] as Int
        received += length
        println("$name length=$length sampleRate=${payload["sampleRate"]}")
      } else {
        println("$name $payload")
      }
    }
    println("stop: ${settle { recorder.stop(it) }}")
    println("isRecording: ${settle { recorder.isRecording(it) }}")
    println("samples received: $received of $total")
  }
}
