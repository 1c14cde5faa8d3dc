/*
 * Backs libsignal's store interfaces with the Room DAOs. Every store converts between libsignal
 * records and rows of Base64 text through the encoded and decoded helpers, and every store or save
 * is a DAO insert. Lookups that must succeed throw InvalidKeyIdException or NoSessionException
 * when no row exists, while the others return null or a fresh SessionRecord. The local identity
 * key pair and registration id come from IdentityKeyUtil and SecurePreferences, not from the
 * database.
 */
package me.zensazo.crypto.store

import android.content.Context
import java.util.Base64
import java.util.UUID
import me.zensazo.crypto.database.model.IdentityDao
import me.zensazo.crypto.database.model.IdentityDatabase
import me.zensazo.crypto.database.model.KyberPreKeyDao
import me.zensazo.crypto.database.model.KyberPreKeyDatabase
import me.zensazo.crypto.database.model.OneTimePreKeyDatabase
import me.zensazo.crypto.database.model.PreKeyDao
import me.zensazo.crypto.database.model.SenderKeyDao
import me.zensazo.crypto.database.model.SenderKeyDatabase
import me.zensazo.crypto.database.model.SessionDao
import me.zensazo.crypto.database.model.SessionDatabase
import me.zensazo.crypto.database.model.SignedPreKeyDao
import me.zensazo.crypto.database.model.SignedPreKeyDatabase
import me.zensazo.crypto.service.SignalServiceSessionStore
import me.zensazo.crypto.utils.IdentityKeyUtil
import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.IdentityKeyPair
import org.signal.libsignal.protocol.InvalidKeyIdException
import org.signal.libsignal.protocol.NoSessionException
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.ecc.Curve
import org.signal.libsignal.protocol.ecc.ECKeyPair
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord
import org.signal.libsignal.protocol.groups.state.SenderKeyStore
import org.signal.libsignal.protocol.state.IdentityKeyStore
import org.signal.libsignal.protocol.state.KyberPreKeyRecord
import org.signal.libsignal.protocol.state.KyberPreKeyStore
import org.signal.libsignal.protocol.state.PreKeyRecord
import org.signal.libsignal.protocol.state.PreKeyStore
import org.signal.libsignal.protocol.state.SessionRecord
import org.signal.libsignal.protocol.state.SignedPreKeyRecord
import org.signal.libsignal.protocol.state.SignedPreKeyStore

/**
 * Standard Base64 with padding, shared by every store so that rows written here decode with
 * decoded below.
 */
private fun ByteArray.encoded(): String = Base64.getEncoder().encodeToString(this)

private fun String.decoded(): ByteArray = Base64.getDecoder().decode(this)

/** The device's identity and the identities of its peers, trusted on first use. */
internal class IdentityKeyStoreImpl(private val context: Context, private val dao: IdentityDao) : IdentityKeyStore {

    override fun getIdentityKeyPair(): IdentityKeyPair = IdentityKeyUtil.getIdentityKeyPair(context)

    override fun getLocalRegistrationId(): Int = SecurePreferences.getLocalRegistrationId(context)

    // Returns whether a different key was already stored. With no stored key it inserts and
    // returns false; with an equal key it writes nothing and returns false; with a different key
    // it inserts the new one and returns true.
    override fun saveIdentity(address: SignalProtocolAddress, identityKey: IdentityKey): Boolean {
        val stored = getIdentity(address)
        if (stored == identityKey) return false
        dao.insert(IdentityDatabase(null, address.name, identityKey.serialize().encoded(), System.currentTimeMillis()))
        return stored != null
    }

    // direction is ignored: an address with no stored key, or with a stored key equal to the one
    // offered, is trusted either way.
    override fun isTrustedIdentity(
        address: SignalProtocolAddress,
        identityKey: IdentityKey,
        direction: IdentityKeyStore.Direction
    ): Boolean = getIdentity(address).let { it == null || it == identityKey }

