package com.selvario.pushsdk.interfaces

import com.selvario.pushsdk.ConnectivityMode

/**
 * Each setter returns NotificationDataFields so configuration calls can be chained before the
 * final build().
 */
interface NotificationDataFields: Push {
    /**
     * Sets the smallest available icon which can be used on the notification bar
     */
    fun setSmallIcon(iconId: Int): NotificationDataFields

    /**
     * Sets the large icon
     */
    fun setLargeIcon(icon: Int): NotificationDataFields

    /**
     * Enables or disables debug mode
     */
    fun setDebug(enable: Boolean): NotificationDataFields

    /**
     * Like the other setters, returns the same interface type to keep the chain going.
     */
    fun setServerKey(serverKey:String): NotificationDataFields
    /**
     * Sets the secret key
     */
    fun setSecretKey(secretKey: String): NotificationDataFields

    /**
     * Sets the app version for the device
     */
    fun setAppVersion(appVersion: String): NotificationDataFields

    /**
     * Sets the color
     */
    fun setColor(color: Int): NotificationDataFields

    fun setDownloadOption(connectivityMode: ConnectivityMode): NotificationDataFields
    /**
     * Applies the configured values
     */
    fun build()
}
