package com.selvario.pushsdk.interfaces

/**
 * Told by PushSDKVideoView when its video starts or pauses.
 */
interface PushSDKVideoListener {
    fun onVideoPlay()

    fun onVideoPause()
}