    // Looks up by address name only, so all devices with one name share a single identity. The
    // stored Base64 is parsed from offset 0.
    override fun getIdentity(address: SignalProtocolAddress): IdentityKey? =
        dao.getByAddress(address.name)?.identityKey?.let { IdentityKey(it.decoded(), 0) }
}

internal class PreKeyStoreImpl(private val dao: PreKeyDao) : PreKeyStore {

    override fun loadPreKey(preKeyId: Int): PreKeyRecord {
        val row = dao.getByKeyId(preKeyId) ?: throw InvalidKeyIdException("No pre-key $preKeyId")
        // Both key columns are required here, and a row with a null key throws
        // NullPointerException.
        return PreKeyRecord(preKeyId, ECKeyPair(Curve.decodePoint(row.publicKey!!.decoded(), 0), Curve.decodePrivatePoint(row.privateKey!!.decoded())))
    }

    override fun storePreKey(preKeyId: Int, record: PreKeyRecord) {
        dao.insert(OneTimePreKeyDatabase(null, preKeyId, record.keyPair.publicKey.serialize().encoded(), record.keyPair.privateKey.serialize().encoded()))
    }

    override fun containsPreKey(preKeyId: Int): Boolean = dao.getByKeyId(preKeyId) != null

    override fun removePreKey(preKeyId: Int) = dao.deleteByKeyId(preKeyId)
}

internal class SignedPreKeyStoreImpl(private val dao: SignedPreKeyDao) : SignedPreKeyStore {

    /**
     * Rebuilds the record from its id, timestamp, decoded key pair and signature, and bad Base64
     * or bad key bytes make it throw.
     */
    private fun SignedPreKeyDatabase.toRecord() = SignedPreKeyRecord(
        keyId, timestamp,
        ECKeyPair(Curve.decodePoint(publicKey.decoded(), 0), Curve.decodePrivatePoint(privateKey.decoded())),
        signature.decoded()
    )

    override fun loadSignedPreKey(signedPreKeyId: Int): SignedPreKeyRecord =
        dao.getByKeyId(signedPreKeyId)?.toRecord() ?: throw InvalidKeyIdException("No signed pre-key $signedPreKeyId")

    /**
     * Decodes every row, so one unreadable row makes the whole call throw.
     */
    override fun loadSignedPreKeys(): List<SignedPreKeyRecord> = dao.getAll().map { it.toRecord() }

    override fun storeSignedPreKey(signedPreKeyId: Int, record: SignedPreKeyRecord) {
        dao.insert(
            SignedPreKeyDatabase(
                null, signedPreKeyId,
                record.keyPair.publicKey.serialize().encoded(),
                record.keyPair.privateKey.serialize().encoded(),
                record.signature.encoded(),
                record.timestamp
            )
        )
    }

    override fun containsSignedPreKey(signedPreKeyId: Int): Boolean = dao.getByKeyId(signedPreKeyId) != null

    override fun removeSignedPreKey(signedPreKeyId: Int) = dao.deleteByKeyId(signedPreKeyId)
}

internal class SessionStoreImpl(private val dao: SessionDao) : SignalServiceSessionStore {

    /**
     * Keyed by name and device, and null when there is no row or its record column is null.
     */
    private fun stored(address: SignalProtocolAddress): SessionRecord? =
        dao.get(address.name, address.deviceId)?.record?.let { SessionRecord(it.decoded()) }

    /**
     * A missing session yields a new, empty SessionRecord rather than null.
     */
    override fun loadSession(address: SignalProtocolAddress): SessionRecord = stored(address) ?: SessionRecord()

    /**
     * Fails at the first address with no stored record, so a returned list always has one entry
     * per address, in input order.
     */
    override fun loadExistingSessions(addresses: List<SignalProtocolAddress>): List<SessionRecord> =
        addresses.map { stored(it) ?: throw NoSessionException("No session for $it") }

