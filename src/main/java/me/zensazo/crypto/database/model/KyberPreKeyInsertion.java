/*
 * Writes a KyberPreKeyDatabase object as one row of ky_ber_pre_key_tb, and a clash on a unique key
 * replaces the old row. bind maps the id, timestamp and key string to placeholders 1 to 3, in the
 * column order createQuery lists.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KyberPreKeyInsertion extends EntityInsertionAdapter<KyberPreKeyDatabase> {
  public KyberPreKeyInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `ky_ber_pre_key_tb` (`_id`,`timestamp`,`ky_ber_pre_key`) VALUES (?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, KyberPreKeyDatabase value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    // Unlike the id and key string, the timestamp has no null branch, so it is always written as
    // an integer and never as SQL NULL.
    stmt.bindLong(2, value.getTimestamp());
    if (value.getKyberPreKeyString() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getKyberPreKeyString());
    }
  }
}
