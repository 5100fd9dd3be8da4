/*
 * Holds the carousel's list of notification contents and the position of the one on screen, and
 * fills that list from the notification cache on a background thread. loadContent parses the
 * cached payload with Gson and keeps only contents whose presentation is not "BANNER".
 * incrementIndex and decrementIndex move the position and wrap at both ends. loadImage and
 * onImageClicked read the entry at the current position and return it in a LiveData that already
 * holds the value. Until the background load finishes, contents is null, so both reads return
 * null.
 */
package com.selvario.pushsdk.views

import android.app.Application
import android.os.AsyncTask

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.selvario.pushsdk.notification.Content
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.notification.NotificationPayload

class CarouselActivityModel(application: Application) : AndroidViewModel(application){

    /**
     * The background task in loadContent writes this list and the other methods read it from the
     * caller's thread, so it is volatile.
     */
    @Volatile
    private var contents: List<Content>? = null
    /**
     * Index into contents, set back to 0 by every loadContent call before the new list arrives.
     */
    private var contentIndex: Int = 0

    internal fun loadImage(): LiveData<String?> {

        // getOrNull yields null when the index is outside the current list, so a missing or
        // shorter list gives a null url instead of an exception.
        val downloadUrl = contents?.getOrNull(contentIndex)?.downloadUrl

        return MutableLiveData(downloadUrl)
    }

    internal fun onImageClicked(): LiveData<String?> {
        // An image tap uses the first button's url. The result is null if the contents, options or
        // buttons are absent or empty.
        val defaultAction = contents?.getOrNull(contentIndex)?.options?.buttons?.firstOrNull()?.url
        return MutableLiveData(defaultAction)
    }

    internal fun incrementIndex() {
        // Wraps from the last entry to the first: with 3 contents, index 2 becomes 0. With no
        // contents loaded, the last index is taken as 0, so the index stays 0.
        if (contentIndex == (contents?.size?.minus(1) ?: 0)) {
            contentIndex = 0
        } else {
            ++contentIndex
        }
    }

    internal fun decrementIndex() {
        // Wraps from the first entry to the last: with 3 contents, index 0 becomes 2.
        if (contentIndex == 0) {
            contentIndex = (contents?.size?.minus(1) ?: 0)
        } else {
            --contentIndex
        }
    }

    // An empty id loads the most recent notification; banner contents are left out of the carousel.
    internal fun loadContent(contentId:String){
        // The index is reset at once, but contents keeps the old list until the background task
        // replaces it.
        contentIndex = 0
        AsyncTask.execute {
            if(contentId.isEmpty()){
                val data = NotificationCacheHandler.getLatestNotificationData()
                if (data != null) {
                    val payload = Gson().fromJson(
                        data.payload,
                        NotificationPayload::class.java
                    )
                    contents =
                        payload.notification.contents.filter { it.presentation != "BANNER" }
                }
                }else{
                // Carousel notifications are looked up in the cache under a key prefixed with
                // "CAROUSEL-".
                val data = NotificationCacheHandler.getNotificationData("CAROUSEL-$contentId")
                if (data != null) {
                    val payload = Gson().fromJson(
                        data.payload,
                        NotificationPayload::class.java
                    )
                    val notificationData = payload.notification
                    if(notificationData != null) {
                        contents =
                            notificationData.contents.filter { it.presentation != "BANNER" }
                    }
                }
            }
        }
    }
}
