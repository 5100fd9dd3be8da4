package com.selvario.pushsdk.notification

/**
 * Data for Content
 */
data class Content(
    val defaultContent: Boolean?,
    val downloadUrl: String?,
    val id: String?,
    val presentation: String?,
    val mediaType: String?,
    val name: String?,
    val options: Options?,
    val ttl: Int?
)
