package com.selvario.pushsdk.notification

/**
 * JSON payload data structure for "options"
 */
data class OptionsX (val buttons: List<Button> = emptyList())
