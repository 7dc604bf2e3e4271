/*
 * Runs the recorder module under Robolectric with a scripted microphone and checks what each
 * promise settles with and which events reach the JavaScript side; each test gets a freshly
 * launched activity.
 */
package com.garrora.app

import com.garrora.app.GarroraAudioRecorderModule.Companion.DATA_EVENT
import com.garrora.app.GarroraAudioRecorderModule.Companion.ERROR_EVENT
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GarroraAudioRecorderModuleTest {
  private val activity = launchMainActivity()
  private val recorder = activity.recorder()

  private fun start(rate: Double) = settle { recorder.start(rate, it) }

  private fun isRecording() = settle { recorder.isRecording(it) }

  @Test
  fun startWithoutPermissionIsRejected() {
    assertEquals("rejected: permission_denied", start(16000.0))
    assertEquals(false, isRecording())
  }

  @Test
  fun recordingStreamsReadsUntilStoppedOrReadFails() {
    var reads = 0
    var failing = false
    // The first read gives samples 7 and -3, and later reads give 0, or -3 once failing is set;
    // reads keeps counting across restarts.
    activity.grantMicrophone { buffer, _ ->
      when {
        ++reads == 1 -> 2.also { buffer[0] = 7; buffer[1] = -3 }
        failing -> -3
        else -> 0
      }
    }

    assertEquals(mapOf("sampleRate" to 16000, "bufferSize" to 16000), start(16000.0))
    // Starting again while recording resolves with the running rate 16000 and bufferSize 0, not
    // 8000.
    assertEquals(mapOf("sampleRate" to 16000, "bufferSize" to 0), start(8000.0))
    assertEquals(true, isRecording())
    val events = activity.host.reactContext.jsEvents
    assertEquals(
      DATA_EVENT to mapOf("samples" to listOf(7, -3), "sampleRate" to 16000, "length" to 2),
      events.poll(5, SECONDS)
    )
    assertNull(settle { recorder.stop(it) })
    assertEquals(false, isRecording())
    // A second stop also resolves null.
    assertNull(settle { recorder.stop(it) })

    failing = true
    start(16000.0)
    assertEquals(
      ERROR_EVENT to mapOf("code" to "read_failed", "message" to "AudioRecord read failed: -3"),
      events.poll(5, SECONDS)
    )
    // The read error ends recording by itself, and no later event follows.
    assertNull(events.poll(1, SECONDS))
    assertEquals(false, isRecording())
  }

  @Test
  fun ratesOutsideTheRangeFallBackAndInvalidateStops() {
    activity.grantMicrophone { _, _ -> 0 }

    // 48000.9 is cut to 48000, and 48001.0 lies outside the range and falls back to 16000.
    for ((requested, used) in listOf(8000.0 to 8000, 48000.9 to 48000, 48001.0 to 16000)) {
      assertEquals(used, (start(requested) as Map<*, *>)["sampleRate"])
      recorder.invalidate()
      assertEquals(false, isRecording())
    }
  }
}
