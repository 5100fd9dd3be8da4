/*
 * Turns a received push JSON string into stored content state, and then into a shown notification
 * or a download. parseNotificationObject reports the receipt, derives a cache key from the
 * notification type and hands the same JSON to downloadContent. downloadContent builds a
 * ContentItem and ContentMetaData and writes them to the "pref_selvario" preferences and PushSDK
 * fields. It then shows a carousel or passes the item to downloadContentIfRequired. Both steps run
 * on AsyncTask's background executor and each parses the JSON again, sharing
 * PushSDK.notificationObject and the preferences with the notification and download code.
 */
package com.selvario.pushsdk.notification

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.webkit.URLUtil

import com.google.gson.Gson
import com.selvario.pushsdk.ConnectivityMode
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.download.ContentDownloadController
import com.selvario.pushsdk.model.ContentItem
import com.selvario.pushsdk.model.ContentMetaData
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.utils.PreferenceManager
import com.selvario.pushsdk.utils.PushLogger

internal object NotificationMessageHandler {

    //Calling API to notify notification received
    internal fun parseNotificationObject(jsonObject: String, context: Context) {
        // The body runs off the calling thread, so a payload that Gson cannot parse throws inside
        // the task, not in the caller.
        AsyncTask.execute {
            var payLoad: NotificationPayload = Gson().fromJson(jsonObject, NotificationPayload::class.java)
            var notification  = payLoad.notification

            //mark this the notification has been received on the device
            APIController.pushReceivedEvent(notification.id)

            //Choose the appropriate content from the payload (currently we support IMAGE and VIDEO)
            var bannerContent = notification.contents.firstOrNull {it.mediaType == "IMAGE"}
            val contentVideo: Content? = notification.contents.firstOrNull {it.mediaType == "VIDEO"}
            // The key defaults to the video content id, or to "NA" when there is no VIDEO item.
            // The notification type can then override it.
            var uniqueId = contentVideo?.id ?: "NA"

            if(notification.type == "CAROUSEL")
                // The carousel key depends only on the notification id, so a repeat of the same
                // carousel push is found in the cache.
                uniqueId = "CAROUSEL-" + notification.id
            else if(notification.type.equals("STANDARD") == true)
                // A standard push keys on the current time in milliseconds converted to Int, so
                // each arrival normally gets its own key instead of matching an earlier one.
                uniqueId = "STANDARD-" + System.currentTimeMillis().toInt()

            //check if this content has already been downloaded or not before going on. If not added to NOTIFICATION CACHE
            if (!NotificationCacheHandler.isContentAlreadyExisting(uniqueId)) {
                // Both TTLs become 0 when the matching content or its ttl is absent.
                NotificationCacheHandler.storeContent(uniqueId, bannerContent?.ttl ?: 0,
                    jsonObject, contentVideo?.ttl ?: 0)

                // Other types, such as a video-only push, are not handled directly here. Instead
                // the pending cached content is downloaded.
                if (notification.type.equals("STANDARD") || notification.type == "CAROUSEL")
                    downloadContent(jsonObject, context)
                else
                    NotificationCacheHandler.downloadAnyPendingContent(context)
            } else {
                // Content that is already cached still goes through downloadContent, which
                // rewrites the stored details and shows the content or downloads it again.
                downloadContent(jsonObject, context)
            }
        }
    }

    //Stores the content details and either displays the carousel notification or downloads the content
    fun downloadContent(jsonObject: String, context: Context) {
        // Runs as a separate background task, apart from the task that called it.
        AsyncTask.execute {
            var payLoad: NotificationPayload = Gson().fromJson(jsonObject, NotificationPayload::class.java)
            var notification  = payLoad.notification

            var bannerContent = notification.contents.firstOrNull { it.mediaType == "IMAGE" }
            val contentVideo: Content? = notification.contents.firstOrNull {it.mediaType == "VIDEO"}
            var fullScreen = false
            var buttons : List<Button> = listOf()

            var contentItem: ContentItem = ContentItem()
            // Video fields fill the item only when a VIDEO content exists. Otherwise the item
            // carries only the banner, title, subtitle and event id.
            if (contentVideo != null) {
                contentItem.id = contentVideo.id
                contentItem.name = contentVideo.name
                contentItem.expiry = contentVideo.ttl ?: 0
                contentItem.downloadUrl = contentVideo.downloadUrl
                fullScreen = contentVideo.options?.fullScreen ?: false
                buttons = contentVideo.options?.buttons ?: listOf()

                //Pass the scrubbing option of the video on to the player
                PushSDK.notificationObject["videoControlOptions"] = contentVideo.options?.allowScrubbing ?: false
            }

            if (notification.type == "CAROUSEL") {
                contentItem.isCarouselType = true
            }

            contentItem.bannerUrl = bannerContent?.downloadUrl
            contentItem.title = notification.title
            contentItem.subTitle = notification.subTitle
            contentItem.eventId = notification.id

            //As Actual URLs cannot be null, the variables are set to empty string
            val contentMetadata: ContentMetaData =
                ContentMetaData(
                    notification.title,
                    notification.message,
                    fullScreen,
                    buttons,
                    contentItem.bannerUrl ?: "",
                    notification.clientMetadata?.replace("\\\"", "")
                )

            // PushSDK's parent context must still be held here, or the !! throws.
            val pref =
                    PreferenceManager.customPrefs(PushSDK.parentContext.get()!!, "pref_selvario")
            storeDownloadContentDetailsToPreferences(pref, contentItem, contentMetadata)

            if (notification.type == "CAROUSEL")
                // Carousel pushes are shown at once with all their contents. The key passed here
                // matches the cache key built in parseNotificationObject.
                NotificationManager.displayCarouselNotification(
                    context, PushSDK.notificationObject,
                    false, notification.contents, "CAROUSEL-" + notification.id, jsonObject
                )
            else
                downloadContentIfRequired(contentItem, contentMetadata, context, false, contentVideo?.id ?: "", jsonObject)
        }
    }


