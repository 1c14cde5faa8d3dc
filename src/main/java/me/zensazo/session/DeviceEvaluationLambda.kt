/*
 * Returns, on each invocation, the evaluation string from the transport info's device
 * capabilities, calling deviceEvaluation anew every time.
 */
package me.zensazo.session

import me.zensazo.transport.core.transporter.TransportInfo

internal class DeviceEvaluationLambda(private val info: TransportInfo): () -> String {
    override fun invoke(): String = info.deviceCapabilitiesInfo.deviceEvaluation()
}
