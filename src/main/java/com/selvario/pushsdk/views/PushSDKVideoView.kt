/*
 * A VideoView that tells a PushSDKVideoListener about play and pause after the base view handles
 * them. The lateinit listener must be assigned before start or pause is called.
 */
package com.selvario.pushsdk.views

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

import com.selvario.pushsdk.interfaces.PushSDKVideoListener

class PushSDKVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoView(context, attrs, defStyleAttr) {

    lateinit var pushSDKVideoListener : PushSDKVideoListener

    override fun pause() {
        super.pause()
        pushSDKVideoListener.onVideoPause()
    }

    override fun start() {
        super.start()
        pushSDKVideoListener.onVideoPlay()
    }
}
