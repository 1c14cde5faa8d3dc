/*
 * Holds a reusable statement that removes every one_time_prekeys row whose key_id matches the
 * single bound argument.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class OneTimePreKeyDeletion extends SharedSQLiteStatement {
  public OneTimePreKeyDeletion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM one_time_prekeys WHERE key_id = ?";
    return _query;
  }
}
