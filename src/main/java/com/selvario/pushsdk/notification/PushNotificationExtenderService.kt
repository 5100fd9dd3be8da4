package com.selvario.pushsdk.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.utils.PushLogger

/**
 * Only messages whose data map has a "root" entry lead to a download; every received message is
 * still logged and reported to the event listener.
 */
class PushNotificationExtenderService:FirebaseMessagingService() {

    private val tag = "PushNotificationExtenderService.class"

    /**
     * Method called when a notification with data is received
     * This method downloads the payload referenced by the message and sends it for parsing
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        PushLogger.printMessageToLog(tag, "Received notification")

        // This runs before the download, so the listener hears of every message, even one whose
        // payload never arrives or fails to parse.
        PushSDK.pushEventListener?.onNotificationReceived()

        // A message without a "root" entry names no payload, so nothing is downloaded.
        remoteMessage?.data?.get("root")?.let {
            APIController.downloadNotificationPayload(it){
                // The callback may deliver null; only a non-null payload is parsed.
                it?.let { NotificationMessageHandler.parseNotificationObject(it, this) }
            }
        }
    }

    /**
     * Override method whenever onNewToken is received
     * Sends the new FCM device token for registration
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        PushLogger.printMessageToLog(tag, "Received token = $token")
        APIController.register(token, this)
    }

}
