/*
 * Asks for fine-location permission through the PermissionChecks activity and listens for its
 * grant or deny broadcast. getPermissions must run first, because it stores the context and
 * registers this receiver before launching the activity. The outcome is written to
 * PushSDK.notificationObject under "locationPermission", and APIMetaData.getMetaData then rebuilds
 * the meta data.
 */
package com.selvario.pushsdk.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.model.APIMetaData

/*
 * Requests the location permission and records the result before refreshing the meta data.
 **/
class LocationPermissionReceiver: BroadcastReceiver() {
    /**
     * Set by getPermissions; while it is null, the grant branch and onPermissionsDenied skip the
     * meta-data refresh.
     */
    var context: Context? = null


    internal fun getPermissions(context: Context) {
        this.context = context
        /* intent that will be sent once permissions have been granted or denied */
        val broadcastIntentFilter = IntentFilter()
        broadcastIntentFilter.addAction(ACTION_PERMISSIONS_GRANTED)
        broadcastIntentFilter.addAction(ACTION_PERMISSIONS_DENIED)
        context.registerReceiver(this, broadcastIntentFilter)

        val intent = Intent(context,PermissionChecks::class.java)
        intent.putExtra(PERMISSIONS_KEY, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        // Required when the supplied context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun onPermissionsDenied() {
        PushSDK.notificationObject["locationPermission"] = false
        context?.let {
            APIMetaData().getMetaData(it)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_PERMISSIONS_GRANTED -> {
                context.unregisterReceiver(this)
                PushSDK.notificationObject["locationPermission"] = true
                this.context?.let {
                    APIMetaData().getMetaData(it)
                }

            }
            ACTION_PERMISSIONS_DENIED -> {
                context.unregisterReceiver(this)
                onPermissionsDenied()
            }
            else -> {
                // Any other action records a denial but leaves this receiver registered.
                onPermissionsDenied()
            }
        }
    }
}
