/*
 * Launches the activity, reaches its host, root view and recorder module, scripts a granted
 * microphone, and turns one promise call into a plain value the tests can compare.
 */
package com.garrora.app

import android.Manifest
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

// What the JavaScript app and the user do with the app, for the tests and the start example.

fun launchMainActivity(): MainActivity =
  Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.host
  get() = (application as MainApplication).reactNativeHost

val MainActivity.rootView
  get() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView

fun MainActivity.recorder() =
  host.nativeModules.first { it.getName() == "GarroraAudioRecorder" } as GarroraAudioRecorderModule

/** Grants RECORD_AUDIO and answers each microphone read with [read] (buffer, size) -> count. */
fun MainActivity.grantMicrophone(read: (ShortArray, Int) -> Int) {
  shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
  ShadowAudioRecord.setSourceProvider {
    object : ShadowAudioRecord.AudioRecordSource {
      /**
       * Only data and size reach read, so it must fill the buffer from index 0 and return how many
       * samples it wrote, or a negative error code.
       */
      override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean) =
        read(data, size)
    }
  }
}

/** What the promise given to [call] settled with, once: the value resolved, or "rejected: code". */
fun settle(call: (Promise) -> Unit): Any? {
  val answers = mutableListOf<Any?>()
  call(
    object : Promise {
      override fun resolve(value: Any?) { answers += value }

      override fun reject(code: String, message: String?) { answers += "rejected: $code" }
    }
  )
  // single throws unless the promise settled exactly once before call returned, so a promise that
  // resolves later fails here.
  return answers.single()
}
