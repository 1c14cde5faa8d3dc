/*
 * Declares the sessions row and the DAO that stores session rows, reads one by address and device
 * or reads all of them, lists the devices stored for an address, and deletes by address with or
 * without a device.
 */
package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A Signal session record (Base64), one row per address and device. */
@Entity(tableName = "sessions")
data class SessionDatabase(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") val id: Long? = null,
    val address: String?,
    val device: Int?,
    val record: String?
)

@Dao
interface SessionDao {
    fun insert(session: SessionDatabase)
    fun get(address: String, device: Int): SessionDatabase?
    fun getAll(): List<SessionDatabase>
    fun getDevices(address: String): List<Int>
    fun deleteByAddressAndDevice(address: String, device: Int)
    fun deleteByAddress(address: String)
}
