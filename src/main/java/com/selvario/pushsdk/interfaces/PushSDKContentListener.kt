/*
 * Callback that receives a nullable list of string-keyed content maps.
 */
package com.selvario.pushsdk.interfaces

interface PushSDKContentListener {
    fun onContentAvailable(contents: ArrayList<HashMap<String, String>>?)
}
