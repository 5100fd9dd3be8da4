package com.selvario.pushsdk.utils

import android.content.Context
import android.os.Build

import com.selvario.pushsdk.model.DeviceInfo

object DeviceUtil {
    /**
     * Screen size in pixels, model and OS version of this device, as sent with the registration.
     */
    fun getDeviceInfoParams(context: Context): DeviceInfo {
        val metrics = context.resources.displayMetrics
        return DeviceInfo(metrics.widthPixels, metrics.heightPixels, Build.MODEL, Build.VERSION.RELEASE)
    }
}
