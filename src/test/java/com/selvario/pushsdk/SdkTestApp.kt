package com.selvario.pushsdk

import com.google.firebase.FirebaseApp

/** The SDK's caller, as the README shows it: an Application that extends PushSDKApplication. */
class SdkTestApp : PushSDKApplication() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.clearInstancesForTest()
        // Each test is a new process for the SDK: nothing an earlier test stored is left.
        PushSDK.notificationObject.clear()
        PushSDK.init(this, true, "000000000000")
            .setServerKey("stand-in-key")
            .setSecretKey("stand-in-secret")
            .setAppVersion("2.0")
            .setDebug(true)
            .build()
    }
}
