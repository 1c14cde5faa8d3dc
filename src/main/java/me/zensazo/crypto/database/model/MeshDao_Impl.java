/*
 * Implements MeshDao over the mesh_queue table. Inserts and updates go through RoomStatements with
 * the adapters built in the constructor, and the two deletes bind their arguments into shared
 * statements that RoomStatements runs and releases. All three reads hand a pooled RoomSQLiteQuery
 * to the private query helper, which maps each row into a MeshDatabase and frees the cursor and
 * the query in every case.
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

public final class MeshDao_Impl implements MeshDao {
  public final RoomDatabase __db;

  public final MeshQueueInsertion __insertionAdapterOfMeshDatabase;

  public final MeshQueueUpdate __updateAdapterOfMeshDatabase;

  public final MeshQueueDeletionById __preparedStmtOfDeleteById;

  public final MeshQueueClear __preparedStmtOfDeleteAll;

  /**
   * Builds one adapter or shared statement per write, all on the same database, and keeps them so
   * that every later call reuses them.
   */
  public MeshDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeshDatabase = new MeshQueueInsertion(__db);
    this.__updateAdapterOfMeshDatabase = new MeshQueueUpdate(__db);
    this.__preparedStmtOfDeleteById = new MeshQueueDeletionById(__db);
    this.__preparedStmtOfDeleteAll = new MeshQueueClear(__db);
  }

  @Override
  public void insert(final MeshDatabase message) {
    RoomStatements.insert(__db, __insertionAdapterOfMeshDatabase, message);
  }

  @Override
  public void update(final MeshDatabase message) {
    RoomStatements.update(__db, __updateAdapterOfMeshDatabase, message);
  }

  @Override
  public MeshDatabase get(final String messageId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mesh_queue WHERE messageId = ? LIMIT 1", 1);
    _statement.bindString(1, messageId);
    final List<MeshDatabase> _result = query(_statement);
    // LIMIT 1 caps the list at one row, so an empty list means no message has that id and null is
    // returned.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<MeshDatabase> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM mesh_queue", 0));
  }

  @Override
  public List<MeshDatabase> getForReceiver(final String receiverId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mesh_queue WHERE peer_receiver = ?", 1);
    _statement.bindString(1, receiverId);
    return query(_statement);
  }

  /**
   * Callers hand over a freshly acquired query, and it is released here, so it must not be used
   * after this returns.
   */
  private List<MeshDatabase> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The type index is looked up once because each row reads it twice: isNull first, since
      // getInt cannot report SQL NULL, then getInt.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Sized from the row count, so a query that matches nothing returns an empty list, never
      // null.
      final List<MeshDatabase> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new MeshDatabase(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "messageId")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "peer_receiver")),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getInt(_cursorIndexOfType),
            _cursor.getBlob(CursorUtil.getColumnIndexOrThrow(_cursor, "data")),
            _cursor.getBlob(CursorUtil.getColumnIndexOrThrow(_cursor, "metadata")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "time_to_live"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final String messageId) {
    // The shared statement is bound here, and RoomStatements.execute releases it even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindString(1, messageId);
    RoomStatements.execute(__db, __preparedStmtOfDeleteById, _stmt);
  }

  @Override
  public void deleteAll() {
    RoomStatements.execute(__db, __preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }


  /**
   * Empty, because every column maps directly to a String, Integer, long or byte array.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
