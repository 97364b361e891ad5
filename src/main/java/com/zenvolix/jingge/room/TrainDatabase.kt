/*
 * Declares the Room database for TrainEntity rows and gives one shared instance, built on first
 * access from the application context into the file "train_database".
 */
package com.zenvolix.jingge.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.entity.TrainEntity
import com.zenvolix.jingge.room.dao.TrainDao

@Database(entities = [TrainEntity::class], version = 1)
abstract class TrainDatabase : RoomDatabase() {
    abstract fun TrainDao(): TrainDao

    companion object {
        val db: TrainDatabase by lazy {
            Room.databaseBuilder(CommonApp.obtain(), TrainDatabase::class.java, "train_database")
                .build()
        }
    }
}
