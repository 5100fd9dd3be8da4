/*
 * Room database with the single NotificationData table, whose Date columns go through
 * DateConverter; callers get one shared instance by invoking the companion with a Context.
 */
package com.selvario.pushsdk.model.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [NotificationData::class],
    version = 1
)
@TypeConverters(DateConverter::class)
abstract class NotificationDatabase: RoomDatabase() {
    abstract fun pushDao(): NotificationDao
    companion object{
        @Volatile private var instance: NotificationDatabase? = null
        private val LOCK = Any()
        /**
         * The volatile read skips the lock once the database is built, and the second check inside
         * the lock stops two threads from each building one.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK){
            instance ?: Room.databaseBuilder(
                context,
                NotificationDatabase::class.java,
                "notification-content.db"
            )
                .allowMainThreadQueries()
                .build().also{
                    instance = it
                }
        }

    }

}
