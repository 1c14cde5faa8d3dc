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

public final class KyberPreKeyDao_Impl implements KyberPreKeyDao {
  public final RoomDatabase __db;

  public final KyberPreKeyInsertion __insertionAdapterOfKyberPreKeyDatabase;

  public final KyberPreKeyDeletion __preparedStmtOfDeleteByKey;

  public KyberPreKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKyberPreKeyDatabase = new KyberPreKeyInsertion(__db);
    this.__preparedStmtOfDeleteByKey = new KyberPreKeyDeletion(__db);
  }

  @Override
  public void insert(final KyberPreKeyDatabase kyberPreKey) {
    RoomStatements.insert(__db, __insertionAdapterOfKyberPreKeyDatabase, kyberPreKey);
  }

  @Override
  public KyberPreKeyDatabase get(final int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ky_ber_pre_key_tb WHERE _id = ? LIMIT 1", 1);
    _statement.bindLong(1, id);
    final List<KyberPreKeyDatabase> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<KyberPreKeyDatabase> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ky_ber_pre_key_tb", 0));
  }

  private List<KyberPreKeyDatabase> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<KyberPreKeyDatabase> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new KyberPreKeyDatabase(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ky_ber_pre_key"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByKey(final String kyberPreKeyString) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    _stmt.bindString(1, kyberPreKeyString);
    RoomStatements.execute(__db, __preparedStmtOfDeleteByKey, _stmt);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
