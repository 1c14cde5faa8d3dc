package me.zensazo.session

import me.zensazo.transport.core.transporter.TransportInfo

internal class DeviceEvaluationLambda(private val info: TransportInfo): () -> String {
    /**
     * Yields an empty string when no device evaluation is available.
     */
    override fun invoke(): String = info.deviceCapabilitiesInfo.deviceEvaluation() ?: ""
}
