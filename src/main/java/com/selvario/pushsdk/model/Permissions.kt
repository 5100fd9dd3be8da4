/*
 * Holds two Boolean flags, one for location and one for notifications.
 */
package com.selvario.pushsdk.model

data class Permissions(
    val location: Boolean,
    val notification: Boolean,
)
