/*
 * Immutable Content subtype carrying a question, answer, fullscreen flag, buttons and banner.
 * Buttons default to an empty list.
 */
package com.selvario.pushsdk.model

import com.selvario.pushsdk.notification.Button

class ContentMetaData(
    val question: String?,
    val answer: String?,
    val fullscreen: Boolean,
    val buttons: List<Button> = emptyList(),
    val bannerURL: String = "",
    val clientMetaData: String?
) : Content()
