/*
 * Implements SignedPreKeyDao: insert and deleteByKeyId each run through RoomStatements in a
 * transaction. getByKeyId and getAll share a private query helper that maps each row into a
 * SignedPreKeyDatabase and frees the cursor and the pooled query in all cases.
 */
package me.zensazo.crypto.database.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SignedPreKeyDao_Impl implements SignedPreKeyDao {
  public final RoomDatabase __db;

  public final SignedPreKeyInsertion __insertionAdapterOfSignedPreKeyDatabase;

  public final SignedPreKeyDeletion __preparedStmtOfDeleteByKeyId;

  /**
   * Each write helper is created once on the same database and reused across calls.
   */
  public SignedPreKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignedPreKeyDatabase = new SignedPreKeyInsertion(__db);
    this.__preparedStmtOfDeleteByKeyId = new SignedPreKeyDeletion(__db);
  }

  @Override
  public void insert(final SignedPreKeyDatabase signedPreKey) {
    RoomStatements.insert(__db, __insertionAdapterOfSignedPreKeyDatabase, signedPreKey);
  }

  @Override
  public SignedPreKeyDatabase getByKeyId(final int keyId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM signed_prekeys WHERE key_id = ? LIMIT 1", 1);
    _statement.bindLong(1, keyId);
    // LIMIT 1 keeps the list at zero or one entry, and zero becomes null.
    final List<SignedPreKeyDatabase> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<SignedPreKeyDatabase> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM signed_prekeys", 0));
  }

  /**
   * The statement passed in is released in finally, so a fresh one must be acquired for each call.
   */
  private List<SignedPreKeyDatabase> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row count sizes the list, and a table with no rows yields an empty list.
      final List<SignedPreKeyDatabase> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The Kotlin constructor takes non-null Strings, so a NULL in public_key, private_key or
        // signature makes it throw.
        _result.add(new SignedPreKeyDatabase(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "key_id")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "public_key")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "private_key")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "signature")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByKeyId(final int keyId) {
    // Binds the key id and lets RoomStatements run the delete and release the shared statement,
    // even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKeyId.acquire();
    _stmt.bindLong(1, keyId);
    RoomStatements.execute(__db, __preparedStmtOfDeleteByKeyId, _stmt);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
