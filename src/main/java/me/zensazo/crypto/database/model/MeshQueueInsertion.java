/*
 * Writes a MeshDatabase object into mesh_queue as one row, and a clash on a unique key replaces
 * the old row rather than failing. createQuery lists six columns and bind fills them from the
 * object's getters in that order. The message data and metadata are stored as raw byte BLOBs.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MeshQueueInsertion extends EntityInsertionAdapter<MeshDatabase> {
  public MeshQueueInsertion(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `mesh_queue` (`messageId`,`peer_receiver`,`type`,`data`,`metadata`,`time_to_live`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, MeshDatabase value) {
    // The message id and time to live have no null branch, so they always get a concrete value.
    // The receiver, type and both byte payloads can each become SQL NULL.
    stmt.bindString(1, value.getId());
    if (value.getIdReceiver() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getIdReceiver());
    }
    if (value.getMessageType() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getMessageType());
    }
    if (value.getMessageData() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindBlob(4, value.getMessageData());
    }
    if (value.getMessageMetaData() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindBlob(5, value.getMessageMetaData());
    }
    stmt.bindLong(6, value.getTimeToLive());
  }
}
