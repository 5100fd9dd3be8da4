/*
 * Holds the SDK's process-wide state and its public entry points. init must run first: it keeps
 * the application context weakly, records location choices in notificationObject, starts Firebase,
 * and opens the notification database, while the token is registered and stored later in a
 * callback. getContents and getFCMToken read through the stored context, so calling them before
 * init throws because parentContext is lateinit. launchVideo picks a player screen from saved
 * preferences.
 */
package com.selvario.pushsdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Process
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import com.selvario.pushsdk.interfaces.NotificationDataFields
import com.selvario.pushsdk.interfaces.Push
import com.selvario.pushsdk.interfaces.PushSDKContentListener
import com.selvario.pushsdk.interfaces.PushSDKListener
import com.selvario.pushsdk.location.LocationPermissionReceiver
import com.selvario.pushsdk.model.APIMetaData
import com.selvario.pushsdk.model.room.NotificationDatabase
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.utils.PayloadBuilder
import com.selvario.pushsdk.utils.PreferenceManager
import com.selvario.pushsdk.utils.PushLogger
import com.selvario.pushsdk.views.VideoPlayFullScreenActivity
import com.selvario.pushsdk.views.VideoPlayHalfScreenActivity
import com.selvario.pushsdk.views.WaitingPollActivity
import java.lang.ref.WeakReference

object PushSDK : Push {
    /* === Declarations === */
    private val TAG = PushSDK.javaClass.simpleName

    internal var downloadID: Long = 0

    internal var eventId: String = ""
    internal var contentId: String = ""
    internal var currentItemId: String = ""
    /**
     * Shared map of session and location values: PushSDKApplication writes and reads "startTime"
     * here, and init writes "UserLocation" and "locationPermission".
     */
    internal var notificationObject = HashMap<String, Any>()
    var pushEventListener: PushSDKListener? = null
    /**
     * Weak so the SDK object never keeps the context alive; init stores the application context,
     * and the methods here assume get() still returns it.
     */
    internal lateinit var parentContext: WeakReference<Context>
    internal var pushDB: NotificationDatabase? = null

    internal var sessionID: String? = null

    @JvmStatic
    fun getContents(listener: PushSDKContentListener) {
        // Reads the cache off the main thread, so the listener runs on a background thread, and
        // not at all if the context was cleared.
        AsyncTask.execute {
            parentContext.get()?.let {
                listener.onContentAvailable(NotificationCacheHandler.getCachedMetaData(it))
            }
        }
    }

    @JvmStatic
    fun getFCMToken(): String? {
        // Returns null until init's Firebase callback has saved a token under FCM_TOKEN.
        return PreferenceManager.customPrefs(parentContext.get()!!, "pref_selvario").getString("FCM_TOKEN",null)
    }

    @JvmStatic
    fun init(context: Context, disableUserLocationTracking: Boolean = false, gcmSenderId: String): NotificationDataFields {
        parentContext = WeakReference(context.applicationContext)
        // Stores the disable flag itself, so true here means tracking is off.
        notificationObject["UserLocation"] = disableUserLocationTracking
        if (!disableUserLocationTracking) {
            // With tracking on, metadata is fetched only when fine location is already granted;
            // otherwise permission is requested instead.
            if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                notificationObject["locationPermission"] = true
                APIMetaData().getMetaData(context)
            } else
                LocationPermissionReceiver().getPermissions(context)
        }
        val options = FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:0000000000000000")
                .setGcmSenderId(gcmSenderId)
                .build()
        val firebaseApp = FirebaseApp.initializeApp(context, options)
        // The token lookup completes later, so init returns before registration happens; a failure
        // only logs and leaves FCM_TOKEN unset.
        FirebaseInstanceId.getInstance(firebaseApp!!).instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        PushLogger.printMessageToLog(TAG, "Failed to get register firebase token - "+(task.exception?.localizedMessage
                                ?: ""))
                        return@addOnCompleteListener
                    }
                    val token = task.result?.token
                    APIController.register(token, context)
                    PushLogger.printMessageToLog(TAG,"FCM Token Registered")
                    val sp = PreferenceManager.customPrefs(PushSDK.parentContext.get()!!, "pref_selvario")
                    PreferenceManager.set(sp, "FCM_TOKEN",token)
                }
        pushDB = parentContext.get()?.let { NotificationDatabase(it) }
        return PayloadBuilder.getInstance(context)
    }

    @JvmStatic
    fun launchVideo(activity: Activity) {
        val sp = PreferenceManager.customPrefs(activity, "pref_selvario")
        val contentFile = sp.getString("contentFile", "")
        // For example, a contentFile of "downloadfile.bin" opens the waiting screen even if
        // fullscreen is true, while a real file name with fullscreen false opens the half-screen
        // player.
        val intent = when {
            (contentFile.isNullOrEmpty()) || (contentFile == "downloadfile.bin") ->
                            Intent(activity, WaitingPollActivity::class.java)

            sp.getBoolean("fullscreen", false) ->
                            Intent(activity, VideoPlayFullScreenActivity::class.java)

            else ->
                            Intent(activity, VideoPlayHalfScreenActivity::class.java)
        }
        // Single-top reuses the activity if it is already on top rather than stacking a second
        // copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

}
