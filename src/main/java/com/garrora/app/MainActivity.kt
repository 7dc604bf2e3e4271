/*
 * Hosts the React Native root component "main" in an activity, wrapping the default delegate, with
 * its Fabric setting, in Expo's delegate wrapper. On Android 11 and lower, Back sends the task to
 * the background instead of finishing the activity.
 */
package com.garrora.app

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // React root view oluşmadan önce normal application theme'e dön.
    setTheme(R.style.AppTheme)
    // The saved bundle is not passed on, so the activity starts without restoring earlier state.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
        this,
        true,
        object : DefaultReactActivityDelegate(
            this,
            mainComponentName,
            DefaultNewArchitectureEntryPoint.fabricEnabled
        ){})
  }

  /**
   * Android 11 ve altında geri tuşu activity'yi kapatmak yerine uygulamayı arka plana alır.
   */
  override fun invokeDefaultOnBackPressed() {
    // With false, moveTaskToBack only moves the task when this activity is its root. If it returns
    // false, the default back handling runs.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    super.invokeDefaultOnBackPressed()
  }
}
