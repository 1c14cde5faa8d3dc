/*
 * Provides the concrete Room database behind the crypto store. It builds the SQLite open helper,
 * registers eight tables with the invalidation tracker, wipes them all on request, and hands out
 * one lazily created DAO per table group. The open helper comes from the configured factory,
 * wrapped in a RoomOpenHelper that drives schema creation and checks. Each DAO getter builds its
 * DAO on first call while holding the lock on this instance, then caches it in a volatile field so
 * later calls skip the lock. No auto-migrations or migration specs are declared.
 */
package me.zensazo.crypto.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zensazo.crypto.database.model.AnalyticsDao;
import me.zensazo.crypto.database.model.AnalyticsDao_Impl;
import me.zensazo.crypto.database.model.IdentityDao;
import me.zensazo.crypto.database.model.IdentityDao_Impl;
import me.zensazo.crypto.database.model.KyberPreKeyDao;
import me.zensazo.crypto.database.model.KyberPreKeyDao_Impl;
import me.zensazo.crypto.database.model.MeshDao;
import me.zensazo.crypto.database.model.MeshDao_Impl;
import me.zensazo.crypto.database.model.PreKeyDao;
import me.zensazo.crypto.database.model.PreKeyDao_Impl;
import me.zensazo.crypto.database.model.SenderKeyDao;
import me.zensazo.crypto.database.model.SenderKeyDao_Impl;
import me.zensazo.crypto.database.model.SessionDao;
import me.zensazo.crypto.database.model.SessionDao_Impl;
import me.zensazo.crypto.database.model.SignedPreKeyDao;
import me.zensazo.crypto.database.model.SignedPreKeyDao_Impl;

/**
 * Every DAO shares this database object, so they all use its open helper, transactions and
 * invalidation tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZensazoDatabase_Impl extends ZensazoDatabase {
  // Null until gatIdentityDatabase first runs; volatile so a thread reading it outside the lock
  // sees a fully built DAO.
  public volatile IdentityDao_Impl identityDao;

  public volatile PreKeyDao_Impl preKeyDao;

  public volatile SignedPreKeyDao_Impl signedPreKeyDao;

  public volatile SessionDao_Impl sessionDao;

  public volatile SenderKeyDao_Impl senderKeyDao;

  public volatile KyberPreKeyDao_Impl kyberPreKeyDao;

  public volatile AnalyticsDao_Impl analyticsDao;

  public volatile MeshDao_Impl meshDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // RoomOpenHelper compares these two hash strings with the one stored in an existing file to
    // decide whether the schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new ZensazoOpenHelperDelegate(this),
        "8323d5b40df4d1b13d5cfd2c2fa76100", "6ef123df77d8c1e18b2957db9e008ea5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration decides the concrete helper; this method only supplies
    // the name, context and callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only writes to these eight named tables notify observers, so a new table must be added here
    // too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "identities","one_time_prekeys","sessions","signed_prekeys","sender_key","ky_ber_pre_key_tb","analytics","mesh_queue");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction: if any throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `identities`");
      _db.execSQL("DELETE FROM `one_time_prekeys`");
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `signed_prekeys`");
      _db.execSQL("DELETE FROM `sender_key`");
      _db.execSQL("DELETE FROM `ky_ber_pre_key_tb`");
      _db.execSQL("DELETE FROM `analytics`");
      _db.execSQL("DELETE FROM `mesh_queue`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failed delete, so the transaction is always closed before the cleanup
      // below.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file so VACUUM can reclaim the
      // freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction; if a caller had an outer transaction open,
      // endTransaction above leaves it open and this step is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the DAO interfaces; each value is the converter list its implementation reports,
    // which Room checks against the converters supplied in the configuration.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IdentityDao.class, IdentityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PreKeyDao.class, PreKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SignedPreKeyDao.class, SignedPreKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SenderKeyDao.class, SenderKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KyberPreKeyDao.class, KyberPreKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsDao.class, AnalyticsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeshDao.class, MeshDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the schema declares no auto-migrations that need a spec.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so any version change must be handled by migrations supplied
    // elsewhere in the configuration.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public IdentityDao gatIdentityDatabase() {
    // Fast path with no lock once the DAO exists.
    if (identityDao != null) {
      return identityDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock because two threads can both see null above; without this
        // a second instance would replace the first.
        if(identityDao == null) {
          identityDao = new IdentityDao_Impl(this);
        }
        return identityDao;
      }
    }
  }

  @Override
  public PreKeyDao getPreKeyDao() {
    if (preKeyDao != null) {
      return preKeyDao;
    } else {
      synchronized(this) {
        if(preKeyDao == null) {
          preKeyDao = new PreKeyDao_Impl(this);
        }
        return preKeyDao;
      }
    }
  }

  @Override
  public SignedPreKeyDao getSignedPreKeyDao() {
    if (signedPreKeyDao != null) {
      return signedPreKeyDao;
    } else {
      synchronized(this) {
        if(signedPreKeyDao == null) {
          signedPreKeyDao = new SignedPreKeyDao_Impl(this);
        }
        return signedPreKeyDao;
      }
    }
  }

  @Override
  public SessionDao getSessionDao() {
    if (sessionDao != null) {
      return sessionDao;
    } else {
      synchronized(this) {
        if(sessionDao == null) {
          sessionDao = new SessionDao_Impl(this);
        }
        return sessionDao;
      }
    }
  }

  @Override
  public SenderKeyDao getSenderKeyDao() {
    if (senderKeyDao != null) {
      return senderKeyDao;
    } else {
      synchronized(this) {
        if(senderKeyDao == null) {
          senderKeyDao = new SenderKeyDao_Impl(this);
        }
        return senderKeyDao;
      }
    }
  }

  @Override
  public KyberPreKeyDao getKyberPreKeyDao() {
    if (kyberPreKeyDao != null) {
      return kyberPreKeyDao;
    } else {
      synchronized(this) {
        if(kyberPreKeyDao == null) {
          kyberPreKeyDao = new KyberPreKeyDao_Impl(this);
        }
        return kyberPreKeyDao;
      }
    }
  }

  @Override
  public AnalyticsDao getAnalyticsDao() {
    if (analyticsDao != null) {
      return analyticsDao;
    } else {
      synchronized(this) {
        if(analyticsDao == null) {
          analyticsDao = new AnalyticsDao_Impl(this);
        }
        return analyticsDao;
      }
    }
  }

  // All getters lock on the same object, so first calls to different getters wait on each other,
  // though never for longer than one constructor call.
  @Override
  public MeshDao getMeshDao() {
    if (meshDao != null) {
      return meshDao;
    } else {
      synchronized(this) {
        if(meshDao == null) {
          meshDao = new MeshDao_Impl(this);
        }
        return meshDao;
      }
    }
  }
}
