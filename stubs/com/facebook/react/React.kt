// Stand-in for React Native's host (no JavaScript engine, renderer or bridge runs here).
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Starts the application's host and shows the root view of [mainComponentName]. */
open class ReactActivityDelegate(private val activity: Activity, val mainComponentName: String?) {
  /**
   * Unlike React Native, which starts the JavaScript app here, this only builds the native modules
   * and shows an empty root view.
   */
  open fun onCreate(savedInstanceState: Bundle?) {
    (activity.application as ReactApplication).reactNativeHost.nativeModules
    activity.setContentView(ReactRootView(activity, mainComponentName))
  }
}

class ReactRootView(context: Context, val jsModuleName: String?) : FrameLayout(context)

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

abstract class ReactNativeHost(application: Application) {
  val reactContext = ReactApplicationContext(application)

  /** Made once, when the host first starts. */
  val nativeModules by lazy { getPackages().flatMap { it.createNativeModules(reactContext) } }

  protected abstract fun getPackages(): List<ReactPackage>
}
