/*
 * Rewrites every column of the mesh_queue row whose messageId equals the object's id. UPDATE OR
 * ABORT makes a constraint clash stop the statement and undo its own changes. bind fills the same
 * six values as MeshQueueInsertion, plus a seventh for the WHERE key.
 */
package me.zensazo.crypto.database.model;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MeshQueueUpdate extends EntityDeletionOrUpdateAdapter<MeshDatabase> {
  public MeshQueueUpdate(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `mesh_queue` SET `messageId` = ?,`peer_receiver` = ?,`type` = ?,`data` = ?,`metadata` = ?,`time_to_live` = ? WHERE `messageId` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, MeshDatabase value) {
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
    // Index 7 is the WHERE key and takes getId again, so index 1 sets messageId to its current
    // value. If no row has that id, nothing changes.
    stmt.bindString(7, value.getId());
  }
}
