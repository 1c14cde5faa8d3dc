/*
 * Suspend function object that passes its stored packet to the processor when invoked.
 */
package me.zensazo.transport.bluetooth

private class PacketProcessingLambda(
    private val processor: PacketProcessor,
    private val packet: PacketWrapper
) : suspend () -> Unit {
   override suspend fun invoke() {
        processor.process(packet)
    }
}
