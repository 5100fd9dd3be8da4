package com.selvario.pushsdk.notification

/**
 * JSON payload data structure for the notification's "options"
 */
data class NotificationOptions (val buttons: List<Button> = emptyList())
