package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A one-time pre-key; the keys are Base64 of their serialized form. */
@Entity(tableName = "one_time_prekeys")
data class OneTimePreKeyDatabase(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long? = null,
    @ColumnInfo(name = "key_id") val keyId: Int?,
    @ColumnInfo(name = "public_key") val publicKey: String?,
    @ColumnInfo(name = "private_key") val privateKey: String?
)

@Dao
interface PreKeyDao {
    fun insert(preKey: OneTimePreKeyDatabase)
    /**
     * Null when no row has that key id.
     */
    fun getByKeyId(keyId: Int): OneTimePreKeyDatabase?
    fun deleteByKeyId(keyId: Int)
}
