/*
 * Puts the test process into the state a host app would give the SDK. RecordingDelegate turns each
 * callback into a string in arrival order so tests can assert on the sequence. passedStart, run
 * after init, writes the client, keys and licence records a successful start would leave. It then
 * wires the delegate, sets the propagation profile through reflection and starts transmission, all
 * without contacting the licence server.
 */
package me.zensazo

import android.os.Bundle
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import me.zensazo.commons.TransmissionMode
import me.zensazo.commons.exception.ZensazoException
import me.zensazo.commons.listener.ZensazoDelegate
import me.zensazo.commons.propagation.PropagationProfile
import me.zensazo.crypto.store.model.ZensazoClient
import me.zensazo.crypto.store.model.ZensazoLicense
import me.zensazo.di.Injector
import me.zensazo.internal.ZensazoManager
import me.zensazo.mesh.MessageManager
import me.zensazo.session.internal.SessionManagerImpl
import me.zensazo.transport.Radio
import me.zensazo.transport.internal.TransportManagerImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the host app does for the SDK: manifest meta-data, permissions, Bluetooth on, WorkManager. */
fun hostApp(apiKey: String?) {
    val app = RuntimeEnvironment.getApplication()
    // The whole metaData bundle is replaced, so a null key leaves an empty bundle. Tests use this
    // to make init reject the key.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
        Bundle().apply { apiKey?.let { putString("com.zensazo.sdk.API_KEY", it) } }
    Radio.hostSetUp()
    WorkManagerTestInitHelper.initializeTestWorkManager(app)
    // Runs last, so the next SDK instance builds its component after this release.
    Injector.releaseZensazoComponent()
}

/** The app's delegate: every callback, in order. */
class RecordingDelegate : ZensazoDelegate {
    /**
     * Thread-safe queues, so callbacks can append from other threads while the test thread reads
     * without locking.
     */
    val events = ConcurrentLinkedQueue<String>()
    val received = ConcurrentLinkedQueue<Pair<String, TransmissionMode>>()
    /**
     * Records both the exception class and its message, so a test can match the failure reason by
     * prefix.
     */
    override fun onFailToStart(error: ZensazoException) { events += "failToStart ${error.javaClass.simpleName} ${error.message}" }
    override fun onStarted(userID: UUID) { events += "started $userID" }
    override fun onFailToStop(error: ZensazoException) { events += "failToStop" }
    override fun onStopped() { events += "stopped" }
    override fun onDestroySession() { events += "destroyed" }
    override fun onFailToDestroySession(error: ZensazoException) { events += "failToDestroy" }
    override fun onConnected(peerID: UUID) { events += "connected $peerID" }
    override fun onDisconnected(peerID: UUID) { events += "disconnected $peerID" }
    override fun onConnectedPeers(connectedPeers: List<UUID>) { events += "peers $connectedPeers" }
    override fun onEstablishSecureConnection(userId: UUID) { events += "secure $userId" }
    override fun onFailToEstablishSecureConnection(userId: UUID, error: ZensazoException) { events += "insecure $userId" }
    override fun onSend(messageID: UUID) { events += "sent $messageID" }
    /**
     * Progress is not recorded, so events holds only outcomes.
     */
    override fun onProgressOfSend(messageID: UUID, position: Int, of: Int) = Unit
    override fun onFailToSend(messageID: UUID, error: ZensazoException) { events += "failToSend $messageID" }
    override fun onReceiveData(data: ByteArray, messageID: UUID, transmissionMode: TransmissionMode) {
        // Stores "messageId text" with the mode. The bytes are decoded with the default charset.
        received += "$messageID ${String(data)}" to transmissionMode
    }
}

/**
 * These casts require the concrete manager and session classes; any other class throws
 * ClassCastException.
 */
internal val Zensazo.manager get() = zensazoController as ZensazoManager
internal val Zensazo.session get() = manager.sessionManager as SessionManagerImpl

/**
 * The state a passed start leaves (client, keys, licence record for the metadata key), then what
 * start does once the licence is valid: listeners, propagation profile, transmission.
 */
internal fun Zensazo.passedStart(apiKey: UUID, userId: UUID, delegate: ZensazoDelegate) {
    session.cryptoManager.apply {
        generateKeys()
        saveZensazoClient(ZensazoClient(userId, "2026-01-01T00:00:00Z", "2026-01-01T00:00:00Z"))
        // Stores the licence record under Radio.LICENCE_KEY with two empty arrays.
        saveZensazoLicense(ZensazoLicense(Radio.LICENCE_KEY, intArrayOf(), intArrayOf()))
    }
    session.transmissionListener = delegate
    session.sessionDelegate = delegate
    session.connectivityListener = delegate
    (SessionManagerImpl::class.java.getDeclaredField("messageManager").apply { isAccessible = true }
        .get(session) as MessageManager).propagationProfile = PropagationProfile.Standard
    session.signing = true
    session.transportManager.peerObserver(delegate)
    // Transmission starts before the state becomes Started. The transport manager is handed to
    // Radio only after transmission has begun.
    session.transportManager.startTransmission(apiKey, userId)
    manager.state = StartState.Started
    Radio.serve(session.transportManager as TransportManagerImpl)
}