    /**
     * Drops device id 1 from the devices stored for the name: rows for devices 1, 2 and 3 give [2,
     * 3].
     */
    override fun getSubDeviceSessions(name: String): List<Int> = dao.getDevices(name).filter { it != 1 }

    override fun storeSession(address: SignalProtocolAddress, record: SessionRecord) {
        dao.insert(SessionDatabase(null, address.name, address.deviceId, record.serialize().encoded()))
    }

    /**
     * A stored record counts only if it has a sender chain, and a record without one reports
     * false.
     */
    override fun containsSession(address: SignalProtocolAddress): Boolean = stored(address)?.hasSenderChain() == true

    override fun deleteSession(address: SignalProtocolAddress) = dao.deleteByAddressAndDevice(address.name, address.deviceId)

    override fun deleteAllSessions(name: String) = dao.deleteByAddress(name)

    /**
     * Archives the current state inside the record and saves it back through another insert. With
     * no stored record, nothing is written.
     */
    override fun archiveSession(address: SignalProtocolAddress) {
        stored(address)?.let {
            it.archiveCurrentState()
            storeSession(address, it)
        }
    }

    override fun deleteAllSessionData() {
        // Takes the distinct non-null addresses so deleteByAddress runs once per name: rows (a,1),
        // (a,2) and (b,1) give two deletes.
        dao.getAll().mapNotNull { it.address }.toSet().forEach { deleteAllSessions(it) }
    }

    override fun archiveAllSessions() {
        // Every row must carry an address and a device, and a null in either throws before the
        // later rows are archived.
        dao.getAll().forEach { archiveSession(SignalProtocolAddress(it.address!!, it.device!!)) }
    }
}

internal class SenderKeyStoreImpl(private val dao: SenderKeyDao) : SenderKeyStore {

    override fun storeSenderKey(sender: SignalProtocolAddress, distributionId: UUID, record: SenderKeyRecord) {
        dao.insert(SenderKeyDatabase(null, sender.name, sender.deviceId, distributionId.toString(), record.serialize().encoded()))
    }

    override fun loadSenderKey(sender: SignalProtocolAddress, distributionId: UUID): SenderKeyRecord? =
        dao.get(sender.name, sender.deviceId, distributionId.toString())?.record?.let { SenderKeyRecord(it.decoded()) }
}

internal class KyberPreKeyStoreImpl(private val dao: KyberPreKeyDao) : KyberPreKeyStore {

    override fun loadKyberPreKey(kyberPreKeyId: Int): KyberPreKeyRecord =
        dao.get(kyberPreKeyId)?.kyberPreKeyString?.let { KyberPreKeyRecord(it.decoded()) }
            ?: throw InvalidKeyIdException("No Kyber pre-key $kyberPreKeyId")

    /**
     * Rows with a null record are skipped instead of failing the call.
     */
    override fun loadKyberPreKeys(): List<KyberPreKeyRecord> =
        dao.getAll().mapNotNull { it.kyberPreKeyString?.let { key -> KyberPreKeyRecord(key.decoded()) } }

    override fun storeKyberPreKey(kyberPreKeyId: Int, record: KyberPreKeyRecord) {
        // The key id is stored widened to Long, next to the record's timestamp and its Base64
        // form.
        dao.insert(KyberPreKeyDatabase(kyberPreKeyId.toLong(), record.timestamp, record.serialize().encoded()))
    }

    override fun containsKyberPreKey(kyberPreKeyId: Int): Boolean = dao.get(kyberPreKeyId) != null

    /** One-time Kyber pre-keys are removed once used. */
    override fun markKyberPreKeyUsed(kyberPreKeyId: Int) {
        // Looks the row up by id, then passes its stored Base64 record to deleteByKey, so an
        // unknown id deletes nothing.
        dao.get(kyberPreKeyId)?.kyberPreKeyString?.let { dao.deleteByKey(it) }
    }
}
