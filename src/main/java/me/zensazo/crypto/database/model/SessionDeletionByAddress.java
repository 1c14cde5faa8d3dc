/*
 * Holds a reusable statement that removes the sessions rows for the bound address across all
 * devices, unlike SessionDeletionByAddressAndDevice, which also filters by device.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionDeletionByAddress extends SharedSQLiteStatement {
  public SessionDeletionByAddress(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM sessions WHERE address = ?";
    return _query;
  }
}
