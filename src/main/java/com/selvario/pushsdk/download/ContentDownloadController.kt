/*
 * Starts a content download only when the device's current connection matches the requested
 * connectivity mode, then hands the file to the system DownloadManager. The file goes into the
 * app's external files directory. Before enqueueing, it records the content id and the returned
 * download id in shared PushSDK fields. The completion receiver matches its broadcast against
 * those fields.
 */
package com.selvario.pushsdk.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import com.selvario.pushsdk.ConnectivityMode
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.model.ContentItem
import com.selvario.pushsdk.utils.checkConnectivity
import java.io.File

class ContentDownloadController {

    /**
     * ALL and ANY download without checking the network. Every other mode except NO_CONNECTIVITY
     * downloads only when checkConnectivity reports the matching mode; otherwise the call simply
     * returns.
     */
    fun checkConnectionAndDownload(
        contentItem: ContentItem,
        context: Context,
        connectivityMode: ConnectivityMode,
        contentId: String
    ) {
        when (connectivityMode) {
            ConnectivityMode.ALL, ConnectivityMode.ANY -> downLoadContent(contentItem, context, contentId)
            ConnectivityMode.WIFI -> {
                // Needs PushSDK.parentContext to still hold a context; the !! throws if the
                // reference is empty.
                val parentContext = PushSDK.parentContext.get()!!
                if (checkConnectivity(parentContext) == ConnectivityMode.WIFI) {
                    //WIFI is connected
                    downLoadContent(contentItem, context, contentId)
                }
            }
            // SCHEDULED is handled like MOBILE, so it downloads only while checkConnectivity
            // reports MOBILE.
            ConnectivityMode.SCHEDULED, ConnectivityMode.MOBILE -> {
                val parentContext = PushSDK.parentContext.get()!!
                if (checkConnectivity(parentContext) == ConnectivityMode.MOBILE) {
                    //MOBILE is connected
                    downLoadContent(contentItem, context, contentId)
                }
            }
            ConnectivityMode.MOBILE_ROAMING, ConnectivityMode.MOBILE_NO_ROAMING -> {
                val parentContext = PushSDK.parentContext.get()!!
                // The requested mode must match exactly; for example, MOBILE_ROAMING downloads
                // only when the device reports MOBILE_ROAMING, and then passes allowRoaming as
                // true.
                if (checkConnectivity(parentContext) == connectivityMode) {
                    //The mobile network in the chosen roaming state is connected
                    downLoadContent(contentItem, context, contentId, connectivityMode == ConnectivityMode.MOBILE_ROAMING)
                }
            }
            ConnectivityMode.NO_CONNECTIVITY -> {
                //Do not start a download
            }
        }
    }

    //Enqueues the content file with the DownloadManager; only the roaming mode downloads while roaming
    fun downLoadContent(payLoadRequestItem: ContentItem, context: Context, contentId: String, allowRoaming: Boolean = false) {
        // The name comes from the URL alone, with no content disposition or MIME type; a URL whose
        // path ends in clip.mp4 gives clip.mp4.
        val filename = URLUtil.guessFileName(payLoadRequestItem.downloadUrl, null, null)
        val downloadFile = File(context.getExternalFilesDir(null), filename)

        // Any leftover file with this name is removed so the download writes to a fresh
        // destination; different URLs ending in the same name share this path.
        if (downloadFile.exists()) {
            downloadFile.delete()
        }

        val request = DownloadManager.Request(android.net.Uri.parse(payLoadRequestItem.downloadUrl))
            .setTitle(filename)
            .setDescription("Downloading")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setDestinationUri(android.net.Uri.fromFile(downloadFile))
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(allowRoaming)

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        try {
            // contentId is set before enqueue. downloadID is overwritten on every call, so the
            // receiver recognises only the most recently enqueued download.
            PushSDK.contentId = contentId
            PushSDK.downloadID = downloadManager.enqueue(request)
        } catch (e: Exception) {
        }
    }

}
