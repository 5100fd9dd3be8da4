/*
 * Room entity for one stored notification, keyed by id; modificationDate defaults to construction
 * time and is stored as a Long.
 */
package com.selvario.pushsdk.model.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class NotificationData(
    @PrimaryKey
    val id:String,
    val ttl: Int,
    val payload: String,
    val contentTTl:Int,
    val isContentDownloaded:Boolean,
    val modificationDate: Date = Date(System.currentTimeMillis())
)
