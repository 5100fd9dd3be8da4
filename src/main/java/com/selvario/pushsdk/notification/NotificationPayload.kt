/*
 * Top-level wrapper that Gson fills from the "notification" object of a push JSON string.
 */
package com.selvario.pushsdk.notification

data class NotificationPayload(
    val notification: NotificationData
)
