/*
 * End-to-end tests of the SDK on Robolectric with the GATT server shadow. The first test checks
 * init's rejections in turn. The second skips the licence with passedStart, links the app to a
 * TestDevice through Radio, then follows connection, secure session, fingerprint checks, a P2P
 * send and stop. The third calls the session API directly, with no transport. Each test gets a
 * fresh apiKey and RecordingDelegate.
 */
package me.zensazo

import android.content.pm.PackageManager
import java.util.UUID
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.transport.Radio
import me.zensazo.transport.RadioGattServerShadow
import me.zensazo.transport.TestDevice
import me.zensazo.transport.bluetooth.BluetoothTransport
import me.zensazo.transport.internal.TransportManagerImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RadioGattServerShadow::class])
class ZensazoTest {
    private val apiKey = UUID.randomUUID()
    private val delegate = RecordingDelegate()

    @Test
    fun initChecksTheManifestKeyAndTheDevice() {
        // With no key in the manifest, init fails with the key format exception.
        hostApp(null)
        assertThrows(ZensazoException.InvalidAPIKeyFormatException::class.java) { Zensazo(RuntimeEnvironment.getApplication()).init(apiKey, delegate) }
        // A well-formed key that differs from the one passed to init fails the same way, so init
        // compares the two keys and does not only check their form.
        hostApp(UUID.randomUUID().toString())
        assertThrows(ZensazoException.InvalidAPIKeyFormatException::class.java) { Zensazo(RuntimeEnvironment.getApplication()).init(apiKey, delegate) }
        // An upper-case key with LE switched off ends in the capability exception. The key check
        // therefore ignores case, and the device check runs after it.
        hostApp(apiKey.toString().uppercase())
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        assertThrows(ZensazoException.DeviceCapabilitiesException::class.java) { Zensazo(RuntimeEnvironment.getApplication()).init(apiKey, delegate) }

        hostApp(apiKey.toString())
        val zensazo = Zensazo(RuntimeEnvironment.getApplication())
        zensazo.init(apiKey, delegate)
        assertTrue(zensazo.isInitialized())
    }

    @Test
    fun behindTheLicenceTheAppConnectsSecuresVerifiesAndSends() {
        hostApp(apiKey.toString())
        val zensazo = Zensazo(RuntimeEnvironment.getApplication())
        zensazo.init(apiKey, delegate)
        val appId = UUID.fromString("ffffffff-0000-0000-0000-00000000000a")
        zensazo.passedStart(apiKey, appId, delegate)
        val peer = TestDevice("peer", UUID.fromString("00000000-0000-0000-0000-00000000000b"), "BB:00:00:00:00:0B", apiKey)
        peer.start()

        val transport = (zensazo.session.transportManager as TransportManagerImpl).transport as BluetoothTransport
        Radio.link(transport, Radio.adapter.getRemoteDevice("AA:00:00:00:00:0A"), peer)
        // Both sides must report the link before connected peers are read.
        Radio.eventually("live") { "connected ${peer.id}" in delegate.events && "connected $appId" in peer.events }
        assertEquals(listOf(peer.id), zensazo.connectedPeers().getOrThrow())

        // No fingerprint exists before a secure session.
        assertTrue(zensazo.fingerprint(peer.id).isFailure)
        zensazo.establishSecureConnection(peer.id)
        Radio.eventually("secure") { "secure ${peer.id}" in delegate.events && "secure $appId" in peer.events }
        val fingerprint = zensazo.fingerprint(peer.id).getOrThrow()
        // The code the peer would display for the app must equal the app's displayable code for
        // the peer.
        assertEquals(peer.crypto.displayedFingerprint(appId.toSignal()), fingerprint.displayable)
        assertTrue(zensazo.isFingerprintValid(peer.crypto.scannedFingerprint(appId.toSignal())!!, peer.id).getOrThrow())
        // Checking the app's own scannable code against the peer gives a failure result, not just
        // false.
        assertFalse(zensazo.isFingerprintValid(fingerprint.scannable, peer.id).isSuccess)

        val id = zensazo.send("hello peer".toByteArray(), TransmissionMode.P2P(peer.id))
        Radio.eventually("delivered") { peer.received.isNotEmpty() && "sent $id" in delegate.events }
        // The peer sees the app's id as the P2P party, that is, the sender.
        assertEquals("$id hello peer" to TransmissionMode.P2P(appId), peer.received.single())

        // Captured before stop so the transport field can be checked afterwards.
        val transportManager = zensazo.session.transportManager as TransportManagerImpl
        zensazo.stop()
        // stop reports to the delegate and clears the transport before it returns, so these are
        // checked without waiting.
        assertTrue("stopped" in delegate.events)
        assertEquals(null, transportManager.transport)
        assertFalse(zensazo.isStarted())
    }

    @Test
    fun standaloneSessionCallsBuildAndUseSessions() {
        hostApp(apiKey.toString())
        val zensazo = Zensazo(RuntimeEnvironment.getApplication())
        zensazo.init(apiKey, delegate)
        val appId = UUID.randomUUID()
        // Keys and a client record are saved directly, which is enough for the session calls below
        // without any start.
        zensazo.session.cryptoManager.generateKeys()
        zensazo.session.cryptoManager.saveZensazoClient(me.zensazo.crypto.store.model.ZensazoClient(appId, "", ""))
        val sessions = zensazo.session
        val peer = TestDevice("peer", UUID.randomUUID(), "BB:00:00:00:00:0B", apiKey)

        // Text that is not a bundle gives false, not an exception.
        assertFalse(sessions.savePreKeyBundleForUser("not a bundle", peer.id))
        val peerBundle = me.zensazo.commons.utils.Ascii85.encode(peer.crypto.createPreKeyBundle(1).single())
        assertTrue(sessions.savePreKeyBundleForUser(peerBundle, peer.id))
        assertTrue(sessions.canSendDirectMessage(peer.id).getOrThrow())

        // The peer builds its own session from the app's bundle and writes to the app.
        peer.crypto.saveZensazoPreKeyBundle(me.zensazo.commons.utils.Ascii85.decode(sessions.buildPreKeyBundle(1).single()), appId.toSignal())
        val sealed = peer.crypto.encrypt("standalone".toByteArray(), appId.toSignal())!!
        assertArrayEquals("standalone".toByteArray(), sessions.decrypt(sealed, peer.id).getOrThrow())
        // Two bytes are not a valid message from the peer, so decrypt gives a failure.
        assertTrue(sessions.decrypt(byteArrayOf(1, 2), peer.id).isFailure)

        // Archiving the session makes canSendDirectMessage false again.
        assertTrue(sessions.archiveSession(peer.id).getOrThrow())
        assertFalse(sessions.canSendDirectMessage(peer.id).getOrThrow())
    }

    /**
     * Every user id maps to device id 1 in a signal address.
     */
    private fun UUID.toSignal() = org.signal.libsignal.protocol.SignalProtocolAddress(toString(), 1)
}
