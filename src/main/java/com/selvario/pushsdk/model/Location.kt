/*
 * Location record where only countryCode is required. The coordinates and IP address are optional
 * strings.
 */
package com.selvario.pushsdk.model

data class Location(
    val countryCode: String,
    val latitude: String? = null,
    val longitude: String? = null,
    val ipAddress: String? = null
)
