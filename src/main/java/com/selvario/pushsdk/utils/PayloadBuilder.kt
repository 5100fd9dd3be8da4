package com.selvario.pushsdk.utils

import android.content.Context

import com.selvario.pushsdk.ConnectivityMode
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.interfaces.NotificationDataFields
import com.selvario.pushsdk.interfaces.Target

/**
 * PayloadBuilder is used to create the object to be passed to the sdk to configure<p>
 * The values are saved in a map and passed to the initialize sdk
 */
class PayloadBuilder private constructor(context: Context):NotificationDataFields, Target {
    /**
     * Setters can be called in any order, and a repeated call overwrites the earlier value.
     * Nothing reaches PushSDK until build() adds these settings to what init stored there.
     */
    private var dataObject = HashMap<String,Any>()

    override fun setServerKey(serverKey: String): NotificationDataFields {
        dataObject["ServerKey"] = serverKey
        return this
    }

    override fun setSecretKey(secretKey: String): NotificationDataFields {
        dataObject["ServerSecret"] = secretKey
        return this
    }

    override fun setAppVersion(appVersion: String): NotificationDataFields {
        dataObject["appVersion"] = appVersion
        return this
    }

    override fun setDebug(enable: Boolean): NotificationDataFields {
        dataObject["enableDebug"] = enable
        return this
    }

    override fun setColor(color: Int): NotificationDataFields {
        dataObject["color"] = color
        return this
    }

    override fun setSmallIcon(iconId: Int): NotificationDataFields{
        dataObject["smallIconId"] = iconId
        return this
    }

    override fun setLargeIcon(icon: Int): NotificationDataFields {
        dataObject["largeIconId"] = icon
        return this
    }

    override fun setDownloadOption(connectivityMode: ConnectivityMode): PayloadBuilder{
        dataObject["downLoadOption"] = connectivityMode
        return this
    }

    @Throws(PushSDKException::class)
    override fun build() {
        // Both key and secret must be present and at least 6 characters long. Otherwise build()
        // throws and PushSDK is left unchanged.
        if (dataObject.containsKey("ServerKey"))
            if ((dataObject["ServerKey"] as String).length > 5)
                if (dataObject.containsKey("ServerSecret"))
                    if ((dataObject["ServerSecret"] as String).length > 5){
                            // Staging is always set to false, whatever the setters stored.
                            dataObject["Staging"] = false
                            PushSDK.notificationObject.putAll(dataObject)
                            AWSAuthority.setAWSAuthority(dataObject)
                        }else throw PushSDKException("Server Secret not set")
                    else throw PushSDKException("Server Secret not set")
                else throw PushSDKException("Server key not set")
            else throw PushSDKException("Server key not set")
    }

    /**
     * @return returns the PushSDK Object
     */
    override fun start(): PushSDK = PushSDK

    /**
     * One builder per process. Later getInstance calls return the first instance and ignore their
     * Context.
     */
    companion object :SingletonHolder<PayloadBuilder,Context>({
        PayloadBuilder(it)
    })
}
