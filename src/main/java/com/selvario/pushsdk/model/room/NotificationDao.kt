/*
 * Declares Room access to the NotificationData table, so callers can list, insert, look up, mark
 * as downloaded and delete notification rows by string id.
 */
package com.selvario.pushsdk.model.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface NotificationDao {
    @Query("SELECT * FROM NotificationData")
    fun getAllNotifications(): Array<NotificationData>

    /**
     * Passing false returns notifications whose content is still pending, and true returns the
     * downloaded ones.
     */
    @Query("SELECT * FROM NotificationData WHERE isContentDownloaded = :downloaded")
    fun getAllPendingNotifications(downloaded: Boolean): Array<NotificationData>

    @Query("UPDATE NotificationData SET isContentDownloaded=:contentDownloaded WHERE id = :contentId")
    fun updateNotification(contentDownloaded: Boolean, contentId: String)


    /**
     * LIKE treats % and _ in the id as wildcards, and in SQLite it ignores ASCII case.
     */
    @Query("SELECT * FROM NotificationData WHERE id LIKE :id")
    @Transaction
    fun findNotificationById(id: String): NotificationData

    @Insert
    fun insertNotificationData(vararg notification: NotificationData)

    /**
     * Returns the newest row by modificationDate, which defaults to the row's creation time.
     */
    @Query("SELECT * FROM NotificationData ORDER BY modificationDate DESC LIMIT 1")
    fun getLastInsertedItem(): NotificationData

    @Delete
    fun deleteNotification(notification: NotificationData)

}
