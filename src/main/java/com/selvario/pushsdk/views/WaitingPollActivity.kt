package com.selvario.pushsdk.views

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.selvario.pushsdk.R

/**
 * Shown by PushSDK.launchVideo while the push's content file is not ready yet.
 */
class WaitingPollActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_activity_waiting_poll)
    }
}
