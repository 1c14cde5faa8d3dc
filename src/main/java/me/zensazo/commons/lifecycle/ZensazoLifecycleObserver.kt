package me.zensazo.commons.lifecycle

import androidx.lifecycle.LifecycleEventObserver

/**
 * Subclasses supply onStateChanged; this class only declares the two callbacks.
 */
abstract class ZensazoLifecycleObserver : LifecycleEventObserver {

  /** Called when the app moves to background. */
  abstract fun onMoveToBackground()

  /** Called when the app moves to foreground. */
  abstract fun onMoveToForeground()
}
