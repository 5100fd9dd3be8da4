/*
 * Tracks foreground sessions for the SDK by observing the whole process lifecycle: onCreate
 * registers this application as an observer, each start stamps startTime in
 * PushSDK.notificationObject and refreshes cached content, and each stop reports the elapsed time.
 */
package com.selvario.pushsdk

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.utils.PushSDKException
import org.json.JSONException
import java.util.Date

open class PushSDKApplication: Application(), LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Throws(PushSDKException::class, JSONException::class)
    fun onAppBackgrounded() {
        val endTime = Date().time
        val startTime = PushSDK.notificationObject["startTime"] as Long
        // Duration in milliseconds, e.g. a start of 1000 and a stop of 61000 give 60000; the cast
        // above throws if no start was recorded.
        val duration = endTime - startTime
        APIController.startSession(startTime, duration)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        PushSDK.notificationObject["startTime"] = Date().time
        NotificationCacheHandler.downloadAnyPendingContent(applicationContext)
        NotificationCacheHandler.removeExpiredContents(applicationContext)
    }

    override fun onCreate() {
        super.onCreate()
        // Subclasses must call super.onCreate, or no session callbacks fire.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
