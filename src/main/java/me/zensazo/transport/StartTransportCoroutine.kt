package me.zensazo.transport

import java.util.UUID
import me.zensazo.commons.utils.BluetoothUtils
import me.zensazo.transport.internal.TransportManagerImpl

// Checks device compatibility, sets up the transport, starts the peer listeners and then the transport
internal class StartTransportCoroutine(
    private val transportManager: TransportManagerImpl,
    private val serviceUuid: UUID,
    private val peerUuid: UUID
) {

    suspend operator fun invoke() {
        BluetoothUtils.bluetoothDeviceCompatibility(transportManager.applicationContext)

        // The listeners start before start() is called, and transportStartedByZensazo is set
        // before that. Both steps do nothing when no transport exists.
        transportManager.startBleTransport(serviceUuid, peerUuid)
        transportManager.transport?.transportStartedByZensazo = true
        transportManager.startAvailablePeerListener()
        transportManager.startUnavailablePeerListener()
        transportManager.transport?.start()
    }
}
