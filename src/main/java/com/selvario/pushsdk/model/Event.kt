/*
 * Immutable notification event record. notificationLogs has no default, so it must always be
 * passed, possibly as null.
 */
package com.selvario.pushsdk.model

data class Event(
    val notificationLogs: List<NotificationLogsItem>?,
    val createdAt: Long? = null,
    val notificationStatus: String = "",
    val notificationId: String = "",
    val id: String = "",
    val eventType: String = "",
    val deviceId: String = "",
    val updatedAt: String? = null
)
