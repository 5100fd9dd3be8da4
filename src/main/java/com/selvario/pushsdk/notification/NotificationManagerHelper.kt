/*
 * Builds the notification channels and the pending intents that notifications, carousel items and
 * buttons fire, and reads optional look settings from a notification map. Button and item taps
 * become broadcasts to PPEventListener that carry "CarousalItem…" extras. Opening a notification
 * starts either the carousel activity or a video player. The player is chosen by the "fullscreen"
 * preference that NotificationMessageHandler stores. Color and icon lookups fall back to SDK
 * resources when the map is null or the key is missing or not an Int, and the channel getters need
 * API 26 or later.
 */
package com.selvario.pushsdk.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi

import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.R
import com.selvario.pushsdk.utils.Constants.EVENT_CAROUSEL_ITEM_CLICKED
import com.selvario.pushsdk.utils.PPEventListener
import com.selvario.pushsdk.views.PPSCarouselActivity
import com.selvario.pushsdk.views.VideoPlayFullScreenActivity
import com.selvario.pushsdk.views.VideoPlayHalfScreenActivity

object NotificationManagerHelper {

    /**
     * Packs the event value, notification id, content id and item index into one bundle, so the
     * listener can tell which button of which notification was pressed.
     */
    fun getButtonPendingIntent(parentContext: Context, eventClicked: Int, notificationId: Int, contentId: String, index: Int): PendingIntent {
        val intent = Intent(parentContext, PPEventListener::class.java)
        val bundle = Bundle()
        bundle.putInt("CarousalItemClicked", eventClicked)
        bundle.putInt("CarousalItemNotificationId", notificationId)
        bundle.putString("CarousalItemContentId", contentId)
        bundle.putInt("CarousalItemCurrentIndex", index)
        intent.putExtras(bundle)

        // Random request code so that every button gets its own pending intent
        val random = (2000..3000).random()

        // With FLAG_ONE_SHOT the pending intent can be sent only once and is cancelled after that.
        return PendingIntent.getBroadcast(parentContext, random, intent, PendingIntent.FLAG_ONE_SHOT)
    }

    fun getCarouselItemClickPendingIntent(parentContext: Context, url: String, notificationId: Int, pushId: String): PendingIntent {
        val intent = Intent(parentContext, PPEventListener::class.java)
        val bundle = Bundle()
        // Item taps always send the item click event, while buttons pass their own event value.
        bundle.putInt("CarousalItemClicked", EVENT_CAROUSEL_ITEM_CLICKED)
        bundle.putString("CarousalItemUrl", url)
        bundle.putString("pushID", pushId)
        intent.putExtras(bundle)
        // The notification id is the request code, so every item of one notification resolves to
        // the same pending intent, and FLAG_UPDATE_CURRENT replaces its extras with those of the
        // latest call.
        return PendingIntent.getBroadcast(parentContext.applicationContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun getCarouselNotificationChannel(): NotificationChannel {
        // Sound, vibration and lights are all switched off on this channel, in contrast with the
        // channel from getNotificationChannel.
        return NotificationChannel("PushSDKCAROUSELChannel", "Selvario Carousel Channel", NotificationManager.IMPORTANCE_HIGH).apply {
            enableVibration(false)
            enableLights(false)
            setSound(null, null)
        }
    }

    fun getCarouselNotificationPendingIntent(parentContext: Context, notificationId: Int, pushId: String): PendingIntent {
        val intent = Intent(parentContext, PPSCarouselActivity::class.java)
        intent.apply {
            action = Intent.ACTION_VIEW
            putExtra("PPContentId", pushId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // FLAG_IMMUTABLE fixes the "PPContentId" extra as built here. SINGLE_TOP with CLEAR_TOP
        // brings a running instance of the activity forward instead of stacking a new one.
        return PendingIntent.getActivity(parentContext.applicationContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun getNotificationChannel(): NotificationChannel {
        // Android keeps a channel's settings once a channel with this id exists, so later changes
        // to the vibration or light values here do not reach devices that already created it.
        return NotificationChannel("PushSDKChannel", "Selvario Channel", NotificationManager.IMPORTANCE_HIGH).apply {
            enableVibration(true)
            vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            enableLights(true)
            lightColor = Color.RED
        }
    }

    fun getNotificationPendingIntent(parentContext: Context, prefs: SharedPreferences, notificationId: Int): PendingIntent {
        // Reads the flag stored by NotificationMessageHandler from the content options. A missing
        // key selects the half screen player.
        val intent: Intent = if (prefs.getBoolean("fullscreen", false))
            Intent(parentContext, VideoPlayFullScreenActivity::class.java)
        else
            Intent(parentContext, VideoPlayHalfScreenActivity::class.java)

        intent.apply {
            action = Intent.ACTION_VIEW
            // The content id is taken from PushSDK.contentId at the moment this is called, not
            // from the preferences.
            putExtra("PPContentId", PushSDK.contentId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return PendingIntent.getActivity(parentContext.applicationContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    fun getNotificationPendingIntentForDefaultActivity(parentContext: Context, pushId: String): PendingIntent {
        val intent = Intent(parentContext, PPEventListener::class.java).apply {
            action = Intent.ACTION_VIEW
            putExtra("PPNotificationId", pushId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The push id's hash is the request code, so each push keeps its own pending intent and
        // "PPNotificationId" extra; FLAG_UPDATE_CURRENT refreshes only a repeat of the same push.
        return PendingIntent.getBroadcast(parentContext.applicationContext, pushId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Uses the map's "color" value only when it is an Int, and otherwise the
     * R.color.pps_colorAccent id. For example, a "color" stored as a String is ignored.
     */
    fun notificationColor(notificationObject: HashMap<String, Any>?): Int {
        var color = R.color.pps_colorAccent
        if (notificationObject != null) {
            val value = notificationObject["color"]
            if (value is Int) color = value
        }
        return color
    }

    /**
     * Applies the same fallback rule to "largeIconId", then resolves the chosen id to a Drawable
     * through the context.
     */
    fun notificationIcon(notificationObject: HashMap<String, Any>?, context: Context): Drawable? {
        var iconId = R.mipmap.pps_ic_launcher
        if (notificationObject != null) {
            val value = notificationObject["largeIconId"]
            if (value is Int) iconId = value
        }
        return context.getDrawable(iconId)
    }

    /**
     * Applies the same fallback rule to "smallIconId", but returns the resource id itself instead
     * of a Drawable.
     */
    fun notificationSmallIconId(notificationObject: HashMap<String, Any>?): Int {
        var iconId = R.mipmap.pps_ic_launcher
        if (notificationObject != null) {
            val value = notificationObject["smallIconId"]
            if (value is Int) iconId = value
        }
        return iconId
    }
}
