package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A mesh message kept for forwarding until [timeToLive] (epoch millis). */
@Entity(tableName = "mesh_queue")
data class MeshDatabase(
    @PrimaryKey @ColumnInfo(name = "messageId") val id: String,
    @ColumnInfo(name = "peer_receiver") var idReceiver: String?,
    @ColumnInfo(name = "type") var messageType: Int?,
    @ColumnInfo(name = "data") var messageData: ByteArray?,
    @ColumnInfo(name = "metadata") var messageMetaData: ByteArray?,
    @ColumnInfo(name = "time_to_live") var timeToLive: Long
)

@Dao
interface MeshDao {
    fun insert(message: MeshDatabase)
    fun update(message: MeshDatabase)
    fun get(messageId: String): MeshDatabase?
    fun getAll(): List<MeshDatabase>
    fun getForReceiver(receiverId: String): List<MeshDatabase>
    fun deleteById(messageId: String)
    fun deleteAll()
}
