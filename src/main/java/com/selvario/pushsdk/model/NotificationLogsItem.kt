/*
 * Holds one notification log entry: an optional status and an optional timestamp.
 */
package com.selvario.pushsdk.model

data class NotificationLogsItem(
    val status: String? = null,
    val timestamp: Long? = null,
)
