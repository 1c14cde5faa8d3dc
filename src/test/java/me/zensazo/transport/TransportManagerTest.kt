/*
 * Runs two TestDevice instances against each other through the Radio helper under Robolectric,
 * with RadioGattServerShadow installed, and checks what the transport manager reports: live peers,
 * handshake results, secure sessions, the loss of a peer, and a transaction for a peer that no
 * transport holds. Radio.hostSetUp runs before each test. meet starts both devices, links them and
 * waits until each logs the other as connected. Most tests build on that state. Assertions read
 * each device's events list, so waits go through Radio.eventually rather than asserting at once.
 */
package me.zensazo.transport

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import java.util.UUID
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.transport.core.transaction.Transaction
import me.zensazo.transport.core.transaction.TransactionsListener
import org.robolectric.Shadows.shadowOf
import me.zensazo.transport.internal.toSignalProtocolAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RadioGattServerShadow::class])
class TransportManagerTest {
    /**
     * Both devices share one apiKey, which is random for each test instance.
     */
    private val apiKey = UUID.randomUUID()
    /**
     * Node ids and hardware addresses are fixed, so only the apiKey changes between runs.
     */
    private val a = TestDevice("a", UUID.fromString("ffffffff-0000-0000-0000-00000000000a"), "AA:00:00:00:00:0A", apiKey)
    private val b = TestDevice("b", UUID.fromString("00000000-0000-0000-0000-00000000000b"), "BB:00:00:00:00:0B", apiKey)

    @Before
    fun radio() = Radio.hostSetUp()

    /**
     * Starts both devices before linking them, then waits until each side has logged a connected
     * event that names the other.
     */
    private fun meet() {
        a.start()
        b.start()
        Radio.link(a, b)
        Radio.eventually("both live") { "connected ${b.id}" in a.events && "connected ${a.id}" in b.events }
    }

    @Test
    fun peersShakeHandsAndReportEachOtherLive() {
        // A second observer call replaces the first one's collectors.
        a.transportManager.peerObserver(a.listener)
        // meet runs after the extra observer call, so counting exactly one connected entry checks
        // that the events were not doubled.
        meet()
        assertEquals(1, a.events.count { it == "connected ${b.id}" })
        // This is a lambda, so each poll re-reads both managers' handshakeControllers maps. The
        // wait expects two controllers in total across both managers.
        val controllers = { (a.transportManager.handshakeControllers.values + b.transportManager.handshakeControllers.values).flatten() }
        Radio.eventually("handshakes succeeded") { controllers().size == 2 && controllers().all { it.isHandshakeSuccessful() } }
        assertTrue("peers [${b.id}]" in a.events)
        assertTrue("peers [${a.id}]" in b.events)
        // getOrThrow turns a failed result into an exception that fails the test.
        assertEquals(listOf(b.id), a.presence.onConnectedPeers().getOrThrow())
        assertEquals(listOf(a.transport), a.transportManager.transportStatus().getOrThrow())
    }

    @Test
    fun keyExchangeGivesBothSidesASecureSession() {
        meet()
        // Only a asks for the secure connection, yet the wait also requires b to log a secure
        // session with a.
        a.transportManager.tryToConnectSecureDevice(b.id)
        Radio.eventually("secure") { "secure ${b.id}" in a.events && "secure ${a.id}" in b.events }
        // Sessions are looked up by the other side's id after toSignalProtocolAddress converts it.
        assertTrue(a.crypto.containsSession(b.id.toSignalProtocolAddress()))
        assertTrue(b.crypto.containsSession(a.id.toSignalProtocolAddress()))
    }

    @Test
    fun lostPeerIsReportedAndDroppedAndTheNextHandshakeChecksTheSafetyNumber() {
        meet()
        a.transportManager.tryToConnectSecureDevice(b.id)
        Radio.eventually("secure") { "secure ${b.id}" in a.events && "secure ${a.id}" in b.events }

        // The last GATT client opened to b's device is told it disconnected, and b's server is
        // told that a's device left, so both link directions go down.
        val gatt = shadowOf(b.device).bluetoothGatts.last()
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        shadowOf(b.server).notifyDisconnection(a.device)
        Radio.eventually("lost") { "disconnected ${b.id}" in a.events && "disconnected ${a.id}" in b.events }
        // Waits until a has no handshake controllers left for any peer.
        Radio.eventually("controllers dropped") { a.transportManager.handshakeControllers.values.all { it.isEmpty() } }
        assertTrue(a.transport.connected.isEmpty())

        // Met again, the sides hold a session: the halves of the safety number are checked.
        a.events.clear()
        // Clearing both logs means the next wait sees only events from the new link.
        b.events.clear()
        // The devices are not restarted; Radio.link alone reconnects them.
        Radio.link(a, b)
        Radio.eventually("secure again") { "secure ${b.id}" in a.events && "secure ${a.id}" in b.events }
    }

    @Test
    fun transactionForAPeerNoTransportHoldsFailsThroughItsListener() {
        val errors = mutableListOf<ZensazoException>()
        // meet is never called, so a has no transport holding b when this transaction is queued.
        val transaction = object : Transaction(ZensazoPeer(b.id), UUID.randomUUID()) {
            // The overrides do nothing, so the only error the listener can see comes from
            // queueing.
            override fun isAsyncTransaction() = true
            override fun hasAvailableCompletionCallback() = false
            override suspend fun execute() = Unit
            override fun cancel() = Unit
            override fun compareTo(other: Transaction) = 0
        }
        transaction.transactionListener = object : TransactionsListener {
            override fun transactionFinished(transaction: Transaction) = Unit
            override fun transactionError(transaction: Transaction, error: ZensazoException) { errors += error }
            override fun transactionProgress(transaction: Transaction, position: Int, of: Int) = Unit
        }
        // The error count is checked right after queue with no wait, so the failure must be
        // reported synchronously.
        a.transactions.queue(transaction)
        assertEquals(1, errors.size)
    }
}
