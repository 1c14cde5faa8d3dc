/*
 * Declares storage for MeshDatabase messages: store, update or fetch one by message id, list all
 * or by user id, and delete one, a list of ids, or all.
 */
package me.zensazo.crypto.service

import me.zensazo.crypto.database.model.MeshDatabase

interface MeshStore {
    fun storeMeshMessage(message: MeshDatabase)
    fun getMeshMessage(messageId: String): MeshDatabase?
    fun updateMeshMessage(message: MeshDatabase)
    fun getAllMeshStored(): List<MeshDatabase>
    fun getMeshMessagesForUserId(userId: String): List<MeshDatabase>
    fun deleteMeshMessage(messageId: String)
    fun deleteAllMeshMessages()
    fun deleteMeshList(meshMessageList: List<String>)
}
