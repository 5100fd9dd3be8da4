/*
 * Handles broadcasts sent when a user interacts with a notification, reading everything from the
 * intent's extras. A notification id in the extras is reported to the API as an "opened" event. A
 * carousel action in the extras either opens the item's URL, when it equals the click constant, or
 * passes the action, notification id, index and content id to NotificationManager's click handler.
 * Both keys are checked on their own, so one broadcast can trigger both actions, and a null intent
 * or missing extras does nothing.
 */
package com.selvario.pushsdk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.notification.NotificationManager
import com.selvario.pushsdk.utils.Constants.EVENT_CAROUSEL_ITEM_CLICKED

/**
 * Class to handle Click Events
 */
internal class PPEventListener : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("PPNotificationId")) {
                    val notificationId = bundle.getString("PPNotificationId")
                    // Null or empty ids are not reported.
                    if (notificationId!= null && notificationId.isNotEmpty()) {
                        APIController.pushDownloadedEvent(notificationId, "opened")
                    }
                }
                if (bundle.containsKey("CarousalItemClicked")) {
                    val clickedItem = bundle.getInt("CarousalItemClicked")
                    // The item click event opens the URL. A missing url or pushID is passed on as an empty
                    // string.
                    if (clickedItem == EVENT_CAROUSEL_ITEM_CLICKED) {
                        val url = bundle.getString("CarousalItemUrl")
                        val pushId = bundle.getString("pushID")
                        NotificationManager.openUrl(context, url ?: "", pushId ?: "")
                    } else {
                        // Bundle.getInt returns 0 for a missing key, so an absent notification id
                        // or index reaches the handler as 0.
                        val notificationId = bundle.getInt("CarousalItemNotificationId")
                        val currentIndex = bundle.getInt("CarousalItemCurrentIndex")
                        val contentId =  bundle.getString("CarousalItemContentId")
                        NotificationManager.handleClickEvent(
                            clickedItem, notificationId, contentId ?: "", currentIndex, false
                        )
                    }
                }
            }
        }
    }
}
