package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A remote identity key (Base64), one row per address. */
@Entity(tableName = "identities")
data class IdentityDatabase(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long? = null,
    val address: String?,
    @ColumnInfo(name = "key") val identityKey: String?,
    val timestamp: Long?,
    @ColumnInfo(name = "first_use") val firstUse: Int? = null,
    @ColumnInfo(name = "nonblocking_approval") val nonblockingApproval: Int? = null,
    val verified: Int? = null
)

@Dao
interface IdentityDao {
    fun insert(identity: IdentityDatabase)
    fun getByAddress(address: String): IdentityDatabase?
}
