/*
 * Builds the device meta data and stores it as Gson JSON in PushSDK.notificationObject under
 * "META_DATA". getMetaData chooses the location. When locationOptional or the "UserLocation" flag
 * is set, it uses only the country. Otherwise it asks the fused location provider for the last
 * known location. createMetaData then adds app version, language, keyboard locale, timezone,
 * connectivity and permission flags.
 */
package com.selvario.pushsdk.model

import android.content.Context
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.utils.getConnectivity

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class APIMetaData {

    fun createMetaData(context: Context, location: Location?) {


        // A missing key gives a null appVersion in the JSON.
        val appVersion = if (PushSDK.notificationObject.containsKey("appVersion")) PushSDK.notificationObject["appVersion"] as String else null

        val language = Locale.getDefault().language

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        var locale = ""

        // Locale of the first enabled keyboard subtype, if any
        if (imm != null) {
            // Stops at the first input method that has an enabled keyboard subtype; if none has
            // one, locale stays empty and is written as null.
            for (imi in imm.enabledInputMethodList.orEmpty()) {
                val subMethod = imm.getEnabledInputMethodSubtypeList(imi, true)
                    ?.firstOrNull { it.mode == "keyboard" }
                if (subMethod != null) {
                    locale = subMethod.locale
                    break
                }
            }
        }


        val cal = Calendar.getInstance()
        // Passing false asks for the short standard-time name, so a zone currently in daylight
        // saving still reports its standard abbreviation.
        val timezone = cal.timeZone.getDisplayName(false, TimeZone.SHORT)

        val connectivity = getConnectivity(context)

        // True if location grant
        val locationPermission = if (PushSDK.notificationObject.containsKey("locationPermission")) PushSDK.notificationObject["locationPermission"] as Boolean else false

        // Pairs the stored location grant, which is false when unset, with whether notifications
        // are enabled for the app.
        val notificationPermission = Permissions(locationPermission,  NotificationManagerCompat.from(context).areNotificationsEnabled())


        PushSDK.notificationObject["META_DATA"] = Gson().toJson(
            MetaData(
                appVersion,
                "1.59",
                "Android",
                language,
                locale.let { if (it.isNotEmpty()) it else null },
                timezone,
                connectivity,
                location,
                notificationPermission
            )
        )
    }
    /*
     *Get the Meta Data for User Location
     */
    fun getMetaData(context: Context, locationOptional: Boolean = false) {

        // The country code from the resource configuration goes into every Location variant below.
        val locale = context.resources.configuration.locale.country
        val userLocationAvailable = if (PushSDK.notificationObject.containsKey("UserLocation")) PushSDK.notificationObject["UserLocation"] as Boolean else false

        if (locationOptional || userLocationAvailable) {
            this.createMetaData(context, Location(locale))

        } else {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            // META_DATA is written only when this task finishes, not before getMetaData returns; a
            // null location or a failure still records the country alone.
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->

                if (location != null) {
                    val latitude = location.latitude.toString()
                    val longitude = location.longitude.toString()
                    this.createMetaData(context, Location(locale, latitude, longitude))
                } else {
                    this.createMetaData(context, Location(locale))
                }
            }
            .addOnFailureListener {
                this.createMetaData(context, Location(locale))
            }
        }
    }
}
