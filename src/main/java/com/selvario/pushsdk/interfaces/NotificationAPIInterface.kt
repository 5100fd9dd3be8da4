/*
 * Contract for token registration, push received, downloaded and poll-answer events, session start
 * and a checkNow call; payload downloads return their text through a completion callback, and
 * checkNow and startSession may throw PushSDKException.
 */
package com.selvario.pushsdk.interfaces

import android.content.Context

import com.selvario.pushsdk.utils.PushSDKException

import org.json.JSONException

interface NotificationAPIInterface {
    fun register (fcmToken: String?, context: Context)

    @Throws(PushSDKException::class)
    fun checkNow()

    fun pushReceivedEvent(pushID: String?)

    fun pollAnswered(pushID: String?, answer: Int?)

    @Throws(PushSDKException::class, JSONException::class)
    fun startSession(startTime: Long, duration: Long)

    fun pushDownloadedEvent(pushID: String, downLoadStatus: String)


    fun downloadNotificationPayload(url: String, completionHandler: (payload: String) -> Unit)
}
