/*
 * Stores and reads rows of train_table as TrainEntity objects through Room, and hands each
 * operation to CoroutinesRoom.execute as a Callable, with the caller's Continuation, so that it
 * can be suspended. Writes (batch insert, deleting rows up to a recordTime, clearing the table)
 * each run inside an explicit transaction on the shared RoomDatabase. The insert adapter and the
 * two delete statements are built once in the constructor and reused by every call. Reads bind
 * their arguments into a RoomSQLiteQuery, run it through DBUtil.query, and turn each cursor row
 * into a new TrainEntity, newest recordTime first. Each acquired statement and cursor is given
 * back in a finally block, so a failing call still releases it.
 */
package com.zenvolix.jingge.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvolix.jingge.entity.TrainEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements TrainDao over the one RoomDatabase passed to the constructor; every field is final
 * and all per-call work happens in locals inside each Callable, so instances carry no mutable
 * state of their own.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainDao_Impl implements TrainDao {
  // Database that every method uses for transactions, statement creation and queries.
  private final RoomDatabase __db;

  // Built once and reused by insertAll; it compiles the INSERT OR IGNORE statement below and fills
  // its placeholders from each TrainEntity through bind.
  private final EntityInsertionAdapter<TrainEntity> __insertionAdapterOfTrainEntity;

  // One reusable compiled DELETE for deleteOldData; each acquire must be paired with a release, or
  // later calls cannot reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldData;

  // Reusable DELETE for deleteAll, with the same acquire/release rule as the statement above.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclasses here only supply SQL and binding; they are built in the constructor
    // so the statements are tied to this database before any method runs.
    this.__insertionAdapterOfTrainEntity = new EntityInsertionAdapter<TrainEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip, without an error, any row that breaks a uniqueness or other
        // constraint, so insertAll neither replaces such rows nor fails on them. The 30 column
        // names, the 30 placeholders and the indices 1 to 30 in bind must stay in the same order;
        // adding a column means changing all three and the cursor mapping in both queries.
        return "INSERT OR IGNORE INTO `train_table` (`recordTime`,`running_status`,`validStride`,`speed`,`cadence`,`stride_length`,`stance_time`,`swing_time`,`bipedal_time`,`flight_time`,`touch_angle`,`toeoff_angle`,`touch_roll`,`toeoff_roll`,`platform_roll`,`touch_impact`,`toeoff_impact`,`active_peak`,`g2_impact`,`g2_impact_times`,`g4_impact`,`g4_impact_times`,`g6_impact`,`g6_impact_times`,`g8_impact`,`g8_impact_times`,`g10_impact`,`g10_impact_times`,`knee_load`,`platform_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainEntity value) {
        // Placeholder 1 is recordTime and is bound as a long; every other value is bound as a
        // double.
        stmt.bindLong(1, value.getRecordTime());
        // The query methods read every column after recordTime with getFloat, so any value bound
        // here comes back at float precision.
        stmt.bindDouble(2, value.getRunningStatus());
        stmt.bindDouble(3, value.getValidStride());
        stmt.bindDouble(4, value.getSpeed());
        stmt.bindDouble(5, value.getCadence());
        stmt.bindDouble(6, value.getStrideLength());
        stmt.bindDouble(7, value.getStanceTime());
        stmt.bindDouble(8, value.getSwingTime());
        stmt.bindDouble(9, value.getBipedalTime());
        stmt.bindDouble(10, value.getFlightTime());
        stmt.bindDouble(11, value.getTouchAngle());
        stmt.bindDouble(12, value.getToeoffAngle());
        stmt.bindDouble(13, value.getTouchRoll());
        stmt.bindDouble(14, value.getToeoffRoll());
        stmt.bindDouble(15, value.getPlatformRoll());
        stmt.bindDouble(16, value.getTouchImpact());
        stmt.bindDouble(17, value.getToeoffImpact());
        stmt.bindDouble(18, value.getActivePeak());
        stmt.bindDouble(19, value.getG2Impact());
        stmt.bindDouble(20, value.getG2ImpactTimes());
        stmt.bindDouble(21, value.getG4Impact());
        stmt.bindDouble(22, value.getG4ImpactTimes());
        stmt.bindDouble(23, value.getG6Impact());
        stmt.bindDouble(24, value.getG6ImpactTimes());
        stmt.bindDouble(25, value.getG8Impact());
        stmt.bindDouble(26, value.getG8ImpactTimes());
        stmt.bindDouble(27, value.getG10Impact());
        stmt.bindDouble(28, value.getG10ImpactTimes());
        stmt.bindDouble(29, value.getKneeLoad());
        // Index 30 is the last placeholder; a bind index past the placeholder count is rejected by
        // SQLite when binding.
        stmt.bindDouble(30, value.getPlatformTime());
      }
    };
    this.__preparedStmtOfDeleteOldData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound is inclusive: with 100 bound, rows with recordTime 99 and 100 are deleted and
        // a row with 101 stays.
        final String _query = "DELETE from train_table where recordTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in train_table is removed in one statement.
        final String _query = "DELETE from train_table";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final TrainEntity[] trainEntities,
      final Continuation<? super Unit> continuation) {
    // The true flag tells Room this work is a write that belongs in a transaction; the Callable
    // itself still opens one explicitly.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole array, so either every non-ignored row is committed or,
        // if insert throws, none are. An empty array commits an empty transaction and changes
        // nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTrainEntity.insert(trainEntities);
          // Reached only after every row has been handed to the adapter; if insert throws first,
          // the transaction is never marked and endTransaction rolls it back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure; it commits only when the transaction was marked
          // successful, otherwise it rolls back.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteOldData(final int recordTime, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction opens and released only after it ends, so no other call
        // can reuse this compiled statement while it is in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldData.acquire();
        int _argIndex = 1;
        // Index 1 is the only placeholder, the inclusive upper bound on recordTime.
        _stmt.bindLong(_argIndex, recordTime);
        __db.beginTransaction();
        try {
          // The count of deleted rows is discarded; the method completes with Unit whether it
          // removed many rows or none.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, even when the delete throws, so the shared
          // statement always goes back for the next call.
          __preparedStmtOfDeleteOldData.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Has no arguments to bind; it follows the same acquire, transaction and release order as
        // deleteOldData.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Clearing runs in a transaction, so a failure leaves the table as it was.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Always released, whether the delete succeeds or throws.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final Continuation<? super List<TrainEntity>> continuation) {
    // DESC puts the largest recordTime first in the returned list.
    final String _sql = "SELECT * FROM train_table ORDER BY recordTime DESC";
    // Zero placeholders; the RoomSQLiteQuery comes from Room's pool and must be released after
    // use, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute so that cancelling the calling coroutine can cancel this
    // read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a plain read that does not need a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrainEntity>>() {
      @Override
      public List<TrainEntity> call() throws Exception {
        // No signal is passed here; the query runs against the same database as the writes above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow
          // throws when a name is missing, so renaming a column in the table without updating
          // these strings breaks every read.
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfRunningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "running_status");
          final int _cursorIndexOfValidStride = CursorUtil.getColumnIndexOrThrow(_cursor, "validStride");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "cadence");
          final int _cursorIndexOfStrideLength = CursorUtil.getColumnIndexOrThrow(_cursor, "stride_length");
          final int _cursorIndexOfStanceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stance_time");
          final int _cursorIndexOfSwingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "swing_time");
          final int _cursorIndexOfBipedalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bipedal_time");
          final int _cursorIndexOfFlightTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flight_time");
          final int _cursorIndexOfTouchAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_angle");
          final int _cursorIndexOfToeoffAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_angle");
          final int _cursorIndexOfTouchRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_roll");
          final int _cursorIndexOfToeoffRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_roll");
          final int _cursorIndexOfPlatformRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_roll");
          final int _cursorIndexOfTouchImpact = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_impact");
          final int _cursorIndexOfToeoffImpact = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_impact");
          final int _cursorIndexOfActivePeak = CursorUtil.getColumnIndexOrThrow(_cursor, "active_peak");
          final int _cursorIndexOfG2Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g2_impact");
          final int _cursorIndexOfG2ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g2_impact_times");
          final int _cursorIndexOfG4Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g4_impact");
          final int _cursorIndexOfG4ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g4_impact_times");
          final int _cursorIndexOfG6Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g6_impact");
          final int _cursorIndexOfG6ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g6_impact_times");
          final int _cursorIndexOfG8Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g8_impact");
          final int _cursorIndexOfG8ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g8_impact_times");
          final int _cursorIndexOfG10Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g10_impact");
          final int _cursorIndexOfG10ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g10_impact_times");
          final int _cursorIndexOfKneeLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "knee_load");
          final int _cursorIndexOfPlatformTime = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_time");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<TrainEntity> _result = new ArrayList<TrainEntity>(_cursor.getCount());
          // A fresh cursor starts before the first row, so moveToNext visits each row exactly once
          // and returns false when rows run out.
          while (_cursor.moveToNext()) {
            final long _tmpRecordTime;
            // Only recordTime is read as a long; every other column below is read as a float.
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final float _tmpRunningStatus;
            _tmpRunningStatus = _cursor.getFloat(_cursorIndexOfRunningStatus);
            final float _tmpValidStride;
            _tmpValidStride = _cursor.getFloat(_cursorIndexOfValidStride);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final float _tmpCadence;
            _tmpCadence = _cursor.getFloat(_cursorIndexOfCadence);
            final float _tmpStrideLength;
            _tmpStrideLength = _cursor.getFloat(_cursorIndexOfStrideLength);
            final float _tmpStanceTime;
            _tmpStanceTime = _cursor.getFloat(_cursorIndexOfStanceTime);
            final float _tmpSwingTime;
            _tmpSwingTime = _cursor.getFloat(_cursorIndexOfSwingTime);
            final float _tmpBipedalTime;
            _tmpBipedalTime = _cursor.getFloat(_cursorIndexOfBipedalTime);
            final float _tmpFlightTime;
            _tmpFlightTime = _cursor.getFloat(_cursorIndexOfFlightTime);
            final float _tmpTouchAngle;
            _tmpTouchAngle = _cursor.getFloat(_cursorIndexOfTouchAngle);
            final float _tmpToeoffAngle;
            _tmpToeoffAngle = _cursor.getFloat(_cursorIndexOfToeoffAngle);
            final float _tmpTouchRoll;
            _tmpTouchRoll = _cursor.getFloat(_cursorIndexOfTouchRoll);
            final float _tmpToeoffRoll;
            _tmpToeoffRoll = _cursor.getFloat(_cursorIndexOfToeoffRoll);
            final float _tmpPlatformRoll;
            _tmpPlatformRoll = _cursor.getFloat(_cursorIndexOfPlatformRoll);
            final float _tmpTouchImpact;
            _tmpTouchImpact = _cursor.getFloat(_cursorIndexOfTouchImpact);
            final float _tmpToeoffImpact;
            _tmpToeoffImpact = _cursor.getFloat(_cursorIndexOfToeoffImpact);
            final float _tmpActivePeak;
            _tmpActivePeak = _cursor.getFloat(_cursorIndexOfActivePeak);
            final float _tmpG2Impact;
            _tmpG2Impact = _cursor.getFloat(_cursorIndexOfG2Impact);
            final float _tmpG2ImpactTimes;
            _tmpG2ImpactTimes = _cursor.getFloat(_cursorIndexOfG2ImpactTimes);
            final float _tmpG4Impact;
            _tmpG4Impact = _cursor.getFloat(_cursorIndexOfG4Impact);
            final float _tmpG4ImpactTimes;
            _tmpG4ImpactTimes = _cursor.getFloat(_cursorIndexOfG4ImpactTimes);
            final float _tmpG6Impact;
            _tmpG6Impact = _cursor.getFloat(_cursorIndexOfG6Impact);
            final float _tmpG6ImpactTimes;
            _tmpG6ImpactTimes = _cursor.getFloat(_cursorIndexOfG6ImpactTimes);
            final float _tmpG8Impact;
            _tmpG8Impact = _cursor.getFloat(_cursorIndexOfG8Impact);
            final float _tmpG8ImpactTimes;
            _tmpG8ImpactTimes = _cursor.getFloat(_cursorIndexOfG8ImpactTimes);
            final float _tmpG10Impact;
            _tmpG10Impact = _cursor.getFloat(_cursorIndexOfG10Impact);
            final float _tmpG10ImpactTimes;
            _tmpG10ImpactTimes = _cursor.getFloat(_cursorIndexOfG10ImpactTimes);
            final float _tmpKneeLoad;
            _tmpKneeLoad = _cursor.getFloat(_cursorIndexOfKneeLoad);
            final float _tmpPlatformTime;
            _tmpPlatformTime = _cursor.getFloat(_cursorIndexOfPlatformTime);
            // Arguments are passed by position and all but the first are floats, so swapping two
            // of them still compiles and quietly stores values in the wrong fields; the order must
            // match the TrainEntity constructor exactly.
            final TrainEntity _item = new TrainEntity(_tmpRecordTime,_tmpRunningStatus,_tmpValidStride,_tmpSpeed,_tmpCadence,_tmpStrideLength,_tmpStanceTime,_tmpSwingTime,_tmpBipedalTime,_tmpFlightTime,_tmpTouchAngle,_tmpToeoffAngle,_tmpTouchRoll,_tmpToeoffRoll,_tmpPlatformRoll,_tmpTouchImpact,_tmpToeoffImpact,_tmpActivePeak,_tmpG2Impact,_tmpG2ImpactTimes,_tmpG4Impact,_tmpG4ImpactTimes,_tmpG6Impact,_tmpG6ImpactTimes,_tmpG8Impact,_tmpG8ImpactTimes,_tmpG10Impact,_tmpG10ImpactTimes,_tmpKneeLoad,_tmpPlatformTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a column lookup or a row read throws.
          _cursor.close();
          // Returns the query to Room's pool; the _statement object must not be used after this.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryInTimeRange(final int start, final int end,
      final Continuation<? super List<TrainEntity>> continuation) {
    // Both bounds are inclusive. With start 100 and end 200, rows with recordTime 100 to 200 come
    // back newest first; if start is greater than end no row matches and the list is empty.
    final String _sql = "SELECT * FROM train_table WHERE recordTime <= ? AND recordTime >= ? ORDER BY recordTime DESC";
    // Two placeholders, matching the two bindLong calls that follow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The first placeholder is the upper bound, so end is bound before start; swapping these two
    // binds would return rows only when start equals end.
    _statement.bindLong(_argIndex, end);
    _argIndex = 2;
    // Second placeholder, the inclusive lower bound; both ints are widened to long.
    _statement.bindLong(_argIndex, start);
    // Lets the caller's coroutine cancel this read, as in queryAll.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrainEntity>>() {
      @Override
      public List<TrainEntity> call() throws Exception {
        // The arguments are bound before the Callable runs, so the query sees the values passed to
        // this call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column lookups and the row mapping below copy queryAll, so a schema change must be
          // made in both places.
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
          final int _cursorIndexOfRunningStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "running_status");
          final int _cursorIndexOfValidStride = CursorUtil.getColumnIndexOrThrow(_cursor, "validStride");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCadence = CursorUtil.getColumnIndexOrThrow(_cursor, "cadence");
          final int _cursorIndexOfStrideLength = CursorUtil.getColumnIndexOrThrow(_cursor, "stride_length");
          final int _cursorIndexOfStanceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stance_time");
          final int _cursorIndexOfSwingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "swing_time");
          final int _cursorIndexOfBipedalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bipedal_time");
          final int _cursorIndexOfFlightTime = CursorUtil.getColumnIndexOrThrow(_cursor, "flight_time");
          final int _cursorIndexOfTouchAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_angle");
          final int _cursorIndexOfToeoffAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_angle");
          final int _cursorIndexOfTouchRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_roll");
          final int _cursorIndexOfToeoffRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_roll");
          final int _cursorIndexOfPlatformRoll = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_roll");
          final int _cursorIndexOfTouchImpact = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_impact");
          final int _cursorIndexOfToeoffImpact = CursorUtil.getColumnIndexOrThrow(_cursor, "toeoff_impact");
          final int _cursorIndexOfActivePeak = CursorUtil.getColumnIndexOrThrow(_cursor, "active_peak");
          final int _cursorIndexOfG2Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g2_impact");
          final int _cursorIndexOfG2ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g2_impact_times");
          final int _cursorIndexOfG4Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g4_impact");
          final int _cursorIndexOfG4ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g4_impact_times");
          final int _cursorIndexOfG6Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g6_impact");
          final int _cursorIndexOfG6ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g6_impact_times");
          final int _cursorIndexOfG8Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g8_impact");
          final int _cursorIndexOfG8ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g8_impact_times");
          final int _cursorIndexOfG10Impact = CursorUtil.getColumnIndexOrThrow(_cursor, "g10_impact");
          final int _cursorIndexOfG10ImpactTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "g10_impact_times");
          final int _cursorIndexOfKneeLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "knee_load");
          final int _cursorIndexOfPlatformTime = CursorUtil.getColumnIndexOrThrow(_cursor, "platform_time");
          // An empty range gives an empty list, never null.
          final List<TrainEntity> _result = new ArrayList<TrainEntity>(_cursor.getCount());
          // Visits each matching row once, in the DESC order set by the query.
          while (_cursor.moveToNext()) {
            final long _tmpRecordTime;
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            final float _tmpRunningStatus;
            _tmpRunningStatus = _cursor.getFloat(_cursorIndexOfRunningStatus);
            final float _tmpValidStride;
            _tmpValidStride = _cursor.getFloat(_cursorIndexOfValidStride);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final float _tmpCadence;
            _tmpCadence = _cursor.getFloat(_cursorIndexOfCadence);
            final float _tmpStrideLength;
            _tmpStrideLength = _cursor.getFloat(_cursorIndexOfStrideLength);
            final float _tmpStanceTime;
            _tmpStanceTime = _cursor.getFloat(_cursorIndexOfStanceTime);
            final float _tmpSwingTime;
            _tmpSwingTime = _cursor.getFloat(_cursorIndexOfSwingTime);
            final float _tmpBipedalTime;
            _tmpBipedalTime = _cursor.getFloat(_cursorIndexOfBipedalTime);
            final float _tmpFlightTime;
            _tmpFlightTime = _cursor.getFloat(_cursorIndexOfFlightTime);
            final float _tmpTouchAngle;
            _tmpTouchAngle = _cursor.getFloat(_cursorIndexOfTouchAngle);
            final float _tmpToeoffAngle;
            _tmpToeoffAngle = _cursor.getFloat(_cursorIndexOfToeoffAngle);
            final float _tmpTouchRoll;
            _tmpTouchRoll = _cursor.getFloat(_cursorIndexOfTouchRoll);
            final float _tmpToeoffRoll;
            _tmpToeoffRoll = _cursor.getFloat(_cursorIndexOfToeoffRoll);
            final float _tmpPlatformRoll;
            _tmpPlatformRoll = _cursor.getFloat(_cursorIndexOfPlatformRoll);
            final float _tmpTouchImpact;
            _tmpTouchImpact = _cursor.getFloat(_cursorIndexOfTouchImpact);
            final float _tmpToeoffImpact;
            _tmpToeoffImpact = _cursor.getFloat(_cursorIndexOfToeoffImpact);
            final float _tmpActivePeak;
            _tmpActivePeak = _cursor.getFloat(_cursorIndexOfActivePeak);
            final float _tmpG2Impact;
            _tmpG2Impact = _cursor.getFloat(_cursorIndexOfG2Impact);
            final float _tmpG2ImpactTimes;
            _tmpG2ImpactTimes = _cursor.getFloat(_cursorIndexOfG2ImpactTimes);
            final float _tmpG4Impact;
            _tmpG4Impact = _cursor.getFloat(_cursorIndexOfG4Impact);
            final float _tmpG4ImpactTimes;
            _tmpG4ImpactTimes = _cursor.getFloat(_cursorIndexOfG4ImpactTimes);
            final float _tmpG6Impact;
            _tmpG6Impact = _cursor.getFloat(_cursorIndexOfG6Impact);
            final float _tmpG6ImpactTimes;
            _tmpG6ImpactTimes = _cursor.getFloat(_cursorIndexOfG6ImpactTimes);
            final float _tmpG8Impact;
            _tmpG8Impact = _cursor.getFloat(_cursorIndexOfG8Impact);
            final float _tmpG8ImpactTimes;
            _tmpG8ImpactTimes = _cursor.getFloat(_cursorIndexOfG8ImpactTimes);
            final float _tmpG10Impact;
            _tmpG10Impact = _cursor.getFloat(_cursorIndexOfG10Impact);
            final float _tmpG10ImpactTimes;
            _tmpG10ImpactTimes = _cursor.getFloat(_cursorIndexOfG10ImpactTimes);
            final float _tmpKneeLoad;
            _tmpKneeLoad = _cursor.getFloat(_cursorIndexOfKneeLoad);
            final float _tmpPlatformTime;
            _tmpPlatformTime = _cursor.getFloat(_cursorIndexOfPlatformTime);
            // Same positional constructor call as in queryAll; the argument order must match the
            // TrainEntity constructor.
            final TrainEntity _item = new TrainEntity(_tmpRecordTime,_tmpRunningStatus,_tmpValidStride,_tmpSpeed,_tmpCadence,_tmpStrideLength,_tmpStanceTime,_tmpSwingTime,_tmpBipedalTime,_tmpFlightTime,_tmpTouchAngle,_tmpToeoffAngle,_tmpTouchRoll,_tmpToeoffRoll,_tmpPlatformRoll,_tmpTouchImpact,_tmpToeoffImpact,_tmpActivePeak,_tmpG2Impact,_tmpG2ImpactTimes,_tmpG4Impact,_tmpG4ImpactTimes,_tmpG6Impact,_tmpG6ImpactTimes,_tmpG8Impact,_tmpG8ImpactTimes,_tmpG10Impact,_tmpG10ImpactTimes,_tmpKneeLoad,_tmpPlatformTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, even if mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The table uses no type converters, so this returns an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
