package me.zensazo.crypto.database.model

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The message counters of one day; [date] is the day's start in epoch millis (UTC). */
@Entity(tableName = "analytics")
data class AnalyticsDatabase(
    @PrimaryKey val date: Long,
    @ColumnInfo(name = DIRECT_SENT) val directMessagesSent: Int?,
    @ColumnInfo(name = DIRECT_RECEIVED) val directMessagesReceived: Int?,
    @ColumnInfo(name = MESH_SENT) val meshMessagesSent: Int?,
    @ColumnInfo(name = MESH_RECEIVED) val meshMessagesReceived: Int?,
    @ColumnInfo(name = BROADCAST_SENT) val broadcastMessagesSent: Int?,
    @ColumnInfo(name = BROADCAST_RECEIVED) val broadcastMessagesReceived: Int?
) {
    companion object {
        const val DIRECT_SENT = "direct_sent"
        const val DIRECT_RECEIVED = "direct_received"
        const val MESH_SENT = "mesh_sent"
        const val MESH_RECEIVED = "mesh_received"
        const val BROADCAST_SENT = "broadcast_sent"
        const val BROADCAST_RECEIVED = "broadcast_received"
    }
}

@Dao
interface AnalyticsDao {
    /** Adds one to [counter] (one of the column names above) in the row of [date], creating it. */
    fun increment(counter: String, date: Long)
    fun getAll(): List<AnalyticsDatabase>
    fun getByDate(date: Long): AnalyticsDatabase?
    fun deleteAll()
}
