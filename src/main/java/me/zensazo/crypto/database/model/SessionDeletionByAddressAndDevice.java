/*
 * Holds a reusable statement that removes sessions rows matching both bound arguments, address at
 * index 1 and device at index 2. Rows for that address's other devices stay in place.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionDeletionByAddressAndDevice extends SharedSQLiteStatement {
  public SessionDeletionByAddressAndDevice(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM sessions WHERE address = ? AND device = ?";
    return _query;
  }
}
