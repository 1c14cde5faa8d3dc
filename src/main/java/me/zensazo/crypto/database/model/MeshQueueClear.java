/*
 * Holds a reusable statement with no WHERE clause and no arguments, so each run empties the whole
 * mesh_queue table.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MeshQueueClear extends SharedSQLiteStatement {
  public MeshQueueClear(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM mesh_queue";
    return _query;
  }
}
