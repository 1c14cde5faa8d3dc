package me.zensazo.crypto.database.model;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/** The write steps every DAO of the database runs, each in its own transaction. */
final class RoomStatements {
  private RoomStatements() {
  }

  static <T> void insert(final RoomDatabase __db, final EntityInsertionAdapter<T> _adapter, final T _entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _adapter.insert(_entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  static <T> void update(final RoomDatabase __db, final EntityDeletionOrUpdateAdapter<T> _adapter, final T _entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _adapter.handle(_entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** Runs a shared statement whose arguments are bound, then hands it back to be reused. */
  static void execute(final RoomDatabase __db, final SharedSQLiteStatement _shared, final SupportSQLiteStatement _stmt) {
    __db.assertNotSuspendingTransaction();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      _shared.release(_stmt);
    }
  }
}
