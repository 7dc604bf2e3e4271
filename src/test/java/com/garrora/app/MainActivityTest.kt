/*
 * Checks that launching shows the main component with the recorder as its only native module, and
 * how back behaves at two SDK levels.
 */
package com.garrora.app

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun launchShowsMainWithTheRecorderModule() {
    val activity = launchMainActivity()

    assertEquals("main", activity.rootView.jsModuleName)
    assertEquals(listOf("GarroraAudioRecorder"), activity.host.nativeModules.map { it.getName() })
  }

  @Test
  fun backClosesTheActivityButOnAndroid11MovesTheTaskBack() {
    val activity = launchMainActivity()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)

    // The first press ran at the default SDK; with SDK_INT forced to 30, a new activity's press
    // moves the task back instead of finishing.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    val older = launchMainActivity()
    older.onBackPressed()
    assertEquals(listOf(true, false), listOf(shadowOf(older).isTaskMovedToBack, older.isFinishing))
  }
}
