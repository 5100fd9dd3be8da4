/*
 * Converts between Date and epoch-millisecond Long for Room, passing null through unchanged both
 * ways.
 */
package com.selvario.pushsdk.model.room

import androidx.room.TypeConverter
import java.util.Date

public class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
