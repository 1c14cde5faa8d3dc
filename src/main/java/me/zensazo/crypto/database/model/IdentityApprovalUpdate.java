/*
 * Holds a reusable update that sets nonblocking_approval on the identities row with the given _id;
 * the caller binds the new value at index 1 and the id at index 2.
 */
package me.zensazo.crypto.database.model;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class IdentityApprovalUpdate extends SharedSQLiteStatement {
  public IdentityApprovalUpdate(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE identities SET nonblocking_approval = ? WHERE _id = ?";
    return _query;
  }
}
