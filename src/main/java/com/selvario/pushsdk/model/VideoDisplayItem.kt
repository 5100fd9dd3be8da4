/*
 * Describes a video to display; every field may be null, and fullScreenFlag defaults to false.
 */
package com.selvario.pushsdk.model

data class VideoDisplayItem(
    val url: String? = null,
    val question: String? = null,
    val eventId: String? = null,
    val fullScreenFlag: Boolean? = false,
)
