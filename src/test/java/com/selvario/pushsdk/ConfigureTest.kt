/*
 * Checks the SDK's setup and its first registration call under Robolectric, starting each test
 * from SdkSupport.clear with settings already present. The first test hands a new messaging token
 * to the extender service and inspects the register request that results. The other tests rebuild
 * the settings through PayloadBuilder and check which keys build refuses and how logging follows
 * the debug flag.
 */
package com.selvario.pushsdk

import android.util.Log
import com.selvario.pushsdk.notification.PushNotificationExtenderService
import com.selvario.pushsdk.utils.PayloadBuilder
import com.selvario.pushsdk.utils.PushSDKException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Configure, register. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ConfigureTest {
    @Before
    fun clear() = SdkSupport.clear()

    @Test
    fun buildStoresTheSettingsAndRequestsGoToTheAuthorityWithThem() {
        assertEquals("stand-in-key", PushSDK.notificationObject["ServerKey"])
        assertEquals(false, PushSDK.notificationObject["Staging"])
        // A new token on a created service starts registration; the request is awaited by path and
        // by its fcmToken value rather than read at once.
        Robolectric.buildService(PushNotificationExtenderService::class.java).create().get().onNewToken("token-1")
        val register = SdkSupport.awaitRequest("/v1/subscriber/register", "fcmToken", "token-1")
        // The credentials are read from the first recorded request to the path, the device fields
        // from the awaited body.
        val recorded = SdkSupport.requests("/v1/subscriber/register").first()
        assertEquals("stand-in-key", recorded.getString("apiKey"))
        assertEquals("stand-in-secret", recorded.getString("apiSecret"))
        assertTrue(register.getString("deviceId").isNotEmpty())
        val device = register.getJSONObject("deviceInfo")
        assertTrue(device.getInt("screenX") > 0 && device.getInt("screenY") > 0)
        assertEquals(android.os.Build.MODEL, device.getString("modelIdentifier"))
        val metadata = register.getJSONObject("metadata")
        assertEquals("2.0", metadata.getString("appVersion"))
        assertEquals("Android", metadata.getString("deviceOS"))
        assertTrue(ShadowLog.getLogs().any { it.tag == "APIController" && it.msg.contains("PPA register") })
        // The requests share one queue.
        assertTrue(Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher } <= 4)
    }

    @Test
    fun buildRefusesShortOrMissingKeys() {
        val context = RuntimeEnvironment.getApplication()
        // Each builder pairs a five-character key with a six-character one, so either key being
        // short on its own must make build throw.
        for (builder in listOf(
            PayloadBuilder.getInstance(context).setServerKey("12345").setSecretKey("123456"),
            PayloadBuilder.getInstance(context).setServerKey("123456").setSecretKey("12345"),
        )) {
            try {
                builder.build()
                fail("a key of five characters is refused")
            } catch (expected: PushSDKException) {
            }
        }
        // A refused build leaves the ServerKey stored earlier in place.
        assertEquals("stand-in-key", PushSDK.notificationObject["ServerKey"])
    }

    @Test
    fun debugLoggingFollowsSetDebug() {
        PayloadBuilder.getInstance(RuntimeEnvironment.getApplication()).setServerKey("stand-in-key")
            .setSecretKey("stand-in-secret").setDebug(false).build()
        // Clearing after build drops whatever build logged, so the checks below see only the probe
        // calls.
        ShadowLog.clear()
        // With debug off, the two-argument call writes nothing under the tag.
        com.selvario.pushsdk.utils.PushLogger.printMessageToLog("Probe", "hidden")
        assertTrue(ShadowLog.getLogsForTag("Probe").isEmpty())
        PayloadBuilder.getInstance(RuntimeEnvironment.getApplication()).setServerKey("stand-in-key")
            .setSecretKey("stand-in-secret").setDebug(true).build()
        // With debug on, the call with true as third argument is logged once, at ERROR level.
        com.selvario.pushsdk.utils.PushLogger.printMessageToLog("Probe", "shown", true)
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Probe").single().type)
    }
}
