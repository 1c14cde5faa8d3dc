/*
 * Declares the lifecycle calls: status checks, init with logging defaulting to None, and start
 * with an optional user and the Standard propagation profile.
 */
package me.zensazo

import java.util.UUID
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.logger.enum_.LogType

interface ZensazoInitialization {

    fun isInitialized(): Boolean

    fun isStarted(): Boolean

    /**
     * init is the only member here declared to throw ZensazoException.
     */
    @Throws(ZensazoException::class)
    fun init(
        zensazoApiKey: UUID,
        delegate: ZensazoDelegate?,
        logging: LogType = LogType.None
    )

    fun stop()

    fun start(
        userId: UUID? = null,
        propagationProfile: PropagationProfile = PropagationProfile.Standard
    )

}
