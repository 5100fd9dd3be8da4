package com.selvario.pushsdk.notification

import android.content.Context
import android.os.AsyncTask
import android.webkit.URLUtil
import com.google.gson.Gson
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.model.room.NotificationData
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 *  Utility Class for maintaining push contents data
 */
internal object NotificationCacheHandler {

    /**
     * Function for downloading the contents by creating an AsyncTask
     */
    fun downloadAnyPendingContent(context: Context) {
        AsyncTask.execute(downloadAnyPendingContentTask(context))
    }

    /**
     * Function for storing the content data into local database if it is not already present
     */
    fun storeContent(id: String, ttl: Int, payLoad: String, contentTTl: Int) {
        // A repeated id is ignored, so the first payload stored for an id is kept.
        if (!isContentAlreadyExisting(id)) {
            // The row starts with the downloaded flag false, so getPendingContents returns it
            // until updateNotification changes the flag.
            val data = NotificationData(id, ttl, payLoad, contentTTl, false)
            PushSDK.pushDB?.pushDao()?.insertNotificationData(data)
        }
    }

    /**
     * Function for returning the NotificationData corrosponding to an id passed as argument
     */
    fun getNotificationData(id: String): NotificationData? {
        return PushSDK.pushDB?.pushDao()?.findNotificationById(id)
    }

    /**
     * Function for returning an array of maps which has the name,path,expiry and metadta of teh
     * contents
     */
    fun getCachedMetaData(context: Context): ArrayList<HashMap<String, String>>? {
        val data = PushSDK.pushDB?.pushDao()?.getAllNotifications()
        // Null means the database is not available. A database with no rows yields an empty list
        // instead.
        if (data != null) {
            val map = arrayListOf<HashMap<String, String>>()
            for (notificationData in data) {
                var file_name = ""
                var file_path = ""
                var expiry = -1
                var metaData: String
                val payload = notificationData.payload
                // Every stored row is parsed from its JSON payload on each call.
                val notificationPayload = Gson().fromJson(payload, NotificationPayload::class.java)
                val notification = notificationPayload.notification
                metaData = notification.clientMetadata ?: ""
                // Only the first VIDEO content counts. Without one, the entry keeps an empty name
                // and path and an expiry of -1.
                val content = notification.contents.firstOrNull { it.mediaType == "VIDEO" }
                if (content != null) {
                    // The name is guessed from the download URL the same way deleteContent does,
                    // so both point at the same file in filesDir.
                    file_name = URLUtil.guessFileName(content.downloadUrl, null, null)
                    file_path = File(context.filesDir, file_name).toString()
                    expiry = content.ttl ?: -1
                }
                map.add(
                    hashMapOf(
                        "name" to file_name,
                        "path" to file_path,
                        "expiry" to expiry.toString(),
                        "metadata" to metaData
                    )
                )
            }
            return map
        }
        return null
    }

    /**
     * Function for returning the latest inserted notificationData object from the local database
     */
    fun getLatestNotificationData(): NotificationData? {
        return PushSDK.pushDB?.pushDao()?.getLastInsertedItem()
    }

    /**
     * Function for checking if the notification data is already present for the notification id passed in the arguments
     */
    fun isContentAlreadyExisting(id: String): Boolean {
        val item = PushSDK.pushDB?.pushDao()?.findNotificationById(id)
        return item != null
    }

    /**
     * Function for removing all the entries from local database that has passed the ttl
     */
    fun removeExpiredContents(context: Context) {
        // This runs off the calling thread and returns before any entry is removed.
        AsyncTask.execute {
            val allData = getCachedContents()
            // ttl is an Int of epoch seconds, so it is compared with the time in seconds.
            val currentTimeStamp: Long = Date().time / 1000
            if (allData != null) {
                for (data in allData) {
                    val ttl = data.ttl
                    if (ttl < currentTimeStamp) {
                        deleteContent(context, data)
                    }
                }
            }
        }
    }

    /**
     * Function for updating the notificationData
     */
    fun updateNotification(contentDownloaded: Boolean, contentId: String) {
        PushSDK.pushDB?.pushDao()?.updateNotification(contentDownloaded, contentId)
    }

    /**
     * Function for deleting the downloaded files of a notification and its database entry
     */
    private fun deleteContent(context: Context, data: NotificationData) {
        // This runs as its own task, so the loop in removeExpiredContents moves on before the
        // files and the row are gone.
        AsyncTask.execute {
            val notificationPayload = Gson().fromJson(data.payload, NotificationPayload::class.java)
            for (content in notificationPayload.notification.contents) {
                val file_name = URLUtil.guessFileName(content.downloadUrl, null, null)
                File(context.filesDir, file_name).delete()
            }
            // The row is removed only after a delete has been tried for every content file. A
            // failed file delete does not stop it.
            deleteNotification(data)
        }
    }

    /**
     * Function for deleting a notificationData entry from the local database
     */
    private fun deleteNotification(data: NotificationData) {
        PushSDK.pushDB?.pushDao()?.deleteNotification(data)
    }

    /**
     * Function for returning all the notificationData entries from the local database
     */
    private fun getCachedContents(): Array<NotificationData>? {
        return PushSDK.pushDB?.pushDao()?.getAllNotifications()
    }

    /**
     * Task that runs the payload of each row whose video is not downloaded yet through the
     * download path again; rows with no video to download are left alone
     */
    private fun downloadAnyPendingContentTask(context: Context) = Runnable {
        getPendingContents()?.filter {
            val notification = Gson().fromJson(it.payload, NotificationPayload::class.java).notification
            notification.type != "CAROUSEL" &&
                !notification.contents.firstOrNull { content -> content.mediaType == "VIDEO" }?.downloadUrl.isNullOrEmpty()
        }?.forEach { NotificationMessageHandler.downloadContent(it.payload, context) }
    }

    /**
     * Function for returning the notificationData entries whose content is not downloaded yet
     */
    private fun getPendingContents(): Array<NotificationData>? {
        return PushSDK.pushDB?.pushDao()?.getAllPendingNotifications(false)
    }
}
