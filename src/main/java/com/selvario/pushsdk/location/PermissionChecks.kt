package com.selvario.pushsdk.location

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

internal const val PERMISSIONS_KEY = "permissions"
internal const val ACTION_PERMISSIONS_GRANTED = "GetPermissionsActivity.permissions_granted"
internal const val ACTION_PERMISSIONS_DENIED = "GetPermissionsActivity.permissions_denied"
/**
 * Activity that requests the permissions passed in its intent and broadcasts the result
 */

class PermissionChecks: Activity() {
    /**
     * Not checked in onRequestPermissionsResult; any result is treated as this request's.
     */
    val PERMISSIONS_REQUEST_CODE = 1001
    private var mPermissions: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent must carry a string array under PERMISSIONS_KEY.
        this.mPermissions = intent.extras?.getStringArray(PERMISSIONS_KEY)
        requestPermissions(this.mPermissions!!, PERMISSIONS_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Granted only if every requested permission was granted; an interrupted request has no
        // results.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            sendBroadcast(Intent(ACTION_PERMISSIONS_GRANTED))
        } else sendBroadcast(Intent(ACTION_PERMISSIONS_DENIED))
        // Closes the activity once the result has been broadcast.
        finish()
    }
}
