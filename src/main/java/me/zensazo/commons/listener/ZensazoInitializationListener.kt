package me.zensazo.commons.listener

import java.util.UUID

import me.zensazo.commons.exception.ZensazoException

/**
 * Start, stop and session destroy each have a success and a failure callback. Failures arrive as a
 * ZensazoException, and only onStarted carries the assigned user UUID.
 */
interface ZensazoInitializationListener {

  /**
   * Reports when an error occurred during the start call in the SDK.
   *
   * @param error [ZensazoException] with the different error types that might happen.
   */
  fun onFailToStart(error: ZensazoException)

  /**
   * Confirms that the SDK has been successfully started on the device.
   *
   * @param userID The assigned UUID.
   */
  fun onStarted(userID: UUID)

  /**
   * Reports when an error occurred during the stop call in the SDK.
   *
   * @param error [ZensazoException] with the different error types that might happen.
   */
  fun onFailToStop(error: ZensazoException)

  /** Confirms that the SDK has been successfully stopped on the device. */
  fun onStopped()

  /** Confirms that the session keys have been destroyed. */
  fun onDestroySession()

  /**
   * Reports when an error occurred during the session destroy in the SDK.
   *
   * @param error [ZensazoException] with the different error types that might happen.
   */
  fun onFailToDestroySession(error: ZensazoException)
}
