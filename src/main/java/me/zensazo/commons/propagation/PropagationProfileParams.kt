package me.zensazo.commons.propagation

data class PropagationProfileParams(
  /** Number of retransmissions for messages. */
  val hopsLimit: Int,
  /** Time for a message to be retained. */
  val ttl: Int,
  /** Time for a message to be shared. */
  val sharingTime: Long,
  /** Maximum propagation of messages. */
  val maximumPropagation: Int,
  /** Size limit of the list of tracked packets. */
  val trackListLimit: Int
) {
  /**
   * Uses Any.toString, so printing shows the class name and hash rather than the field values.
   */
  override fun toString(): String = super.toString()
}
