package me.zensazo.commons.peer

/**
 * Pairs a textual evaluation label with a numeric device rating.
 */
interface DeviceCapabilitiesProfile {
  /**
   * Provides a descriptive label of a device evaluation.
   *
   * @return A string with a label.
   */
  fun deviceEvaluation(): String

  /**
   * Provides a device rating by scope.
   *
   * @return An int with a scopic device rating.
   */
  fun deviceRating(): Int
}
