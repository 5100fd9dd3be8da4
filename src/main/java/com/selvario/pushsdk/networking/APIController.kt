/*
 * Sends the SDK's device registration, notification status, poll answer, check, payload download
 * and session requests to an HTTPS backend whose authority comes from AWSAuthority. The POST
 * methods build a URL with Uri.Builder, take a fresh body from the jsonObject getter that carries
 * the stored metadata, add the Firebase instance ID as deviceId, then call post. checkNow and
 * downloadNotificationPayload call get instead. Both get and post fill in the server key and
 * secret from PushSDK.notificationObject and forward to one ServiceVolley instance. Most callbacks
 * only log; startSession stores the returned event id in PushSDK.sessionID, and
 * downloadNotificationPayload hands the body to its caller.
 */
package com.selvario.pushsdk.networking

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.interfaces.NotificationAPIInterface
import com.selvario.pushsdk.interfaces.ServiceInterface
import com.selvario.pushsdk.model.APIMetaData
import com.selvario.pushsdk.model.Event
import com.selvario.pushsdk.utils.AWSAuthority
import com.selvario.pushsdk.utils.DeviceUtil
import com.selvario.pushsdk.utils.PushLogger
import com.selvario.pushsdk.utils.PushSDKException
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so one instance and one service exist per process; it implements
 * ServiceInterface itself so the request methods can call get and post directly, and those add
 * credentials before delegating.
 */
object APIController : ServiceInterface, NotificationAPIInterface {
    private val tag: String = javaClass.simpleName

    /**
     * Created once when the object initialises; every get and post in this object goes through it.
     */
    private val service: ServiceInterface = ServiceVolley()

