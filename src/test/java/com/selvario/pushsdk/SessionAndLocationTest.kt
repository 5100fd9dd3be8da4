package com.selvario.pushsdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.braronex.TestSupport.waitUntil
import com.google.firebase.FirebaseApp
import com.selvario.pushsdk.location.PermissionChecks
import com.selvario.pushsdk.notification.PushNotificationExtenderService
import com.selvario.pushsdk.views.WaitingPollActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Sessions, location and metadata. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class SessionAndLocationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun clear() = SdkSupport.clear()

    @Test
    fun goingToTheBackgroundPostsASessionAndKeepsItsId() {
        // Android installs the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Taken before the screen exists, so it is a lower bound for the session's startTime.
        val before = System.currentTimeMillis()
        val screen = Robolectric.buildActivity(WaitingPollActivity::class.java).setup()
        // Keeps the screen in the foreground for at least 50 ms, which is the low end of the
        // duration that the check below accepts.
        Thread.sleep(50)
        screen.pause().stop()
        // ProcessLifecycleOwner reports the move to the background only after a short delay, so
        // the main looper is run one second past the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val session = SdkSupport.awaitRequest("/v1/event", "eventType", "session")
        assertTrue(session.getLong("startTime") >= before)
        assertTrue(session.getInt("duration") in 50..60000)
        waitUntil("the session id") { PushSDK.sessionID?.startsWith("event-") == true }
    }

    /**
     * Clearing the Firebase instances lets init set up its default app again in this process. The
     * intent that init started is then handed to PermissionChecks, so the activity runs as it was
     * launched.
     */
    private fun initWithLocation(): PermissionChecks {
        FirebaseApp.clearInstancesForTest()
        PushSDK.init(app, false, "000000000000").setServerKey("stand-in-key").setSecretKey("stand-in-secret").build()
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(PermissionChecks::class.java.name, asked.component!!.className)
        return Robolectric.buildActivity(PermissionChecks::class.java, asked).setup().get()
    }

    /**
     * Each call passes its own token, so the awaited registration is the one this call caused and
     * not an earlier one recorded in the same test.
     */
    private fun registeredMetadata(token: String) =
        Robolectric.buildService(PushNotificationExtenderService::class.java).create().get().onNewToken(token).let {
            SdkSupport.awaitRequest("/v1/subscriber/register", "fcmToken", token).getJSONObject("metadata")
        }

    @Test
    fun grantedPermissionGoesIntoTheMetadata() {
        val checks = initWithLocation()
        // The permission is granted on the shadow before the callback, so later permission checks
        // agree with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        checks.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(checks.isFinishing)
        // Registration waits until META_DATA shows the grant, so it carries the updated metadata.
        waitUntil("the metadata with the permission") { PushSDK.notificationObject["META_DATA"]?.toString()?.contains("\"location\":true") == true }
        val metadata = registeredMetadata("token-granted")
        assertTrue(metadata.getJSONObject("permissions").getBoolean("location"))
        assertEquals(app.resources.configuration.locale.country, metadata.getJSONObject("location").getString("countryCode"))
        assertTrue(metadata.getString("timezone").isNotEmpty() && metadata.getString("connectionType").isNotEmpty())

        // A later start, in a new process, finds the permission already granted.
        PushSDK.notificationObject.clear()
        // No answer is given this time. The permission granted earlier is still held by the
        // application, so location stays true.
        FirebaseApp.clearInstancesForTest()
        PushSDK.init(app, false, "000000000000").setServerKey("stand-in-key").setSecretKey("stand-in-secret").build()
        waitUntil("the second start's metadata") { PushSDK.notificationObject["META_DATA"]?.toString()?.contains("\"location\":true") == true }
        assertTrue(registeredMetadata("token-second").getJSONObject("permissions").getBoolean("location"))
        // Each metadata read the connectivity; the network is watched through one callback.
        assertTrue(shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks.size <= 1)
    }

    @Test
    fun deniedPermissionIsRecorded() {
        val checks = initWithLocation()
        checks.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Nothing is granted on the shadow here, so later checks also find the permission denied.
        waitUntil("the metadata") { PushSDK.notificationObject["locationPermission"] == false && PushSDK.notificationObject.containsKey("META_DATA") }
        assertEquals(false, registeredMetadata("token-denied").getJSONObject("permissions").getBoolean("location"))
    }
}
