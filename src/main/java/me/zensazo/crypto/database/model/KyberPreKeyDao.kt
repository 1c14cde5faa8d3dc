package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A Kyber pre-key record (Base64) under its key id. */
@Entity(tableName = "ky_ber_pre_key_tb")
data class KyberPreKeyDatabase(
    @PrimaryKey @ColumnInfo(name = "_id") val id: Long?,
    val timestamp: Long,
    @ColumnInfo(name = "ky_ber_pre_key") val kyberPreKeyString: String?
)

@Dao
interface KyberPreKeyDao {
    fun insert(kyberPreKey: KyberPreKeyDatabase)
    fun get(id: Int): KyberPreKeyDatabase?
    fun getAll(): List<KyberPreKeyDatabase>
    fun deleteByKey(kyberPreKeyString: String)
}
