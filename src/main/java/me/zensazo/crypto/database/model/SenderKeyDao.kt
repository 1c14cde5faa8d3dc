package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A sender key record (Base64), one row per address, device and distribution id. */
@Entity(tableName = "sender_key")
data class SenderKeyDatabase(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long? = null,
    val address: String?,
    val device: Int?,
    val distributionId: String?,
    val record: String?
)

@Dao
interface SenderKeyDao {
    fun insert(senderKey: SenderKeyDatabase)
    fun get(address: String, device: Int, distributionId: String): SenderKeyDatabase?
}
