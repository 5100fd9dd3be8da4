/*
 * Exercises the SDK's receiving path. Pushes are fed in through SdkSupport.push, then the test
 * checks the reported events, the notification database, the shared preferences file and the
 * notifications on Robolectric's NotificationManager shadow. listen clears SDK state before each
 * test and installs a listener that appends one word per callback to heard. Video pushes go
 * through the DownloadManager shadow: the test writes the file itself, sets the request status and
 * sends the completion broadcast. Asynchronous results are waited for with waitUntil or
 * awaitRequest; fixed sleeps are used only where a check is for something not happening.
 */
package com.selvario.pushsdk

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.braronex.TestSupport
import com.braronex.TestSupport.waitUntil
import com.selvario.pushsdk.interfaces.PushSDKListener
import com.selvario.pushsdk.model.VideoDisplayItem
import com.selvario.pushsdk.utils.PreferenceManager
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
import java.io.File

/** Receive a push, download completion, notification opened. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ReceiveTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private val heard = mutableListOf<String>()

    @Before
    fun listen() {
        SdkSupport.clear()
        PushSDK.pushEventListener = object : PushSDKListener {
            override fun onNotificationReceived() { heard.add("received") }
            override fun onVideoDownloaded() { heard.add("downloaded") }
            override fun downLoadedVideoContent(videoDisplayItem: VideoDisplayItem) { heard.add("content " + videoDisplayItem.url) }
        }
    }


    /**
     * Reads the shadow on each call, so the list includes notifications posted since the last
     * look.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * A getter, so each use fetches the service from the application again.
     */
    private val downloads get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    @Test
    fun standardPushIsReportedCachedStoredAndShownThenOpened() {
        SdkSupport.push("standard.json")
        // Checked before any wait, so the received callback must already have fired by the time
        // push returns.
        assertEquals(listOf("received"), heard)
        SdkSupport.awaitRequest("/v1/notification/event", "status", "received")
        waitUntil("the banner notification") { notifications().size == 1 }

        // pushDB is nullable; the !! fails the test if no database was opened.
        val rows = PushSDK.pushDB!!.pushDao().getAllNotifications()
        assertEquals(1, rows.size)
        // Standard pushes are stored under an id starting with STANDARD-, not under the push id
        // itself.
        assertTrue(rows[0].id.startsWith("STANDARD-"))
        val prefs = PreferenceManager.customPrefs(app, "pref_selvario")
        assertEquals("push-std", prefs.getString("pushID", null))
        assertEquals("https://media.tour.example/banner.png", prefs.getString("bannerURL", null))
        assertEquals("Harbour Open", notifications()[0].extras.getString("android.title"))

        // A later push with its own id: a tap on the first notification still reports the first push.
        val later = TestSupport.fetch("GET", "https://api.sdkvendor.example/v1/payloads/standard.json")
        TestSupport.answerNext("api.sdkvendor.example", "/v1/payloads/", 200, later.replace("push-std", "push-later").replace("Harbour Open", "Later"))
        SdkSupport.push("standard.json")
        waitUntil("the second notification") { notifications().size == 2 }
        // The tap is on the first notification although push-later is now the latest push, so the
        // opened report must follow the tapped notification.
        notifications().single { it.extras.getString("android.title") == "Harbour Open" }.contentIntent.send()
        // Sending the PendingIntent posts work to the main looper; idle runs it before the event
        // is awaited.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("push-std", SdkSupport.awaitRequest("/v1/notification/event", "status", "opened").getString("notificationId"))

        // A banner that cannot be loaded: the push is shown without it.
        TestSupport.answerNext("api.sdkvendor.example", "/v1/payloads/", 200, later.replace("push-std", "push-nobanner").replace("Harbour Open", "No banner")
            .replace("https://media.tour.example/banner.png", "https://media.tour.example/missing.png"))
        SdkSupport.push("standard.json")
        waitUntil("the notification without its banner") { notifications().any { it.extras.getString("android.title") == "No banner" } }
    }

    @Test
    fun videoPushIsDownloadedCopiedMarkedAndAnnounced() {
        // A standard push comes first so that the count check later can show that the download
        // does not post it again.
        SdkSupport.push("standard.json")
        waitUntil("the standard notification") { notifications().size == 1 }
        SdkSupport.push("video.json")
        waitUntil("the download request") { shadowOf(downloads).requestCount == 1 }
        // downloadID holds the id of the enqueued request; the second shadowOf exposes that
        // request's uri and destination.
        val request = shadowOf(shadowOf(downloads).getRequest(PushSDK.downloadID))
        assertEquals("https://media.tour.example/clip.mp4", request.uri.toString())

        // The device's DownloadManager fetches the file, then broadcasts its completion.
        File(request.destination.path!!).writeBytes(TestSupport.fetch("GET", "https://media.tour.example/clip.mp4").toByteArray(Charsets.ISO_8859_1))
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, PushSDK.downloadID))
        SdkSupport.awaitRequest("/v1/notification/event", "status", "downloaded")
        waitUntil("the notification") { notifications().size >= 2 }
        // Sleeping and then idling gives any late repost a chance to appear before the count must
        // be exactly two.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("the earlier standard push is not shown again", 2, notifications().size)

        assertTrue(File(app.filesDir, "clip.mp4").isFile)
        val prefs = PreferenceManager.customPrefs(app, "pref_selvario")
        assertEquals("push-vid", prefs.getString("pushID", null))
        assertEquals("clip.mp4", prefs.getString("contentFile", null))
        assertTrue(prefs.getBoolean("downloaded", false) && prefs.getBoolean("newPoll", false))
        // The video row is keyed by its content id, v1.
        assertTrue(PushSDK.pushDB!!.pushDao().findNotificationById("v1").isContentDownloaded)
        assertTrue(heard.containsAll(listOf("received", "downloaded", "content clip.mp4")))
        // Only the video notification carries PPContentId; single also fails if more than one did.
        val opens = notifications().map { shadowOf(it.contentIntent).savedIntent }.single { it.hasExtra("PPContentId") }
        assertEquals("com.selvario.pushsdk.views.VideoPlayHalfScreenActivity", opens.component!!.className)
        assertEquals("v1", opens.getStringExtra("PPContentId"))
    }

    @Test
    fun failedDownloadIsReported() {
        SdkSupport.push("video.json")
        waitUntil("the download request") { shadowOf(downloads).requestCount == 1 }
        // Only the status differs from the success case; the same broadcast must then lead to a
        // download_failed event for the video push.
        shadowOf(shadowOf(downloads).getRequest(PushSDK.downloadID)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, PushSDK.downloadID))
        assertEquals("push-vid", SdkSupport.awaitRequest("/v1/notification/event", "status", "download_failed").getString("notificationId"))
    }

    @Test
    fun noConnectivityModeDownloadsNothingAndCarouselsAreKeyedByPush() {
        // The mode is written straight into the shared settings map instead of going through the
        // builder.
        PushSDK.notificationObject["downLoadOption"] = ConnectivityMode.NO_CONNECTIVITY
        SdkSupport.push("video.json")
        waitUntil("the cached push") { PushSDK.pushDB!!.pushDao().getAllNotifications().isNotEmpty() }
        SdkSupport.push("carousel.json")
        waitUntil("the cached carousel") { PushSDK.pushDB!!.pushDao().getAllNotifications().size == 2 }
        // Carousel rows are keyed by CAROUSEL- plus the push id, video rows by content id.
        assertEquals(setOf("v1", "CAROUSEL-push-car"), PushSDK.pushDB!!.pushDao().getAllNotifications().map { it.id }.toSet())
        // The half-second pause lets a late enqueue show up, so a count of zero means nothing was
        // requested.
        Thread.sleep(500)
        assertEquals(0, shadowOf(downloads).requestCount)
    }
}
