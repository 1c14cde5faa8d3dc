/*
 * Implements PreKeyDao: insert and delete-by-key-id each run through RoomStatements in a
 * transaction, while getByKeyId reads at most one row straight from a cursor.
 */
package me.zensazo.crypto.database.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class PreKeyDao_Impl implements PreKeyDao {
  public final RoomDatabase __db;

  public final OneTimePreKeyInsertion __insertionAdapterOfOneTimePreKeyDatabase;

  public final OneTimePreKeyDeletion __preparedStmtOfDeleteByKeyId;

  public PreKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOneTimePreKeyDatabase = new OneTimePreKeyInsertion(__db);
    this.__preparedStmtOfDeleteByKeyId = new OneTimePreKeyDeletion(__db);
  }

  @Override
  public void insert(final OneTimePreKeyDatabase preKey) {
    RoomStatements.insert(__db, __insertionAdapterOfOneTimePreKeyDatabase, preKey);
  }

  @Override
  public OneTimePreKeyDatabase getByKeyId(final int keyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM one_time_prekeys WHERE key_id = ? LIMIT 1", 1);
    // The int key id is bound as a long, which SQLite compares against the integer key_id column.
    _statement.bindLong(1, keyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty cursor means no pre-key has that id, and the finally block still closes the
      // cursor and releases the statement.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Only the first row is read, and LIMIT 1 means no second matching row is ever fetched.
      return new OneTimePreKeyDatabase(
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "key_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "public_key")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "private_key")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByKeyId(final int keyId) {
    // Acquires the shared delete statement and binds the key id, then RoomStatements.execute runs
    // the statement and releases it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKeyId.acquire();
    _stmt.bindLong(1, keyId);
    RoomStatements.execute(__db, __preparedStmtOfDeleteByKeyId, _stmt);
  }

  /**
   * Empty, because all four columns map to plain types.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
