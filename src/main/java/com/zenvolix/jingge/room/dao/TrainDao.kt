/*
 * Suspending Room queries on the train table, each filtering or sorting by its integer record_time
 * column.
 */
package com.zenvolix.jingge.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.zenvolix.jingge.entity.TrainEntity

@Dao
interface TrainDao {
    @Query("SELECT * FROM train ORDER BY record_time DESC")
    suspend fun queryAll(): List<TrainEntity>

    /**
     * Strict less-than, so rows whose record_time equals the cutoff are kept.
     */
    @Query("DELETE FROM train WHERE record_time < :recordTime")
    suspend fun deleteOldData(recordTime: Int)

    @Insert
    suspend fun insertAll(vararg trainEntities: TrainEntity)

    @Query("DELETE FROM train")
    suspend fun deleteAll()

    /**
     * Both bounds are inclusive: start 10 and end 20 return rows at 10 and at 20.
     */
    @Query("SELECT * FROM train WHERE record_time >= :start AND record_time <= :end")
    suspend fun queryInTimeRange(start: Int, end: Int): List<TrainEntity>
}
