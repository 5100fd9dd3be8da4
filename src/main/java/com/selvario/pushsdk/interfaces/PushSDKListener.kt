/*
 * Notification and video lifecycle callbacks; each has an empty default body, so implementers
 * override only those they need.
 */
package com.selvario.pushsdk.interfaces

import com.selvario.pushsdk.model.VideoDisplayItem

interface PushSDKListener {

    fun onNotificationReceived() {}

    fun onVideoDownloaded() {}

    fun onVideoStarted() {}

    fun onVideoFinished() {}

    fun onVideoClosed() {}

    fun downLoadedVideoContent(videoDisplayItem: VideoDisplayItem) {}
}
