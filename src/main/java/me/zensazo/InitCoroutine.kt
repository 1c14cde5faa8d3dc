package me.zensazo

import java.util.UUID
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.internal.ZensazoManager
import me.zensazo.logger.enum_.LogType

class InitCoroutine(
    private val manager: ZensazoManager,
    private val logType: LogType,
    private val delegate: ZensazoDelegate?,
    private val apiKey: UUID
) {
    /**
     * Applies the logging, delegate and identifier to the manager and initializes
     * its session, recording whether the initialization succeeded.
     */
    suspend operator fun invoke() {
        // If this throws, no manager field has been changed yet.
        manager.checkNoStarted()

        manager.logType = logType
        manager.loggerManager.initialized(manager.logType)
        manager.delegate = delegate
        manager.apiKey = apiKey

        // Check that all preconditions are met to start.
        manager.sessionManager.checkPreconditions(null, manager.apiKey)

        val initResult = manager.sessionManager.init(apiKey, delegate)

        // On success, initializedSuccess takes the returned value.
        if (initResult.isSuccess) {
            manager.initializedSuccess = initResult.getOrNull()
        }

        // On failure, initializedSuccess is set false before getOrThrow rethrows below. In that
        // case initialized keeps its previous value.
        if (initResult.exceptionOrNull() != null) {
            manager.initializedSuccess = false
        }

        manager.initialized = initResult.getOrThrow()
    }
}