    @SuppressLint("HardwareIds")
    override fun register(fcmToken: String?, context: Context) {
        val builder = Uri.Builder()
        builder.scheme("https")
            .encodedAuthority(AWSAuthority.awsAuthority)
            .appendPath("subscriber")
            .appendPath("register")

        val url = builder.build().toString()
        PushLogger.printMessageToLog(tag, "PPA register: URL = $url")
        // Read outside the try, so a failure while building the metadata reaches the caller;
        // failures while adding the fields below are only printed, and the partial body is still
        // posted.
        val json = jsonObject
        try {
            json.put("deviceId", FirebaseInstanceId.getInstance().id)
            // With Android's org.json, putting a null value removes the key, so a null token omits
            // "fcmToken" rather than sending null.
            json.put("fcmToken", fcmToken)
            json.put("deviceInfo", DeviceUtil.getDeviceInfoParams(context).toJSON())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        PushLogger.printMessageToLog(tag, "PPA register: request json = $json")
        post(
            url, json,
            completionHandler = { response, error ->
                if (response != null) {
                    PushLogger.printMessageToLog(tag, "PPA: response register:  $response")
                }

                if (error != null) {
                    PushLogger.printMessageToLog(tag, "PPA: register Error:  $error", true)
                }
            })
    }

    /**
     * Reports a notification with the fixed status received; it shares the notification/event
     * endpoint with pushDownloadedEvent, which takes its status from the caller.
     */
    override fun pushReceivedEvent(pushID: String?) {
        val builder = Uri.Builder()
        builder.scheme("https")
            .encodedAuthority(AWSAuthority.awsAuthority)
            .appendPath("notification")
            .appendPath("event")

        val url = builder.build().toString()
        PushLogger.printMessageToLog(tag, "PPA: pushReceivedEvent URL = $url")
        val json = jsonObject
        try {
            json.put("deviceId", FirebaseInstanceId.getInstance().id)
            // A null pushID drops the notificationId key, in the same way as fcmToken in register.
            json.put("notificationId", pushID)
            json.put("status", "received")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        post(url, json,
            completionHandler = { response, error ->
                if (response != null) {
                    PushLogger.printMessageToLog(tag, "PPA: pushReceivedEvent response = $response")
                }

                if (error != null) {
                    PushLogger.printMessageToLog(
                        tag,
                        "PPA: pushReceivedEvent Error = $error",
                        true
                    )
                }
            })
    }

    override fun pushDownloadedEvent(pushID: String, downLoadStatus: String) {
        val builder = Uri.Builder()
        builder.scheme("https")
            .encodedAuthority(AWSAuthority.awsAuthority)
            .appendPath("notification")
            .appendPath("event")

        val url = builder.build().toString()
        val json = jsonObject
        try {
            json.put("deviceId", FirebaseInstanceId.getInstance().id)
            json.put("notificationId", pushID)
            json.put("status", downLoadStatus)
            PushLogger.printMessageToLog(tag, "PPA: pushDownloadedEvent URL = $url")
            PushLogger.printMessageToLog(tag, "PPA: pushDownloadedEvent request = $json")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        post(url, json,
            completionHandler = { response, error ->
                if (response != null) {
                    PushLogger.printMessageToLog(
                        tag,
                        "PPA: pushDownloadedEvent response = $response"
                    )
                }
                if (error != null) {
                    PushLogger.printMessageToLog(
                        tag,
                        "PPA: pushDownloadedEvent Error = $error",
                        true
                    )
                }
            })
    }

    /**
     * The caller's handler runs only when a response string arrives; an error is only logged, so
     * the caller gets no callback in that case.
     */
    override fun downloadNotificationPayload(url: String, completionHandler: (String) -> Unit) {
        get(url, completionHandler = { response, error ->
            if (response != null) {
                PushLogger.printMessageToLog(tag, "PPA Notification payload Response :  $response")
                completionHandler(response)
            }

            if (error != null) {
                PushLogger.printMessageToLog(tag, "PPA Notification Payload Error :  $error")
            }
        })
    }

    @Throws(PushSDKException::class)
    override fun checkNow() {
        PushLogger.printMessageToLog(tag, "checkNow called")

        val builder = Uri.Builder()
        builder.scheme("https")
            .encodedAuthority(AWSAuthority.awsAuthority)
            .appendPath("push")

            .appendPath("check")
        // deviceId must be appended before secret so the log line below, which cuts at &secret=,
        // keeps the device id and drops the key; Uri.Builder encodes both values.
        builder.appendQueryParameter("deviceId", FirebaseInstanceId.getInstance().id)
        // The cast fails if ServerKey is missing or is not a String.
        builder.appendQueryParameter("secret", PushSDK.notificationObject["ServerKey"] as String)
        val url = builder.build().toString()
        // The server key is sent as a query parameter; keep it out of the log
        PushLogger.printMessageToLog(tag, "PPA checkNow: URL = ${url.substringBefore("&secret=")}")

        get(url, completionHandler = { response, error ->
            if (response != null) {
                PushLogger.printMessageToLog(tag, "PPA checkNow Response :  $response")
            }

            if (error != null) {
                PushLogger.printMessageToLog(tag, "PPA checkNow Error :  $error")
            }
        })
    }

    override fun pollAnswered(pushID: String?, answer: Int?) {
        PushLogger.printMessageToLog(tag, "PollAnswered Called")

        val builder = Uri.Builder()
        // The poll answer goes to the same event endpoint as startSession, told apart by eventType
        // and subType.
        builder.scheme("https").encodedAuthority(AWSAuthority.awsAuthority).appendPath("event")

        val url = builder.build().toString()
        PushLogger.printMessageToLog(tag, "PPA pollAnswered: URL = $url")
        val json = jsonObject
        val obj = JSONObject()
        try {
            json.put("deviceId", FirebaseInstanceId.getInstance().id)
            json.put("notificationId", pushID)
            // eventData is a nested object holding the answer as text, for example 3 gives
            // pollAnswer "3"; a null answer becomes the text null through Kotlin's nullable
            // toString.
            json.put("eventData", obj.put("pollAnswer", answer.toString()))
            json.put("eventType", "custom")
            json.put("subType", "poll_answer")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        PushLogger.printMessageToLog(tag, "PPA Poll Answer: request json = $json")
        post(
            url, json,
            completionHandler = { response, error ->
                if (response != null) {
                    PushLogger.printMessageToLog(tag, "PPA PollAnswered Response :  $response")
                }

                if (error != null) {
                    PushLogger.printMessageToLog(tag, "PPA PollAnswered Error :  $error", true)
                }
            })
    }

    @Throws(PushSDKException::class, JSONException::class)
    override fun startSession(startTime: Long, duration: Long) {
        val json = jsonObject
        try {
            json.put("deviceId", FirebaseInstanceId.getInstance().id)
            json.put("eventType", "session")
            json.put("startTime", startTime)
            // Narrowing the Long to Int keeps only the low 32 bits, so a duration above
            // Int.MAX_VALUE is sent as a different number.
            json.put("duration", duration.toInt())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        PushLogger.printMessageToLog(tag, "PPA : sending data to API = $json")
        val builder = Uri.Builder()
        builder.scheme("https").encodedAuthority(AWSAuthority.awsAuthority).appendPath("event")
        val url = builder.build().toString()
        PushLogger.printMessageToLog(tag, "PPA startSession: URL = $url")
        post(
            url, json,
            completionHandler = { response, error ->
                if (response != null) {
                    // The response is turned back into a string and mapped onto Event by Gson; its
                    // id is stored in PushSDK.sessionID.
                    val event = Gson().fromJson(response.toString(), Event::class.java)
                    PushSDK.sessionID = event.id
                    PushLogger.printMessageToLog(tag, "PPA: Response Session $response")
                }
                if (error != null) {
                    PushLogger.printMessageToLog(tag, "PPA: Error Session $error", true)
                }
            })
    }

    /**
     * Builds a new object on every read, so each request gets its own body holding only the
     * metadata until the caller adds fields.
     */
    val jsonObject: JSONObject
        @Throws(JSONException::class)
        get() {
            val jsonObject = JSONObject()
            // If no metadata has been stored yet, it is built from the SDK's parent context; if
            // get() returns null, this step is skipped.
            if (!PushSDK.notificationObject.containsKey("META_DATA")) {
                val context = PushSDK.parentContext.get()
                context?.let { APIMetaData().getMetaData(it, true) }
            }
            // The cast fails unless a String is stored under META_DATA by this point.
            val metaData = PushSDK.notificationObject["META_DATA"] as String
            // Parsed by Gson and again by org.json so the metadata is sent as a nested JSON object
            // rather than an escaped string; metadata that is not a JSON object makes the
            // JSONObject constructor throw.
            val jsonElement = JsonParser.parseString(metaData)
            jsonObject.put("metadata", JSONObject(jsonElement.toString()))
            return jsonObject
        }

    override fun get(
        path: String,
        apiKey: String,
        secret: String,
        completionHandler: (String?, String?) -> Unit
    ) {
        // The apiKey and secret arguments are shadowed and never used; the values always come from
        // notificationObject, and the casts fail if ServerSecret or ServerKey is absent.
        val secret = PushSDK.notificationObject["ServerSecret"] as String
        val apiKey = PushSDK.notificationObject["ServerKey"] as String
        service.get(
            path,
            apiKey,
            secret,
            completionHandler
        )
    }

    override fun post(
        path: String,
        params: JSONObject,
        apiKey: String,
        secret: String,
        completionHandler: (JSONObject?, String?) -> Unit
    ) {
        // Same credential lookup as get; the path, body and handler are passed through unchanged.
        val secret = PushSDK.notificationObject["ServerSecret"] as String
        val apiKey = PushSDK.notificationObject["ServerKey"] as String
        service.post(path, params, apiKey, secret, completionHandler)
    }
}
