// Stand-in for React Native's bridge (no JavaScript engine runs here).
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.util.concurrent.LinkedBlockingQueue

annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)
}

interface NativeModule {
  fun getName(): String

  fun invalidate()
}

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule {
  override fun invalidate() {}
}

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  /** The JavaScript side: each emitted event's name and payload, in order. */
  val jsEvents = LinkedBlockingQueue<Pair<String, Any?>>()

  private val eventEmitter =
    object : RCTDeviceEventEmitter {
      override fun emit(eventName: String, data: Any?) = jsEvents.put(eventName to data)
    }

  fun <T> getJSModule(type: Class<T>): T = type.cast(eventEmitter)
}

/**
 * React Native's WritableMap is an interface, not a java.util.Map; this one is a HashMap, so tests
 * compare it to mapOf.
 */
class WritableMap : HashMap<String, Any?>() {
  fun putInt(key: String, value: Int) = put(key, value)

  fun putString(key: String, value: String?) = put(key, value)

  fun putArray(key: String, value: WritableArray?) = put(key, value)
}

class WritableArray : ArrayList<Any?>() {
  fun pushInt(value: Int) = add(value)
}

object Arguments {
  fun createMap() = WritableMap()

  fun createArray() = WritableArray()
}
