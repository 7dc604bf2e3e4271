/*
 * Registers GarroraAudioRecorderModule as the package's only native module, built with the React
 * context the host passes in.
 */
package com.garrora.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class GarroraAudioRecorderPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(GarroraAudioRecorderModule(reactContext))
}
