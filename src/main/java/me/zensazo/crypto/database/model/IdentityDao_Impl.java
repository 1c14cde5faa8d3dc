package me.zensazo.crypto.database.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class IdentityDao_Impl implements IdentityDao {
  public final RoomDatabase __db;

  public final IdentityInsertion __insertionAdapterOfIdentityDatabase;

  public IdentityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIdentityDatabase = new IdentityInsertion(__db);
  }

  @Override
  public void insert(final IdentityDatabase identity) {
    RoomStatements.insert(__db, __insertionAdapterOfIdentityDatabase, identity);
  }

  @Override
  public IdentityDatabase getByAddress(final String address) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM identities WHERE address = ? LIMIT 1", 1);
    _statement.bindString(1, address);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new IdentityDatabase(
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "address")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "first_use")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "nonblocking_approval")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "verified")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
