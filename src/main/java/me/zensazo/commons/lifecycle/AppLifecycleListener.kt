/*
 * Turns lifecycle events into the two ZensazoLifecycleObserver callbacks: ON_STOP calls
 * onMoveToBackground, ON_START calls onMoveToForeground, and every other event is ignored, so
 * subclasses only implement those two.
 */
package me.zensazo.commons.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

abstract class AppLifecycleListener : ZensazoLifecycleObserver() {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    // Handle lifecycle state change to identify background state
    when (event) {
      Lifecycle.Event.ON_STOP -> onMoveToBackground()
      Lifecycle.Event.ON_START -> onMoveToForeground()
      else -> {}
    }
  }
}
