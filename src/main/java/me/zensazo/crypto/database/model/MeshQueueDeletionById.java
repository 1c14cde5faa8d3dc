/*
 * Holds a reusable statement that removes the mesh_queue rows whose messageId matches the one
 * bound argument; an id that is absent changes nothing.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MeshQueueDeletionById extends SharedSQLiteStatement {
  public MeshQueueDeletionById(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM mesh_queue WHERE messageId = ?";
    return _query;
  }
}
