/*
 * Declares send, which returns a message UUID and may throw ZensazoException; the size limit is
 * only an annotation.
 */
package me.zensazo

import androidx.annotation.Size
import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException

interface ZensazoTransmission {

    @Throws(ZensazoException::class)
    fun send(
        @Size(max = 143360L)
        message: ByteArray,
        transmissionMode: TransmissionMode
    ): UUID

}
