// Stand-in for React Native's host (no JavaScript engine, renderer or bridge runs here).
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled = false
}

/**
 * Ignores fabricEnabled, which React Native's delegate uses.
 */
open class DefaultReactActivityDelegate(
  activity: ReactActivity,
  mainComponentName: String?,
  fabricEnabled: Boolean
) : ReactActivityDelegate(activity, mainComponentName)