    /*
        Stores the content meta data to preferences and marks the content as not downloaded yet
     */
    private fun storeDownloadContentDetailsToPreferences(
        pref: SharedPreferences,
        contentItem: ContentItem,
        contentMetaData: ContentMetaData
    ) {
        //Mark content as not downloaded
        PreferenceManager.set(pref, "downloaded", false)
        // The file name is guessed from the download URL, so a URL ending in clip.mp4 is stored as
        // clip.mp4.
        PreferenceManager.set(
            pref,
            "contentFile",
            URLUtil.guessFileName(contentItem.downloadUrl, null, null)
        )

        PreferenceManager.set(pref, "pushID", contentItem.eventId)
        // Mirrors the event id into PushSDK, using "" when the id is null.
        PushSDK.eventId = contentItem.eventId ?: ""

        PreferenceManager.set(
            pref,
            "contentMetadata",
            contentMetaData.getJSONString()
        ) //Saves the content meta data

        //Keeping content item for reuse
        PreferenceManager.set(pref, "contentItem", contentItem.getJSONString())
        PreferenceManager.set(
            pref,
            "question",
            contentMetaData.question
        )
        PreferenceManager.set(pref, "answer", contentMetaData.answer)
        PreferenceManager.set(pref, "fullscreen", contentMetaData.fullscreen)
        PreferenceManager.set(pref, "fromPush", true)
        PreferenceManager.set(pref, "CAROUSEL", contentItem.isCarouselType)
        PreferenceManager.set(pref, "bannerURL", contentMetaData.bannerURL)
        // The buttons are stored as a JSON array string, so an empty list is stored as "[]".
        PreferenceManager.set(pref, "buttons", Gson().toJson(contentMetaData.buttons))

    }

    /*
        If the content has nothing to download, the notification is displayed directly.
        If the content has already been downloaded, nothing is done.
        Otherwise the content is downloaded according to the configured connectivity mode.
    */

    private fun downloadContentIfRequired(
        contentItem: ContentItem,
        contentMetadata: ContentMetaData?,
        context: Context,
        carousel: Boolean,
        publicId: String,
        payload: String
    ) {
        // When there is nothing to download, non-carousel content is shown at once with no file.
        // In both cases the method returns here.
        if (contentItem.downloadUrl.isNullOrEmpty()) {
            if (!carousel) {
                NotificationManager.sendNotificationToDisplay(
                    context, PushSDK.notificationObject, false
                    , null, payload
                )
            }
            return
        }

        // Past this point eventId must be non-null, or the !! throws.
        val pushId = contentItem.eventId!!
        val pref =
                PreferenceManager.customPrefs(PushSDK.parentContext.get()!!, "pref_selvario")
        // Skips the download only when the stored pushID equals this push's id and the stored
        // "downloaded" flag is true. A different push id always goes on to the download.
        if ((pref.contains("pushID") && pref.getString("pushID", "") == pushId) && pref.contains(
                "downloaded"
            ) && pref.getBoolean("downloaded", false)
        ) {
            PushLogger.printMessageToLog("NotificationMessageHandler.class", "Content already downloaded, nothing to download")
            return
        }

        // A missing "downLoadOption" means ConnectivityMode.ALL. A value of any other type makes
        // the cast throw.
        val connectivityMode: ConnectivityMode =
            (PushSDK.notificationObject["downLoadOption"] ?: ConnectivityMode.ALL) as ConnectivityMode

        val contentDownloadController = ContentDownloadController()
        // A new controller is created on each call and receives the item, the connectivity mode
        // and the public id.
        contentDownloadController.checkConnectionAndDownload(contentItem, context , connectivityMode, publicId)
    }
}
