/*
 * Runs the crypto manager under Robolectric, one manager per Device, each with generated keys and
 * a stored client record carrying the device's UUID. connect() lets one device build a session
 * from the other's pre-key bundle and exchange a first message. The tests then check sessions,
 * safety numbers, archiving and metadata sealed with the stored licence key. They also cover the
 * mesh message queue, the daily counters, and a wipe that clears everything stored before it.
 */
package me.zensazo.crypto

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import me.zensazo.DeviceContext
import me.zensazo.crypto.database.model.MeshDatabase
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.cryptoManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.message.CiphertextMessage

@RunWith(RobolectricTestRunner::class)
class CryptoManagerTest {

    /**
     * Pairs a random UUID with a Signal address of device id 1. Peers pass that address to
     * encrypt, decrypt and the fingerprint calls. The client record saved here carries the same
     * UUID.
     */
    private class Device(name: String) {
        val id: UUID = UUID.randomUUID()
        val address = SignalProtocolAddress(id.toString(), 1)
        /**
         * Keys are generated as the device is built, so every test starts with an identity that
         * createPreKeyBundle and publicKeyEncoded64 can use.
         */
        val crypto = cryptoManager(DeviceContext(name)).apply {
            generateKeys()
            saveZensazoClient(ZensazoClient(id, "2026-01-01T00:00:00Z", "2026-01-01T00:00:00Z"))
        }
    }

    /** b builds its session from a's bundle and sends first; a answers. */
    private fun connect(a: Device, b: Device) {
        // b stores a's single bundle under a's address, which gives b an outgoing session. b's
        // first message is therefore a PREKEY_TYPE message, which carries what a needs to build
        // its side of the session while decrypting it.
        b.crypto.saveZensazoPreKeyBundle(a.crypto.createPreKeyBundle(1).single(), a.address)
        val first = b.crypto.encrypt("hello".toByteArray(), a.address)!!
        // encrypt's output carries the Signal message type in its first byte, and this line reads
        // that byte.
        assertEquals(CiphertextMessage.PREKEY_TYPE, first[0].toInt())
        assertEquals("hello", String(a.crypto.decrypt(first, b.address)!!))
    }

    @Test
    fun generatingKeysAgainKeepsTheIdentity() {
        val device = Device("a")
        val key = device.crypto.publicKeyEncoded64
        assertNotNull(key)
        device.crypto.generateKeys()
        assertEquals(key, device.crypto.publicKeyEncoded64)
    }

    @Test
    fun bundleBuildsASessionThatEncryptsBothWays() {
        val a = Device("a")
        val b = Device("b")
        connect(a, b)

        val reply = a.crypto.encrypt("hi back".toByteArray(), b.address)!!
        assertEquals(CiphertextMessage.WHISPER_TYPE, reply[0].toInt())
        assertEquals("hi back", String(b.crypto.decrypt(reply, a.address)!!))
        assertTrue(a.crypto.containsSession(b.address) && b.crypto.containsSession(a.address))
    }

    @Test
    fun bothSidesShareTheSafetyNumberAndVerifyOnlyThePeers() {
        val a = Device("a")
        val b = Device("b")
        val c = Device("c")
        connect(a, b)
        connect(c, b)

        assertEquals(a.crypto.displayedFingerprint(b.address), b.crypto.displayedFingerprint(a.address))
        assertEquals(a.crypto.identitySafetyNumber(b.address), a.crypto.displayedFingerprint(b.address))
        assertTrue(a.crypto.trustIdentityVerifiedSafetyNumber(b.crypto.scannedFingerprint(a.address)!!, b.address))
        assertFalse(a.crypto.trustIdentityVerifiedSafetyNumber(b.crypto.scannedFingerprint(c.address)!!, b.address))
        assertFalse(a.crypto.trustIdentityVerifiedSafetyNumber(byteArrayOf(1, 2, 3), b.address))

        // A session under another device id has no safety number: null, not a crash.
        val otherDevice = SignalProtocolAddress(c.id.toString(), 2)
        // c's own bundle is filed under an address with device id 2; a session is built anyway, as
        // the next line checks.
        a.crypto.saveZensazoPreKeyBundle(c.crypto.createPreKeyBundle(1).single(), otherDevice)
        assertTrue(a.crypto.containsSession(otherDevice))
        assertNull(a.crypto.scannedFingerprint(otherDevice))
    }

    @Test
    fun archivedSessionIsNoLongerUsable() {
        val a = Device("a")
        val b = Device("b")
        connect(a, b)
        assertTrue(b.crypto.archiveSession(a.address))
        assertFalse(b.crypto.containsSession(a.address))
        assertNull(b.crypto.displayedFingerprint(a.address))
    }

