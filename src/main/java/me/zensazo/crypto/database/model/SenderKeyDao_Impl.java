/*
 * Implements SenderKeyDao: insert goes through RoomStatements in its own transaction, and get
 * finds at most one sender_key row where address, device and distributionId all match, mapping
 * that row by hand from the cursor.
 */
package me.zensazo.crypto.database.model;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class SenderKeyDao_Impl implements SenderKeyDao {
  public final RoomDatabase __db;

  public final SenderKeyInsertion __insertionAdapterOfSenderKeyDatabase;

  public SenderKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenderKeyDatabase = new SenderKeyInsertion(__db);
  }

  @Override
  public void insert(final SenderKeyDatabase senderKey) {
    RoomStatements.insert(__db, __insertionAdapterOfSenderKeyDatabase, senderKey);
  }

  @Override
  public SenderKeyDatabase get(final String address, final int device, final String distributionId) {
    // There are three placeholders, bound in the order they appear: address, then device as a
    // long, then distributionId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sender_key WHERE address = ? AND device = ? AND distributionId = ? LIMIT 1", 3);
    _statement.bindString(1, address);
    _statement.bindLong(2, device);
    _statement.bindString(3, distributionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No match returns null, and the finally block still closes the cursor and releases the
      // pooled query.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Each column index is looked up by name, so a missing column throws instead of reading the
      // wrong field.
      return new SenderKeyDatabase(
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "address")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "device")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "distributionId")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "record")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty, because none of these columns needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
