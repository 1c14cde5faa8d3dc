/*
 * Holds a reusable statement that removes every ky_ber_pre_key_tb row whose ky_ber_pre_key column
 * equals the one bound argument, so any duplicates of that value go together.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class KyberPreKeyDeletion extends SharedSQLiteStatement {
  public KyberPreKeyDeletion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM ky_ber_pre_key_tb WHERE ky_ber_pre_key = ?";
    return _query;
  }
}
