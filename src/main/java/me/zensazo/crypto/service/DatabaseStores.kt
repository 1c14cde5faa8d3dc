/*
 * Thin stores that forward to Room DAOs taken from the shared database wrapper: MeshStoreImpl
 * queues mesh messages and AnalyticsStoreImpl keeps daily counters. Apart from deleteMeshList,
 * each method makes a single DAO call.
 */
package me.zensazo.crypto.service

import java.util.concurrent.TimeUnit
import me.zensazo.crypto.database.ZensazoDatabaseWrapper
import me.zensazo.crypto.database.model.AnalyticsDatabase
import me.zensazo.crypto.database.model.MeshDatabase

internal class MeshStoreImpl(databaseWrapper: ZensazoDatabaseWrapper) : MeshStore {
    private val database = databaseWrapper.database
    /**
     * The database is kept alongside the DAO because deleteMeshList needs its transaction.
     */
    private val dao = database.getMeshDao()

    override fun storeMeshMessage(message: MeshDatabase) = dao.insert(message)

    override fun getMeshMessage(messageId: String): MeshDatabase? = dao.get(messageId)

    override fun updateMeshMessage(message: MeshDatabase) = dao.update(message)

    override fun getAllMeshStored(): List<MeshDatabase> = dao.getAll()

    override fun getMeshMessagesForUserId(userId: String): List<MeshDatabase> = dao.getForReceiver(userId)

    override fun deleteMeshMessage(messageId: String) = dao.deleteById(messageId)

    override fun deleteAllMeshMessages() = dao.deleteAll()

    /**
     * Each deleteById opens its own transaction nested inside runInTransaction, so the whole list
     * commits together. An exception partway through leaves the outer transaction unmarked, and
     * the earlier deletes roll back with it.
     */
    override fun deleteMeshList(meshMessageList: List<String>) =
        database.runInTransaction { meshMessageList.forEach { dao.deleteById(it) } }
}

/** Counters per day; the day is its start in epoch millis (UTC). */
internal class AnalyticsStoreImpl(databaseWrapper: ZensazoDatabaseWrapper) : AnalyticsStore {
    private val dao = databaseWrapper.database.getAnalyticsDao()

    /**
     * Removes the time of day: at 90,000,000 ms, 90,000,000 % 86,400,000 = 3,600,000, which gives
     * 86,400,000.
     */
    private fun today(): Long = System.currentTimeMillis().let { it - it % TimeUnit.DAYS.toMillis(1) }

    /**
     * The clock is read on every call, so an increment made after midnight UTC goes to the next
     * day's value.
     */
    override fun addNewDirectReceived() = dao.increment(AnalyticsDatabase.DIRECT_RECEIVED, today())

    override fun addNewDirectSent() = dao.increment(AnalyticsDatabase.DIRECT_SENT, today())

    override fun addNewMeshReceived() = dao.increment(AnalyticsDatabase.MESH_RECEIVED, today())

    override fun addNewMeshSent() = dao.increment(AnalyticsDatabase.MESH_SENT, today())

    override fun addNewBroadcastReceived() = dao.increment(AnalyticsDatabase.BROADCAST_RECEIVED, today())

    override fun addNewBroadcastSent() = dao.increment(AnalyticsDatabase.BROADCAST_SENT, today())

    override fun getAnalyticsData(): List<AnalyticsDatabase> = dao.getAll()

    override fun getAnalyticsByDate(date: Long): AnalyticsDatabase? = dao.getByDate(date)

    override fun deleteAnalyticsData() = dao.deleteAll()
}
