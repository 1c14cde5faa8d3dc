package me.zensazo.crypto.database.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsDao_Impl implements AnalyticsDao {
  public final RoomDatabase __db;

  public AnalyticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * The row is created and the counter raised in one transaction, so parallel calls each count.
   * The counter name is one of the entity's column constants; the date is a bound value.
   */
  @Override
  public void increment(final String counter, final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteDatabase _db = __db.getOpenHelper().getWritableDatabase();
    __db.beginTransaction();
    try {
      _db.execSQL("INSERT OR IGNORE INTO analytics (date) VALUES (?)", new Object[] {date});
      _db.execSQL("UPDATE analytics SET `" + counter + "` = `" + counter + "` + 1 WHERE date = ?", new Object[] {date});
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AnalyticsDatabase> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM analytics", 0));
  }

  @Override
  public AnalyticsDatabase getByDate(final long date) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM analytics WHERE date = ? LIMIT 1", 1);
    _statement.bindLong(1, date);
    final List<AnalyticsDatabase> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<AnalyticsDatabase> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AnalyticsDatabase> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new AnalyticsDatabase(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.DIRECT_SENT)),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.DIRECT_RECEIVED)),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.MESH_SENT)),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.MESH_RECEIVED)),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.BROADCAST_SENT)),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, AnalyticsDatabase.BROADCAST_RECEIVED))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM analytics");
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
