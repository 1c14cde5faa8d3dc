/*
 * Runs the messaging manager over the Radio under Robolectric, with three devices that share one
 * API key. meet() links a central to a peripheral and waits until both listeners report the
 * connection. The tests check a P2P send after the secure handshake, a mesh message relayed by a
 * middle device and then cleared there, and a broadcast relayed with one hop spent. They also
 * check size limits and a failed write. The relay rules are tested by calling b's manager
 * directly.
 */
package me.zensazo.mesh

import java.util.UUID
import android.bluetooth.BluetoothStatusCodes
import kotlinx.coroutines.runBlocking
import me.zensazo.commons.peer.ZensazoPeer
import me.zensazo.mesh.utils.buildForwardPacket
import me.zensazo.mesh.utils.toMeshDataBase
import org.robolectric.Shadows.shadowOf
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.Radio
import me.zensazo.transport.RadioGattServerShadow
import me.zensazo.transport.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RadioGattServerShadow::class])
class MessagingTest {
    private val apiKey = UUID.randomUUID()
    private val a = TestDevice("a", UUID.fromString("ffffffff-0000-0000-0000-00000000000a"), "AA:00:00:00:00:0A", apiKey)
    private val b = TestDevice("b", UUID.fromString("80000000-0000-0000-0000-00000000000b"), "BB:00:00:00:00:0B", apiKey)
    private val c = TestDevice("c", UUID.fromString("00000000-0000-0000-0000-00000000000c"), "CC:00:00:00:00:0C", apiKey)

    @Before
    fun radio() = Radio.hostSetUp()

    private fun meet(central: TestDevice, peripheral: TestDevice) {
        Radio.link(central, peripheral)
        // Both sides' connectivity listeners must have reported the other device's id before the
        // link counts as live.
        Radio.eventually("live") { "connected ${peripheral.id}" in central.events && "connected ${central.id}" in peripheral.events }
    }

    @Test
    fun directMessageArrivesDecryptedAndTheSenderIsToldItWasSent() {
        a.start(); b.start()
        meet(a, b)
        a.transportManager.tryToConnectSecureDevice(b.id)
        // The P2P send below follows the secure handshake, which both listeners must have
        // reported.
        Radio.eventually("secure") { "secure ${b.id}" in a.events && "secure ${a.id}" in b.events }

        val id = a.messages.sendDataWithTransmissionMode("hello b".toByteArray(), TransmissionMode.P2P(b.id)).getOrThrow()
        Radio.eventually("delivered") { b.received.isNotEmpty() && "sent $id" in a.events }
        // b gets the plaintext under the id the send returned, with the mode rewritten to P2P from
        // a's id.
        assertEquals("$id hello b" to TransmissionMode.P2P(a.id), b.received.single())
    }

    @Test
    fun meshMessageIsRelayedByTheMiddleDeviceAndReachClearsItsCopy() {
        // a and c are never linked; b is the only path between them.
        a.start(); b.start(); c.start()
        meet(a, b)
        meet(b, c)

        val id = a.messages.sendDataWithTransmissionMode("to c".toByteArray(), TransmissionMode.Mesh(c.id)).getOrThrow()
        Radio.eventually("delivered") { c.received.isNotEmpty() }
        Radio.eventually("reach cleared the relayed copy") { b.crypto.getMeshMessage(id.toString()) == null }
        // Two more seconds pass so that a late duplicate would show up as a second entry, which
        // single() rejects.
        val settled = System.currentTimeMillis() + 2_000
        Radio.eventually("late copies") { System.currentTimeMillis() > settled }
        assertEquals("$id to c" to TransmissionMode.P2P(a.id), c.received.single())
        assertTrue(b.received.isEmpty())
    }

    @Test
    fun broadcastReachesEveryPeerThroughRelays() {
        a.start(); b.start(); c.start()
        meet(a, b)
        meet(b, c)

        val id = a.messages.sendDataWithTransmissionMode("to all".toByteArray(), TransmissionMode.Broadcast(a.id)).getOrThrow()
        Radio.eventually("everyone") { b.received.isNotEmpty() && c.received.isNotEmpty() }
        assertEquals("$id to all" to TransmissionMode.Broadcast(a.id), b.received.single())
        assertEquals("$id to all" to TransmissionMode.Broadcast(a.id), c.received.single())
        // The relayed copy lost one hop on the middle device.
        val kept = String(b.crypto.getMeshMessage(id.toString())!!.messageMetaData!!)
        // The copy b stored has one hop fewer than the standard profile's limit; if the limit were
        // 5, the stored text would hold "hops":4.
        assertTrue(kept, kept.contains("\"hops\":${me.zensazo.commons.propagation.PropagationProfile.Standard.params.hopsLimit - 1}"))
    }

    @Test
    fun emptyOrOversizedDataFailsWithTheCodesExceptions() {
        // Empty data is rejected with IllegalArgumentException, and 130561 bytes with
        // SizeLimitExceededException; neither call needs a started device.
        assertTrue(a.messages.sendDataWithTransmissionMode(ByteArray(0), TransmissionMode.Broadcast(a.id)).exceptionOrNull() is IllegalArgumentException)
        assertTrue(
            a.messages.sendDataWithTransmissionMode(ByteArray(130561), TransmissionMode.Broadcast(a.id)).exceptionOrNull()
                is ZensazoException.SizeLimitExceededException
        )
    }

    @Test
    fun failedWriteIsReportedAsAFailedSend() {
        a.start(); b.start()
        meet(a, b)
        // The last GATT on b's device is the client a opened while linking. Making its writes fail
        // lets the send still return an id, while a's listener later reports the failure.
        shadowOf(shadowOf(b.device).bluetoothGatts.last()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN)
        val id = a.messages.sendDataWithTransmissionMode("lost".toByteArray(), TransmissionMode.P2P(b.id)).getOrThrow()
        Radio.eventually("failed") { "failed $id" in a.events }
    }

    @Test
    fun relayRulesDropRepeatsSpentHopsAndExpiredCopies() = runBlocking {
        val profile = b.messages.propagationProfile!!
        val broadcast = profile.buildForwardPacket(UUID.randomUUID(), a.id, TransmissionMode.Broadcast(a.id))
        val data = b.crypto.encryptMetadata("once".toByteArray())
        repeat(2) { b.messages.handleIncomingPacket(broadcast.copy(tracking = arrayListOf(a.id)), data, ZensazoPeer(a.id)) }
        assertEquals(1, b.received.size)

        // A mesh packet arriving with one hop left is delivered nowhere here and not stored for
        // relaying.
        val spent = profile.buildForwardPacket(UUID.randomUUID(), a.id, TransmissionMode.Mesh(c.id)).apply { hops = 1 }
        b.messages.handleIncomingPacket(spent, "x".toByteArray(), ZensazoPeer(a.id))
        assertEquals(null, b.crypto.getMeshMessage(spent.messageID.toString()))

        // A sharing time of 1 makes the saved row old enough for deleteExpiredMessages to remove
        // it; the call returns true.
        val stale = profile.buildForwardPacket(UUID.randomUUID(), a.id, TransmissionMode.Mesh(c.id)).apply { sharingTime = 1L }
        b.crypto.saveMeshMessage(stale.toMeshDataBase("x".toByteArray(), profile))
        assertTrue(b.messages.forwardPacketController.deleteExpiredMessages())
        assertEquals(null, b.crypto.getMeshMessage(stale.messageID.toString()))
    }
}
