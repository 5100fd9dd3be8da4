package com.selvario.pushsdk.notification

/**
 * JSON payload data structure for "position"
 */
data class Position(val top: Int, val left: Int, val bottom: Int, val right: Int)
