package com.selvario.pushsdk.model

/** App and device metadata (versions, languages, connectivity, location, permissions). */
data class MetaData(
    val appVersion: String? = null,
    val sdkVersion: String,
    val deviceOS: String,
    val deviceLanguage: String,
    val keyboardLanguage: String? = null,
    val timezone: String,
    val connectionType: String,
    val location: Location?,
    val permissions: Permissions,
)
