/*
 * Picks the API gateway authority from the SDK configuration map and hands it to internal callers.
 * setAWSAuthority must run before awsAuthority is read; otherwise reading it throws
 * PushSDKException.
 */
package com.selvario.pushsdk.utils

import com.selvario.pushsdk.utils.Constants.KEY_PL_STAGING

object AWSAuthority {
    private var gateWayAuthority: String? = null

    // to get AWS authority
    internal val awsAuthority: String
        get() = gateWayAuthority ?: throw PushSDKException(
            "PushSDK Not properly Initialized, ensure PushSDK.init().build() is called after all " +
                    "properties are set"
        )

    /**
     * Method to save AWS Authority
     */
    internal fun setAWSAuthority(notificationObject : HashMap<String, Any>){
        if (notificationObject.containsKey(KEY_PL_STAGING)) {
            // The cast throws if the Staging entry is present but is not a Boolean, while a
            // missing entry falls through to the non-staging authority.
            val isStaging = notificationObject[KEY_PL_STAGING] as Boolean
            if (isStaging) {
                gateWayAuthority = "test.api.sdkvendor.example/v1"
            } else {
                gateWayAuthority = "api.sdkvendor.example/v1"
            }
        }else {
            gateWayAuthority = "api.sdkvendor.example/v1"
        }
    }
}