    @Test
    fun metadataRoundTripsWithTheStoredLicenceKey() {
        val device = Device("a")
        assertThrows(NullPointerException::class.java) { device.crypto.encryptMetadata(byteArrayOf(1)) }
        device.crypto.saveZensazoLicense(ZensazoLicense("licence key", intArrayOf(), intArrayOf()))

        val sealed = device.crypto.encryptMetadata("metadata".toByteArray())
        assertNotEquals("metadata", String(sealed))
        assertEquals("metadata", String(device.crypto.decryptMetadata(sealed)))
        device.crypto.saveZensazoLicense(ZensazoLicense("other key", intArrayOf(), intArrayOf()))
        assertThrows(Exception::class.java) { device.crypto.decryptMetadata(sealed) }
    }

    @Test
    fun meshQueueSavesUpdatesListsAndDeletes() {
        val crypto = Device("a").crypto
        val receiver = UUID.randomUUID().toString()
        val first = UUID.randomUUID()
        crypto.saveMeshMessage(MeshDatabase(first.toString(), receiver, 1, byteArrayOf(1), byteArrayOf(2), 10L))
        crypto.saveMeshMessage(MeshDatabase("second", "other", 2, null, null, 20L))

        // getMeshMessage returns a row that can be changed and passed to updateMeshMessage;
        // reading it again shows the new timeToLive of 30.
        crypto.updateMeshMessage(crypto.getMeshMessage(first.toString())!!.apply { timeToLive = 30L })
        assertEquals(30L, crypto.getMeshMessage(first.toString())!!.timeToLive)
        // getMeshMessagesForUser filters by receiver, so only the first row comes back, and its
        // fifth constructor argument is read back as messageMetaData.
        assertArrayEquals(byteArrayOf(2), crypto.getMeshMessagesForUser(receiver).single().messageMetaData)
        assertEquals(2, crypto.getMeshMessages().size)

        crypto.deleteMeshMessage(first)
        assertNull(crypto.getMeshMessage(first.toString()))
        crypto.deleteMeshList(listOf("second"))
        assertTrue(crypto.getMeshMessages().isEmpty())
    }

    @Test
    fun countersOfTodayRiseOnceForEachParallelCall() {
        val crypto = Device("a").crypto
        val pool = Executors.newFixedThreadPool(4)
        repeat(20) { pool.execute { crypto.addDirectMessageSent() } }
        pool.shutdown()
        // awaitTermination waits up to 20 s; the assertion fails if any increment is still running
        // by then.
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS))
        crypto.addMeshMessageReceived()
        crypto.addBroadcastMessageSent()

        val today = crypto.getAnalytics().single()
        assertEquals(20, today.directMessagesSent)
        assertEquals(1, today.meshMessagesReceived)
        assertEquals(1, today.broadcastMessagesSent)
        assertEquals(0, today.directMessagesReceived)
        assertEquals(today, crypto.getAnalyticsByDate(today.date))
    }

    @Test
    fun wipeLeavesNothing() = runBlocking {
        val a = Device("a")
        val b = Device("b")
        connect(a, b)
        a.crypto.saveZensazoApiKey(UUID.randomUUID())
        a.crypto.saveServiceCredential("token", "2026-01-01T00:00:00Z")
        a.crypto.saveMeshMessage(MeshDatabase("m", null, 1, null, null, 1L))
        a.crypto.addDirectMessageReceived()

        // Before this call the device stored keys, a client, an API key, a service credential, a
        // session, a mesh row and a counter; each read below must come back empty or null.
        a.crypto.destroySession()

        assertNull(a.crypto.publicKeyEncoded64)
        assertNull(a.crypto.getCurrentZensazoClient())
        assertNull(a.crypto.getZensazoApiKey())
        assertNull(a.crypto.getCurrentServiceCredential())
        assertFalse(a.crypto.containsSession(b.address))
        assertTrue(a.crypto.getMeshMessages().isEmpty())
        assertTrue(a.crypto.getAnalytics().isEmpty())
    }

    @Test
    fun malformedBundleAndUndecryptableMessagesFail() {
        val a = Device("a")
        val b = Device("b")
        assertThrows(Exception::class.java) { b.crypto.saveZensazoPreKeyBundle("{}".toByteArray(), a.address) }
        assertNull(b.crypto.encrypt("x".toByteArray(), a.address))
        // A WHISPER_TYPE byte followed by two bytes, far too short to be a whisper message.
        assertNull(a.crypto.decrypt(byteArrayOf(CiphertextMessage.WHISPER_TYPE.toByte(), 1, 2), b.address))

        connect(a, b)
        val message = b.crypto.encrypt("x".toByteArray(), a.address)!!
        // Overwriting the type byte with 9 makes a real ciphertext undecryptable; decrypt reports
        // this as null, not an exception.
        message[0] = 9
        assertNull(a.crypto.decrypt(message, b.address))
    }
}
