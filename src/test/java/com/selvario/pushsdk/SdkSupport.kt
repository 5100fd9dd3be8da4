package com.selvario.pushsdk

import com.braronex.TestSupport
import org.json.JSONArray
import org.json.JSONObject

/** What the stand-in server recorded of the SDK's calls. */
object SdkSupport {
    private const val RECORDED = "https://api.sdkvendor.example/__recorded"

    /** FCM's part: hands the SDK's service a message whose "root" names a payload on the SDK API. */
    fun push(payload: String) {
        val message = com.google.firebase.messaging.RemoteMessage.Builder("000000000000@fcm.googleapis.com")
            .addData("root", "https://api.sdkvendor.example/v1/payloads/$payload").build()
        org.robolectric.Robolectric.buildService(com.selvario.pushsdk.notification.PushNotificationExtenderService::class.java)
            .create().get().onMessageReceived(message)
    }

    /** Forgets the recorded requests and the cached pushes (the database outlives one test). */
    fun clear() {
        TestSupport.fetch("DELETE", RECORDED)
        val dao = PushSDK.pushDB!!.pushDao()
        dao.getAllNotifications().forEach { dao.deleteNotification(it) }
    }

    fun requests(path: String): List<JSONObject> {
        val all = JSONArray(TestSupport.fetch("GET", RECORDED))
        return (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("path") == path }
    }

    /** Waits for a request to the path whose body holds the given value, and returns its body. */
    fun awaitRequest(path: String, key: String, value: String): JSONObject {
        var found: JSONObject? = null
        TestSupport.waitUntil("$path with $key=$value") {
            found = requests(path).map { it.getJSONObject("body") }.firstOrNull { it.optString(key) == value }
            found != null
        }
        return found!!
    }
}
