/*
 * Declares operations that record direct, mesh and broadcast messages sent or received, read
 * AnalyticsDatabase records (all, or one by date) and delete them.
 */
package me.zensazo.crypto.service

import me.zensazo.crypto.database.model.AnalyticsDatabase

interface AnalyticsStore {
    fun addNewDirectReceived()
    fun addNewDirectSent()
    fun addNewMeshReceived()
    fun addNewMeshSent()
    fun addNewBroadcastReceived()
    fun addNewBroadcastSent()
    fun getAnalyticsData(): List<AnalyticsDatabase>
    fun getAnalyticsByDate(date: Long): AnalyticsDatabase?
    fun deleteAnalyticsData()
}
