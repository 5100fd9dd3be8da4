/*
 * Error carrying a message, thrown when the payload builder rejects server credentials.
 */
package com.selvario.pushsdk.utils

open class PushSDKException(message: String):Exception(message)
