/*
 * Opens the train database through Room at schema version 1. createOpenHelper wires a
 * RoomOpenHelper delegate that creates or drops train_table and stores the identity hash. The
 * invalidation tracker follows train_table, and TrainDao() lazily hands out one shared
 * TrainDao_Impl. clearAllTables empties the table in a transaction, then checkpoints the log and
 * vacuums the file.
 */
package com.zenvolix.jingge.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenvolix.jingge.room.dao.TrainDao;
import com.zenvolix.jingge.room.dao.TrainDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Room's generated database class for TrainDatabase, written by hand in the generated style: the
 * train_table schema is the one TrainDao_Impl writes and reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainDatabase_Impl extends TrainDatabase {
  // volatile so that the double-checked creation in TrainDao() shows a fully built DAO to other
  // threads.
  private volatile TrainDao _trainDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // recordTime is the INTEGER primary key, so there is one row per time value; every other
        // column is REAL NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `train_table` (`recordTime` INTEGER NOT NULL, `running_status` REAL NOT NULL, `validStride` REAL NOT NULL, `speed` REAL NOT NULL, `cadence` REAL NOT NULL, `stride_length` REAL NOT NULL, `stance_time` REAL NOT NULL, `swing_time` REAL NOT NULL, `bipedal_time` REAL NOT NULL, `flight_time` REAL NOT NULL, `touch_angle` REAL NOT NULL, `toeoff_angle` REAL NOT NULL, `touch_roll` REAL NOT NULL, `toeoff_roll` REAL NOT NULL, `platform_roll` REAL NOT NULL, `touch_impact` REAL NOT NULL, `toeoff_impact` REAL NOT NULL, `active_peak` REAL NOT NULL, `g2_impact` REAL NOT NULL, `g2_impact_times` REAL NOT NULL, `g4_impact` REAL NOT NULL, `g4_impact_times` REAL NOT NULL, `g6_impact` REAL NOT NULL, `g6_impact_times` REAL NOT NULL, `g8_impact` REAL NOT NULL, `g8_impact_times` REAL NOT NULL, `g10_impact` REAL NOT NULL, `g10_impact_times` REAL NOT NULL, `knee_load` REAL NOT NULL, `platform_time` REAL NOT NULL, PRIMARY KEY(`recordTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash that is passed to RoomOpenHelper below; Room compares against it on
        // later opens to detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'train_table-1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `train_table`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is set up, since the tracker works on this
        // open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports a valid schema without reading the table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "train_table-1", "train_table-1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches train_table alone.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "train_table");
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and vacuum are disk work, so a call from the main thread fails this
    // check.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `train_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run even when the delete throws. VACUUM is skipped while a transaction is
      // still open, since SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TrainDao TrainDao() {
    // Unlocked fast path; the second check under the lock keeps two threads from each making a
    // DAO.
    if (_trainDao != null) {
      return _trainDao;
    } else {
      synchronized(this) {
        if(_trainDao == null) {
          _trainDao = new TrainDao_Impl(this);
        }
        return _trainDao;
      }
    }
  }
}
