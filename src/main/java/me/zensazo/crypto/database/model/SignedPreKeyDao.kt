package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A signed pre-key; keys and signature are Base64. */
@Entity(tableName = "signed_prekeys")
data class SignedPreKeyDatabase(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long? = null,
    @ColumnInfo(name = "key_id") val keyId: Int,
    @ColumnInfo(name = "public_key") val publicKey: String,
    @ColumnInfo(name = "private_key") val privateKey: String,
    val signature: String,
    val timestamp: Long
)

@Dao
interface SignedPreKeyDao {
    fun insert(signedPreKey: SignedPreKeyDatabase)
    /**
     * Null when no row has that key id.
     */
    fun getByKeyId(keyId: Int): SignedPreKeyDatabase?
    fun getAll(): List<SignedPreKeyDatabase>
    fun deleteByKeyId(keyId: Int)
}
