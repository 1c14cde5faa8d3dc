package me.zensazo.crypto.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import me.zensazo.crypto.database.model.AnalyticsDao
import me.zensazo.crypto.database.model.AnalyticsDatabase
import me.zensazo.crypto.database.model.IdentityDao
import me.zensazo.crypto.database.model.IdentityDatabase
import me.zensazo.crypto.database.model.KyberPreKeyDao
import me.zensazo.crypto.database.model.KyberPreKeyDatabase
import me.zensazo.crypto.database.model.MeshDao
import me.zensazo.crypto.database.model.MeshDatabase
import me.zensazo.crypto.database.model.OneTimePreKeyDatabase
import me.zensazo.crypto.database.model.PreKeyDao
import me.zensazo.crypto.database.model.SenderKeyDao
import me.zensazo.crypto.database.model.SenderKeyDatabase
import me.zensazo.crypto.database.model.SessionDao
import me.zensazo.crypto.database.model.SessionDatabase
import me.zensazo.crypto.database.model.SignedPreKeyDao
import me.zensazo.crypto.database.model.SignedPreKeyDatabase

@Database(
    entities = [
        IdentityDatabase::class, OneTimePreKeyDatabase::class, SignedPreKeyDatabase::class,
        SessionDatabase::class, SenderKeyDatabase::class, KyberPreKeyDatabase::class,
        AnalyticsDatabase::class, MeshDatabase::class
    ],
    version = ZensazoDatabase.VERSION
)
abstract class ZensazoDatabase : RoomDatabase() {
    abstract fun gatIdentityDatabase(): IdentityDao
    abstract fun getPreKeyDao(): PreKeyDao
    abstract fun getSignedPreKeyDao(): SignedPreKeyDao
    abstract fun getSessionDao(): SessionDao
    abstract fun getSenderKeyDao(): SenderKeyDao
    abstract fun getKyberPreKeyDao(): KyberPreKeyDao
    abstract fun getAnalyticsDao(): AnalyticsDao
    abstract fun getMeshDao(): MeshDao

    /** Called by [ZensazoOpenHelperDelegate] once the database is open. */
    internal fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    companion object {
        const val VERSION = 1
        const val NAME = "zensazo.db"
    }
}
