/*
 * Holds one fingerprint in two forms: displayable text and scannable bytes.
 */
package me.zensazo.commons.peer

data class ZensazoFingerprint(
  val displayable: String,
  val scannable: ByteArray
)
