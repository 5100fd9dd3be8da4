/*
 * Works out which kind of network is active and returns it as a ConnectivityMode, or as that
 * mode's name through getConnectivity. The first call also registers a callback for the whole
 * process that downloads pending notification content each time a network becomes available, and a
 * file-level flag stops later calls from registering it again. On API 23 and later the mode comes
 * from the active network's NetworkCapabilities, and on older versions from NetworkInfo.
 */
package com.selvario.pushsdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import com.selvario.pushsdk.ConnectivityMode
import com.selvario.pushsdk.notification.NotificationCacheHandler

// The network callback is registered once: each registration stays until it is unregistered.
private var pendingContentCallbackRegistered = false

fun checkConnectivity(context: Context): ConnectivityMode {
    // ALL is returned when there is no active network or when none of the checks below match.
    var result: ConnectivityMode = ConnectivityMode.ALL

        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


    val networkRequest: NetworkRequest = NetworkRequest.Builder().build()

        // Download any pending content whenever a network becomes available
        if (!pendingContentCallbackRegistered) {
            pendingContentCallbackRegistered = true
            // The callback holds only the application context, because it stays registered after
            // this call returns.
            val appContext = context.applicationContext
            connectivityManager.registerNetworkCallback(networkRequest, object :
                    ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network?) {
                    super.onAvailable(network)

                    NotificationCacheHandler.downloadAnyPendingContent(context = appContext)
                }
            })
        }


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities != null) {
            // The checks run in order, so a network reporting both Wi-Fi and cellular transport
            // gives WIFI. MOBILE_NO_ROAMING is reached only when neither transport is present but
            // the network has the not-roaming capability.
            result = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    ConnectivityMode.WIFI
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    ConnectivityMode.MOBILE
                }
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) -> {
                    ConnectivityMode.MOBILE_NO_ROAMING
                }
                else -> {
                    ConnectivityMode.ALL
                }
            }
        }
    } else {
        val netInfo = connectivityManager.activeNetworkInfo
        if (netInfo != null) {

            // On older versions, only mobile and Wi-Fi types change the result. A mobile network
            // gives MOBILE_ROAMING while roaming, and any other type, such as Ethernet, keeps ALL.
            if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
                result = if (netInfo.isRoaming)
                    ConnectivityMode.MOBILE_ROAMING
                else ConnectivityMode.MOBILE
            } else if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
                result = ConnectivityMode.WIFI
            }
        }
    }

    return result
}

fun getConnectivity(context: Context): String{
    val mode = checkConnectivity(context)
    // Each constant maps to its own name, and the when has no else branch, so a new
    // ConnectivityMode constant will not compile until a branch is added here.
    val connectivity = when(mode){
        ConnectivityMode.ALL -> "ALL"
        ConnectivityMode.WIFI -> "WIFI"
        ConnectivityMode.MOBILE -> "MOBILE"
        ConnectivityMode.MOBILE_ROAMING -> "MOBILE_ROAMING"
        ConnectivityMode.MOBILE_NO_ROAMING -> "MOBILE_NO_ROAMING"
        ConnectivityMode.ANY -> "ANY"
        ConnectivityMode.SCHEDULED -> "SCHEDULED"
        ConnectivityMode.NO_CONNECTIVITY -> "NO_CONNECTIVITY"
    }
    return connectivity
}
