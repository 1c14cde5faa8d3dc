/*
 * Writes one IdentityDatabase object into the identities table as a single row, and a clash on a
 * unique key replaces the old row instead of failing. createQuery supplies a statement with seven
 * placeholders, and bind fills them from the object's getters in the same column order. The result
 * is an insert-or-overwrite of the whole identity record, including its timestamps, approval flag
 * and verified flag.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class IdentityInsertion extends EntityInsertionAdapter<IdentityDatabase> {
  public IdentityInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `identities` (`_id`,`address`,`key`,`timestamp`,`first_use`,`nonblocking_approval`,`verified`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, IdentityDatabase value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getAddress() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getAddress());
    }
    if (value.getIdentityKey() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getIdentityKey());
    }
    if (value.getTimestamp() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getTimestamp());
    }
    if (value.getFirstUse() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, value.getFirstUse());
    }
    if (value.getNonblockingApproval() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getNonblockingApproval());
    }
    if (value.getVerified() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getVerified());
    }
  }
}
