/*
 * Writes a SessionDatabase object as one row of sessions, and a clash on a unique key replaces the
 * old row instead of failing. createQuery lists four columns, and bind fills them in that same
 * order.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SessionInsertion extends EntityInsertionAdapter<SessionDatabase> {
  public SessionInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `sessions` (`_id`,`address`,`device`,`record`) VALUES (?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, SessionDatabase value) {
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
    if (value.getDevice() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getDevice());
    }
    if (value.getRecord() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getRecord());
    }
  }
}
