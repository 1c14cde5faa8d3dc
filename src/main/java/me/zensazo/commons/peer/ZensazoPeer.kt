/*
 * Peer record with a nullable node UUID and a mutable secure-connection flag that is false until
 * set.
 */
package me.zensazo.commons.peer

import java.util.UUID

open class ZensazoPeer(
  var nodeId: UUID?,
  var secureConnection: Boolean = false
)
