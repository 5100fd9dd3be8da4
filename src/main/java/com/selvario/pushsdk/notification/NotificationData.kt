package com.selvario.pushsdk.notification

/**
 *  Data class for Notification Data
 */
data class NotificationData(
    val clientMetadata: String?,
    val contents: List<Content> = listOf(),
    val description: String?,
    val id: String?,
    val message: String?,
    val metadata: String? = null,
    val options: NotificationOptions?,
    val subTitle: String?,
    val title: String?,
    val type: String?,
    val ttl: Int?
)
