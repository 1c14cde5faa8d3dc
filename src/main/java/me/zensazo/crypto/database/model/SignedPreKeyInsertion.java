/*
 * Writes a SignedPreKeyDatabase object as one row of signed_prekeys, and a clash on a unique key
 * replaces the old row. bind fills the six placeholders in createQuery's column order.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SignedPreKeyInsertion extends EntityInsertionAdapter<SignedPreKeyDatabase> {
  public SignedPreKeyInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `signed_prekeys` (`_id`,`key_id`,`public_key`,`private_key`,`signature`,`timestamp`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, SignedPreKeyDatabase value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    // Only the id has a null branch. The key id, both keys, the signature and the timestamp are
    // bound directly, so each reaches the row as a concrete value and never as SQL NULL.
    stmt.bindLong(2, value.getKeyId());
    stmt.bindString(3, value.getPublicKey());
    stmt.bindString(4, value.getPrivateKey());
    stmt.bindString(5, value.getSignature());
    stmt.bindLong(6, value.getTimestamp());
  }
}
