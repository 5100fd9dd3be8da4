/*
 * Receives the DownloadManager completion broadcast and acts only on the download whose id is
 * stored in PushSDK.downloadID. On success, a background task copies the file into internal
 * storage and deletes the downloaded original. It then sets the downloaded and newPoll preference
 * flags and marks the cached notification for PushSDK.contentId. After that it notifies the
 * listener, reports a "downloaded" event, queues any pending content, and shows the notification.
 * On failure, it turns the status reason into readable text, logs it, and reports
 * "download_failed" for the same event id.
 */
package com.selvario.pushsdk.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.AsyncTask
import android.webkit.URLUtil
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.model.VideoDisplayItem
import com.selvario.pushsdk.model.room.NotificationData
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.notification.NotificationManager
import com.selvario.pushsdk.utils.FileUtils
import com.selvario.pushsdk.utils.PreferenceManager.customPrefs
import com.selvario.pushsdk.utils.PreferenceManager.set
import com.selvario.pushsdk.utils.PushLogger
import java.io.File
import java.io.IOException

class HandleDownloadCompletion: BroadcastReceiver() {
    /**
     * The tag is taken from the PushSDK class, so these log lines appear under that name rather
     * than this receiver's.
     */
    val tag: String = PushSDK.javaClass.simpleName

    /**
     * Calls the listener callback first, then shows PushSDK.notificationObject with the payload
     * cached for the current contentId. The payload is null when the cache has no entry.
     */
    private fun fireEvent(context: Context) {
        PushSDK.pushEventListener?.onVideoDownloaded()
        val notificationData: NotificationData? =
            NotificationCacheHandler.getNotificationData(PushSDK.contentId)
        val data = notificationData?.payload
        NotificationManager.sendNotificationToDisplay(
            context,
            PushSDK.notificationObject,
            true, payload = data
        )
    }

    /**
     * Reads the values stored under contentFile, fullscreen and question in pref_selvario. Missing
     * keys give an empty string or false. This receiver writes only the downloaded and newPoll
     * keys, so these values must have been stored elsewhere.
     */
    private fun sendDownLoadedContentToConsumer() {
        val parentContext = PushSDK.parentContext.get()!!
        val sp = customPrefs(parentContext, "pref_selvario")
        val downloadFileLocalUri = sp.getString("contentFile", "")
        val fullScreen = sp.getBoolean("fullscreen", false)
        val question = sp.getString("question", "")
        PushSDK.pushEventListener?.downLoadedVideoContent(
            VideoDisplayItem(
                downloadFileLocalUri, question, PushSDK.eventId, fullScreen
            )
        )
    }

    override fun onReceive(context: Context, intent: Intent?) {
        //check if the broadcast message is for our enqueued download
        val referenceId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val downloadID = PushSDK.downloadID

        // Broadcasts for any other download, including earlier ones whose id has since been
        // overwritten, are ignored.
        if (referenceId != null && downloadID == referenceId) {
            val query: DownloadManager.Query = DownloadManager.Query()
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            query.setFilterById(referenceId)
            var cursor = downloadManager.query(query)
            cursor.moveToFirst()
            // Only two statuses lead anywhere, successful and failed; any other status value
            // reaches neither branch.
            val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

            if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                // The copy and follow-up work run off the main thread. The cursor is read and
                // closed inside this task.
                AsyncTask.execute {
                    PushLogger.printMessageToLog(tag, "Successfully downloaded the content")
                    val downloadFileLocalUri =
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    cursor.close()
                    if (downloadFileLocalUri != null) {
                        val uri = Uri.parse(downloadFileLocalUri)
                        val uriPath = uri.path
                        if (uriPath != null) {
                            val file = File(uriPath)
                            if (file.exists()) {
                                PushLogger.printMessageToLog(tag,
                                    "Downloaded file to ${file.absolutePath}"
                                )
                                // The internal copy keeps the downloaded file's name; a downloaded
                                // path ending in clip.mp4 becomes clip.mp4 in filesDir.
                                val storageFile =
                                    File(context.filesDir, URLUtil.guessFileName(file.absolutePath, null,null))
                                // The copy is tried at most twice.
                                try {
                                    FileUtils.copyFile(
                                        file,
                                        storageFile
                                    )
                                } catch (e: IOException) {
                                    PushLogger.printMessageToLog(tag,
                                        "Failed to copy to local storage : ${e.message}"
                                    )
                                    // If the second attempt also fails, the task returns: the
                                    // original file stays, and no flags, cache update, callbacks
                                    // or events follow.
                                    try {
                                        FileUtils.copyFile(
                                            file,
                                            storageFile
                                        )
                                    } catch (e2: IOException) {
                                        PushLogger.printMessageToLog(tag,
                                            "Failed to copy to local storage, tried twice: ${e.message}"
                                        )
                                        return@execute
                                    }
                                }
                                //We would have copied it to local storage, hence delete the original file from downloads folder
                                file.delete()
                                //Set downloaded and newPoll to true
                                val prefs: SharedPreferences =
                                    customPrefs(context, "pref_selvario")
                                // These flags are set only after a successful copy and deletion of
                                // the original.
                                prefs["downloaded"] = true
                                prefs["newPoll"] = true
                                PushLogger.printMessageToLog(tag, "Tell the API the download was successful")
                                //Update the cached notification for this content
                                NotificationCacheHandler.updateNotification(
                                    true, PushSDK.contentId
                                )
                                // After the cache update, the steps run in this order: consumer
                                // callback, API event, pending-download queue, then the
                                // notification in fireEvent.
                                sendDownLoadedContentToConsumer()
                                APIController.pushDownloadedEvent(
                                    PushSDK.eventId,
                                    "downloaded"
                                )
                                //Queue up any pending content downloads
                                NotificationCacheHandler.downloadAnyPendingContent(context)
                                fireEvent(context)
                            }
                        } else {
                            // A URI with no path logs the same message as a null URI.
                            PushLogger.printMessageToLog(tag, "Null downloadFileLocalUri!")
                        }
                    } else {
                        PushLogger.printMessageToLog(tag, "Null downloadFileLocalUri!")
                    }
                }

            } else if (cursor.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                // Known DownloadManager error constants map to their names. Any other reason is
                // shown as an HTTP status, so a reason of 404 gives "HTTP Status : 404".
                val msg = when (val failureReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))) {
                    DownloadManager.ERROR_CANNOT_RESUME -> "ERROR_CANNOT_RESUME"
                    DownloadManager.ERROR_DEVICE_NOT_FOUND -> "ERROR_DEVICE_NOT_FOUND"
                    DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "ERROR_FILE_ALREADY_EXISTS"
                    DownloadManager.ERROR_FILE_ERROR -> "ERROR_FILE_ERROR"
                    DownloadManager.ERROR_HTTP_DATA_ERROR -> "ERROR_HTTP_DATA_ERROR"
                    DownloadManager.ERROR_INSUFFICIENT_SPACE -> "ERROR_INSUFFICIENT_SPACE"
                    DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "ERROR_TOO_MANY_REDIRECTS"
                    DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "ERROR_UNHANDLED_HTTP_CODE"
                    DownloadManager.ERROR_UNKNOWN -> "ERROR_UNKNOWN"
                    else -> "HTTP Status : $failureReason"
                }
                cursor.close()

                PushLogger.printMessageToLog(tag, "Download was NOT successful: $msg")
                // The failure is reported with the same eventId that a success would use, only
                // with the download_failed status.
                APIController.pushDownloadedEvent(PushSDK.eventId, "download_failed")
            }
        }
    }
}
