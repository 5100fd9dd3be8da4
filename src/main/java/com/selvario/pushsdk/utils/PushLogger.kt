package com.selvario.pushsdk.utils

import android.util.Log

import com.selvario.pushsdk.PushSDK

/**
 * An object class to handle the logging, logging can be enabled disabled through the payload builder
 */
 object PushLogger{
    fun printMessageToLog(tag: String, message: String, isError: Boolean = false) {
            // Nothing is logged, errors included, unless setDebug(true) was passed through
            // build().
            if (PushSDK.notificationObject["enableDebug"] == true)
                if (isError) Log.e(tag, message) else Log.d(tag, message)
        }
}
