/*
 * Writes a OneTimePreKeyDatabase object as one row of one_time_prekeys, and a clash on a unique
 * key replaces the old row. bind maps the id, key id and the two key strings to placeholders 1 to
 * 4, in the order createQuery lists them.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class OneTimePreKeyInsertion extends EntityInsertionAdapter<OneTimePreKeyDatabase> {
  public OneTimePreKeyInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `one_time_prekeys` (`_id`,`key_id`,`public_key`,`private_key`) VALUES (?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, OneTimePreKeyDatabase value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    if (value.getKeyId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getKeyId());
    }
    if (value.getPublicKey() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getPublicKey());
    }
    if (value.getPrivateKey() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getPrivateKey());
    }
  }
}
