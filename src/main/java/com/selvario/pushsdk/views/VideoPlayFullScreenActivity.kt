/*
 * Full-screen video screen on PushSDKRootActivity: it sets the video layout, sends the close
 * button to goBackToMainApp, and locks the orientation to portrait.
 */
package com.selvario.pushsdk.views

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import com.selvario.pushsdk.R

class VideoPlayFullScreenActivity : PushSDKRootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_video_activity)

        findViewById<ImageButton>(R.id.close_button).setOnClickListener(View.OnClickListener {
            goBackToMainApp()
        })

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
