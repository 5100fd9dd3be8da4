/*
 * Mutable Content subtype for one item. Every field is nullable, and the flags and expiry default
 * to false and 0 rather than null.
 */
package com.selvario.pushsdk.model

data class ContentItem(
    var id: String? = null,
    var name: String? = null,
    var downloadUrl: String? = null,
    var bannerUrl: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var allowScrubbing: Boolean? = false,
    var expiry: Int? = 0,
    var isCarouselType: Boolean? = false,
    var eventId: String? = null
) : Content()
