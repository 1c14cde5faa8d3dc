package me.zensazo.commons.listener

import java.util.UUID

import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException

/**
 * Send results and incoming data are keyed by message UUID. Progress reports position out of of,
 * and send failures reach onFailToSend with a ZensazoException.
 */
interface ZensazoTransmissionListener {
  /**
   * Confirms the sending of a message.
   *
   * @param messageID The message identifier.
   */
  fun onSend(messageID: UUID)

  /**
   * Reports the progress of a send message request.
   *
   * @param messageID The message identifier.
   * @param position The progress of the message send operation.
   * @param of The instances of the message to send.
   */
  fun onProgressOfSend(messageID: UUID, position: Int, of: Int)

  /**
   * Reports when an error occurred during the sending of a message.
   *
   * @param messageID The message identifier.
   * @param error The exception.
   */
  fun onFailToSend(messageID: UUID, error: ZensazoException)

  /**
   * Receives data from the message stream.
   *
   * @param data The received bytes of a message.
   * @param messageID The message identifier.
   * @param transmissionMode The transmission routing options.
   */
  fun onReceiveData(data: ByteArray, messageID: UUID, transmissionMode: TransmissionMode)
}
