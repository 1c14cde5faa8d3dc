package me.zensazo.crypto.database

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

/** Creates and opens the schema of [ZensazoDatabase]. */
class ZensazoOpenHelperDelegate(private val database: ZensazoDatabase) : RoomOpenHelper.Delegate(ZensazoDatabase.VERSION) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `identities` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT UNIQUE, `key` TEXT, `timestamp` INTEGER, `first_use` INTEGER, `nonblocking_approval` INTEGER, `verified` INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `one_time_prekeys` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `key_id` INTEGER UNIQUE, `public_key` TEXT, `private_key` TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `signed_prekeys` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `key_id` INTEGER NOT NULL UNIQUE, `public_key` TEXT NOT NULL, `private_key` TEXT NOT NULL, `signature` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT, `device` INTEGER, `record` TEXT, UNIQUE(`address`, `device`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `sender_key` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `address` TEXT, `device` INTEGER, `distributionId` TEXT, `record` TEXT, UNIQUE(`address`, `device`, `distributionId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ky_ber_pre_key_tb` (`_id` INTEGER PRIMARY KEY, `timestamp` INTEGER NOT NULL, `ky_ber_pre_key` TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `analytics` (`date` INTEGER NOT NULL PRIMARY KEY, `direct_sent` INTEGER NOT NULL DEFAULT 0, `direct_received` INTEGER NOT NULL DEFAULT 0, `mesh_sent` INTEGER NOT NULL DEFAULT 0, `mesh_received` INTEGER NOT NULL DEFAULT 0, `broadcast_sent` INTEGER NOT NULL DEFAULT 0, `broadcast_received` INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `mesh_queue` (`messageId` TEXT NOT NULL PRIMARY KEY, `peer_receiver` TEXT, `type` INTEGER, `data` BLOB, `metadata` BLOB, `time_to_live` INTEGER NOT NULL)")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        listOf("identities", "one_time_prekeys", "signed_prekeys", "sessions", "sender_key", "ky_ber_pre_key_tb", "analytics", "mesh_queue")
            .forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.onOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {}

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
}
