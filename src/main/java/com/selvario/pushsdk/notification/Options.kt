package com.selvario.pushsdk.notification

/**
 * JSON payload data structure for "options"
 */
data class Options(val allowPreview: Boolean, val allowScrubbing: Boolean,
                    val allowSharing: Boolean, val fullScreen: Boolean,
                    val useEmbeddedPlayer:Boolean, val buttons: List<Button> = emptyList())
