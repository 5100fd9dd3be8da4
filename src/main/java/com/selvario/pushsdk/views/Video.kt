/*
 * Holds a video file reference and whether controls show.
 */
package com.selvario.pushsdk.views

data class Video(val file:String, val showControls:Boolean)
