/*
 * Implements SessionDao over the sessions table. Writes go through RoomStatements, and the two
 * deletes bind their arguments into shared statements that RoomStatements runs and releases. get,
 * getAll and getDevices all pass a pooled query to the private query helper, which turns each row
 * into a SessionDatabase and releases the cursor and the query when done. getDevices then keeps
 * only each row's device.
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

public final class SessionDao_Impl implements SessionDao {
  public final RoomDatabase __db;

  public final SessionInsertion __insertionAdapterOfSessionDatabase;

  public final SessionDeletionByAddressAndDevice __preparedStmtOfDeleteByAddressAndDevice;

  public final SessionDeletionByAddress __preparedStmtOfDeleteByAddress;

  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionDatabase = new SessionInsertion(__db);
    this.__preparedStmtOfDeleteByAddressAndDevice = new SessionDeletionByAddressAndDevice(__db);
    this.__preparedStmtOfDeleteByAddress = new SessionDeletionByAddress(__db);
  }

  @Override
  public void insert(final SessionDatabase session) {
    RoomStatements.insert(__db, __insertionAdapterOfSessionDatabase, session);
  }

  @Override
  public SessionDatabase get(final String address, final int device) {
    // Matches on address and device together, and LIMIT 1 means a second matching row is never
    // returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE address = ? AND device = ? LIMIT 1", 2);
    _statement.bindString(1, address);
    _statement.bindLong(2, device);
    final List<SessionDatabase> _result = query(_statement);
    // An empty list means there is no session for that address and device, and this is reported as
    // null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<SessionDatabase> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM sessions", 0));
  }

  @Override
  public List<Integer> getDevices(final String address) {
    final List<Integer> _result = new ArrayList<>();
    // Reuses the full-row mapping and takes the device from each row afterwards, so two rows with
    // the same device give two entries. For example, rows (a,1), (a,2) and (b,1) give [1, 2] for
    // address a.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE address = ?", 1);
    _statement.bindString(1, address);
    for (SessionDatabase _item : query(_statement)) {
      _result.add(_item.getDevice());
    }
    return _result;
  }

  /**
   * Takes ownership of the statement: it is released in finally, so callers must not reuse it.
   */
  private List<SessionDatabase> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SessionDatabase> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SessionDatabase(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "address")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "device")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "record"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByAddressAndDevice(final String address, final int device) {
    // Binds address first and device second, then RoomStatements.execute runs the statement and
    // releases it even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddressAndDevice.acquire();
    _stmt.bindString(1, address);
    _stmt.bindLong(2, device);
    RoomStatements.execute(__db, __preparedStmtOfDeleteByAddressAndDevice, _stmt);
  }

  @Override
  public void deleteByAddress(final String address) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddress.acquire();
    _stmt.bindString(1, address);
    RoomStatements.execute(__db, __preparedStmtOfDeleteByAddress, _stmt);
  }


  /**
   * Empty, because every column maps to a plain type.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
