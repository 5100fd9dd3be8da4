/*
 * Drives the SDK's screens and its carousel notification under Robolectric. Pushes are fed in
 * through SdkSupport, activities are built with intents carrying a cached content id, and
 * notifications are read back through the NotificationManager shadow. A carousel notification is
 * recognised by its image-tap broadcast: imageTapUrl looks up the PendingIntent registered under
 * the notification id without creating one, and carousels maps each such notification's title to
 * its id. click imitates an arrow tap by broadcasting the arrow's extras straight to
 * PPEventListener, then runs the main looper. Nothing plays under Robolectric, so the video
 * screens are driven by calling the VideoView shadow's prepared and completion listeners by hand.
 */
package com.selvario.pushsdk

import android.app.Activity
import android.app.NotificationManager as AndroidNotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.braronex.TestSupport
import com.braronex.TestSupport.waitUntil
import com.selvario.pushsdk.interfaces.PushSDKListener
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.notification.NotificationManager
import com.selvario.pushsdk.utils.PPEventListener
import com.selvario.pushsdk.utils.PreferenceManager
import com.selvario.pushsdk.views.PPSCarouselActivity
import com.selvario.pushsdk.views.PushSDKVideoView
import com.selvario.pushsdk.views.VideoPlayFullScreenActivity
import com.selvario.pushsdk.views.VideoPlayHalfScreenActivity
import com.selvario.pushsdk.views.VideoPlayViewModel
import com.selvario.pushsdk.views.WaitingPollActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/** Carousel notification, video screens, carousel screen, cached contents. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ScreensTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun clear() = SdkSupport.clear()


    /**
     * Android's NotificationManager is imported under another name because the SDK's class of the
     * same name is used further down.
     */
    private fun notificationManager() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as AndroidNotificationManager)

    /** The url that the carousel's image tap now opens; null for a notification that is no carousel. */
    private fun imageTapUrl(notificationId: Int): String? {
        // FLAG_NO_CREATE gives null when no match exists. Matching ignores extras, so this finds
        // whatever the carousel last registered under this request code, and its extras hold the
        // current slide's url.
        val tap = PendingIntent.getBroadcast(app.applicationContext, notificationId, Intent(app, PPEventListener::class.java), PendingIntent.FLAG_NO_CREATE)
        return tap?.let { shadowOf(it).savedIntent.getStringExtra("CarousalItemUrl") }
    }

    /** The carousel notifications shown, by title (a banner push of an earlier test may come late). */
    private fun carousels() = notificationManager().activeNotifications.filter { imageTapUrl(it.id) != null }
        .associate { it.notification.extras.getString("android.title") to it.id }

    /** What an arrow's pending intent hands on; a new pending intent's random request code may repeat an earlier one's. */
    private fun click(event: Int, notificationId: Int) {
        // The extras are broadcast directly because the arrow's own PendingIntent has a random
        // request code that cannot be looked up; content id and index are fixed for the one
        // carousel pushed.
        app.sendBroadcast(Intent(app, PPEventListener::class.java).putExtra("CarousalItemClicked", event)
            .putExtra("CarousalItemNotificationId", notificationId).putExtra("CarousalItemContentId", "CAROUSEL-push-car").putExtra("CarousalItemCurrentIndex", 0))
        // The broadcast is delivered on the main looper; idle runs the receiver before the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun carouselNotificationPagesBothWaysOpensItsLinkAndIsRebuiltFromTheCache() {
        SdkSupport.push("carousel.json")
        waitUntil("the carousel notification") { carousels().isNotEmpty() }
        // getValue throws when no carousel has this title, which fails the test with the missing
        // key.
        val id = carousels().getValue("Harbour Open")
        assertEquals("https://www.tour.example/slide/1", imageTapUrl(id))
        // Starting on slide 1, event 2 moves one slide forward and event 1 one back, wrapping over
        // three slides: 1, 2, then 1, 3, then 1 again.
        click(2, id)
        assertEquals("https://www.tour.example/slide/2", imageTapUrl(id))
        click(1, id)
        click(1, id)
        assertEquals("https://www.tour.example/slide/3", imageTapUrl(id))
        click(2, id)
        assertEquals("https://www.tour.example/slide/1", imageTapUrl(id))

        // This fetches the current image-tap intent; sending it opens the current slide's link and
        // reports link_opened for push-car.
        PendingIntent.getBroadcast(app.applicationContext, id, Intent(app, PPEventListener::class.java), PendingIntent.FLAG_NO_CREATE).send()
        shadowOf(Looper.getMainLooper()).idle()
        // Started activities are recorded on the application's shadow; dataString is the link that
        // was opened.
        assertEquals("https://www.tour.example/slide/1", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertEquals("push-car", SdkSupport.awaitRequest("/v1/notification/event", "status", "link_opened").getString("notificationId"))

        // The process was lost, on a device where no arrow had made the carousel channel yet: the
        // carousel comes back from the cache, the click is replayed, on a channel of its own.
        val system = app.getSystemService(Context.NOTIFICATION_SERVICE) as AndroidNotificationManager
        // With the channel gone, the assertNotNull at the end shows that handleClickEvent created
        // it again.
        system.deleteNotificationChannel("PushSDKCAROUSELChannel")
        // Same values that click broadcasts, plus true; event 2 from the first slide must lead to
        // the rebuilt carousel showing slide 2.
        NotificationManager.handleClickEvent(2, id, "CAROUSEL-push-car", 0, true)
        waitUntil("the rebuilt carousel") { imageTapUrl(id) == "https://www.tour.example/slide/2" }
        assertNotNull(system.getNotificationChannel("PushSDKCAROUSELChannel"))
    }

    @Test
    fun twoCarouselsArrivingTogetherKeepTheirOwnNotifications() {
        // Same payload with a new push id and title, so the two notifications differ only in what
        // keys them.
        val second = TestSupport.fetch("GET", "https://api.sdkvendor.example/v1/payloads/carousel.json")
            .replace("push-car", "push-car2").replace("Harbour Open", "Second carousel")
        SdkSupport.push("carousel.json")
        // Set between the two pushes: one payload fetch gets the edited body and the other the
        // stored one, giving two titles.
        TestSupport.answerNext("api.sdkvendor.example", "/v1/payloads/", 200, second)
        SdkSupport.push("carousel.json")
        // Each carousel needs its own notification id; a shared id would leave one active
        // notification and one title.
        waitUntil("both carousels") { carousels().size == 2 }
        assertEquals(setOf("Harbour Open", "Second carousel"), carousels().keys)
    }

    @Test
    fun playerComesBackWithItsCloseButtonAndTimerWhenTheUserReturnsFromALink() {
        val payload = TestSupport.fetch("GET", "https://api.sdkvendor.example/v1/payloads/video.json")
        // The video gets an image button; the replace only works if the payload has exactly this
        // text with a null value.
        TestSupport.answerNext("api.sdkvendor.example", "/v1/payloads/", 200,
            payload.replace("\"buttonImageUrl\": null", "\"buttonImageUrl\": \"https://media.tour.example/thumb.png\""))
        SdkSupport.push("video.json")
        waitUntil("the cached push") { NotificationCacheHandler.getNotificationData("v1") != null }
        val intent = Intent(app, VideoPlayFullScreenActivity::class.java).putExtra("PPContentId", "v1")
        // The controller is kept so the lifecycle can be stepped later; setup brings the screen to
        // resumed.
        val controller = Robolectric.buildActivity(VideoPlayFullScreenActivity::class.java, intent).setup()
        val screen = controller.get()
        val video = screen.findViewById<PushSDKVideoView>(R.id.video_view)
        // The path is set only after the content is read from the cache, so the shadow's listeners
        // are used only after this wait.
        waitUntil("the video path") { shadowOf(video).videoPath != null }
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        val buttons = screen.findViewById<RelativeLayout>(R.id.video_completion_buttons_container)
        // Two children are expected once the image button is added; the second one is clicked.
        waitUntil("the image button") { buttons.childCount == 2 }
        buttons.getChildAt(1).performClick()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.close_button).visibility)

        // Stepping through pause, stop, start and resume imitates returning to the app; the close
        // button must then be visible again.
        controller.pause().stop().start().resume()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.close_button).visibility)
        val hidden = mutableListOf<Int>()
        // observeForever needs no lifecycle owner; the !! turns a hide event without a disappear
        // time into a failure.
        screen.viewModel!!.hideTimedButton.observeForever { hidden.add(it.buttonDisappear!!) }
        // 3500 ms is past the point where the ticker test below sees the hide, so a hide must
        // follow the second prepare.
        video.seekTo(3500)
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        waitUntil("the timer after the return") { hidden.isNotEmpty() }
    }

    @Test
    fun launchVideoPicksTheScreenFromWhatIsStored() {
        // A bare Activity serves only as the caller whose started intents the shadow records.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val prefs = PreferenceManager.customPrefs(app, "pref_selvario")
        prefs.edit().putString("contentFile", "downloadfile.bin").commit()
        PushSDK.launchVideo(activity)
        // downloadfile.bin leads to the waiting poll screen; clip.mp4 with fullscreen true or
        // false leads to the full-screen or half-screen player.
        assertEquals(WaitingPollActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        prefs.edit().putString("contentFile", "clip.mp4").putBoolean("fullscreen", true).commit()
        PushSDK.launchVideo(activity)
        assertEquals(VideoPlayFullScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        prefs.edit().putBoolean("fullscreen", false).commit()
        PushSDK.launchVideo(activity)
        assertEquals(VideoPlayHalfScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun halfScreenPlayerPlaysTheCopiedFileReportsAndAsksThePoll() {
        SdkSupport.push("video.json")
        waitUntil("the cached push") { NotificationCacheHandler.getNotificationData("v1") != null }
        val closed = mutableListOf<String>()
        // Only onVideoClosed is overridden, so the interface's other callbacks have default
        // bodies.
        PushSDK.pushEventListener = object : PushSDKListener {
            override fun onVideoClosed() { closed.add("closed") }
        }
        val intent = Intent(app, VideoPlayHalfScreenActivity::class.java).putExtra("PPContentId", "v1")
        val screen = Robolectric.buildActivity(VideoPlayHalfScreenActivity::class.java, intent).setup().get()
        val video = screen.findViewById<PushSDKVideoView>(R.id.video_view)
        waitUntil("the video path") { shadowOf(video).videoPath != null }
        // The player is given the copy in filesDir.
        assertEquals(File(app.filesDir, "clip.mp4").path, shadowOf(video).videoPath)
        // mMediaController is a private VideoView field; it is read by reflection to see whether
        // the screen attached controls.
        val controls = android.widget.VideoView::class.java.getDeclaredField("mMediaController").apply { isAccessible = true }
        assertNotNull("scrubbing is allowed, so there are controls", controls.get(video))

        // Preparing reports opened and completion reports viewed, both for push-vid.
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals("push-vid", SdkSupport.awaitRequest("/v1/notification/event", "status", "opened").getString("notificationId"))
        shadowOf(video).onCompletionListener.onCompletion(MediaPlayer())
        SdkSupport.awaitRequest("/v1/notification/event", "status", "viewed")

        assertEquals("Harbour Open", screen.findViewById<TextView>(R.id.text_view_question).text.toString())
        // The tick sends a poll_answer event with answer 1, fires onVideoClosed once and finishes
        // the screen.
        screen.findViewById<ImageView>(R.id.img_tick).performClick()
        val answer = SdkSupport.awaitRequest("/v1/event", "subType", "poll_answer")
        assertEquals("1", answer.getJSONObject("eventData").getString("pollAnswer"))
        assertEquals("push-vid", answer.getString("notificationId"))
        assertEquals(listOf("closed"), closed)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun timedButtonsShowInTheirWindowAndHideAfterIt() {
        SdkSupport.push("video.json")
        waitUntil("the cached push") { NotificationCacheHandler.getNotificationData("v1") != null }
        // The view model is built without a screen so that its ticker can be driven by hand.
        val model = VideoPlayViewModel(RuntimeEnvironment.getApplication())
        model.loadContent("v1")
        waitUntil("the content") { model.videoContent != null }
        model.buttons = model.videoContent!!.options!!.buttons
        val shown = mutableListOf<Int>()
        val hidden = mutableListOf<Int>()
        model.showTimedButton.observeForever { shown.add(it.buttonAppear!!) }
        model.hideTimedButton.observeForever { hidden.add(it.buttonDisappear!!) }
        // Each tick is followed by a short sleep and an idle so posted values arrive before the
        // next one; from 500 to 3000 ms exactly one button appears, at 1000, and none hides.
        for (time in listOf(500, 1000, 2000, 3000)) {
            model.tickerChanged(time)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(1000), shown)
        assertTrue(hidden.isEmpty())
        // 3500 ms passes the hide point; the hide is waited for rather than checked at once.
        model.tickerChanged(3500)
        waitUntil("the hide") { hidden.isNotEmpty() }
    }

    @Test
    fun carouselScreenPagesTheCachedImagesAndOpensTheirLinks() {
        SdkSupport.push("carousel.json")
        waitUntil("the carousel notification") { notificationManager().activeNotifications.isNotEmpty() }
        // Saved before the standard push, so the screen opens with the carousel's own extras.
        val opens = shadowOf(notificationManager().activeNotifications[0].notification.contentIntent).savedIntent
        // A standard push comes after the carousel; its notification still opens the carousel.
        SdkSupport.push("standard.json")
        waitUntil("the later standard push") { PushSDK.pushDB!!.pushDao().getAllNotifications().size == 2 }
        val screen = Robolectric.buildActivity(PPSCarouselActivity::class.java, opens).setup().get()
        // Taps the image, runs the looper and returns the link the screen started; the !! fails if
        // that intent has no data.
        fun tapUrl(): String {
            screen.findViewById<ImageView>(R.id.carouselImageView).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(screen).nextStartedActivity.dataString!!
        }
        // Loading is asynchronous; a click value that is not null shows the cached images are in.
        waitUntil("the carousel contents") { screen.viewModel!!.onImageClicked().value != null }
        assertEquals("https://www.tour.example/slide/1", tapUrl())
        // Left from slide 1 wraps to slide 3; right twice from there goes through slide 1 to slide
        // 2.
        screen.findViewById<ImageView>(R.id.leftButton).performClick()
        assertEquals("https://www.tour.example/slide/3", tapUrl())
        screen.findViewById<ImageView>(R.id.rightButton).performClick()
        screen.findViewById<ImageView>(R.id.rightButton).performClick()
        assertEquals("https://www.tour.example/slide/2", tapUrl())
        screen.findViewById<ImageView>(R.id.close_button).performClick()
        assertTrue(screen.isFinishing)

        // Without an id the latest push is shown: the standard one has no carousel image to page to.
        val latest = Robolectric.buildActivity(PPSCarouselActivity::class.java).setup().get()
        // Runs an empty task on AsyncTask's serial executor and waits for it, so anything queued
        // there before has already run.
        java.util.concurrent.CountDownLatch(1).apply { android.os.AsyncTask.execute { countDown() } }.await()
        latest.findViewById<ImageView>(R.id.rightButton).performClick()
        // Only the latest push, a standard one, is loaded, so paging right yields no image.
        assertNull(latest.viewModel!!.loadImage().value)
    }

    @Test
    fun cachedContentsAreListedAndExpiredOnesRemovedWithTheirFiles() {
        SdkSupport.push("video.json")
        waitUntil("the cached push") { NotificationCacheHandler.getNotificationData("v1") != null }
        // Set from the listener's callback; waitUntil polls it.
        var listed: ArrayList<HashMap<String, String>>? = null
        PushSDK.getContents(object : com.selvario.pushsdk.interfaces.PushSDKContentListener {
            override fun onContentAvailable(contents: ArrayList<HashMap<String, String>>?) { listed = contents }
        })
        waitUntil("the contents") { listed != null }
        val entry = listed!!.single()
        assertEquals("clip.mp4", entry["name"])
        assertEquals(File(app.filesDir, "clip.mp4").path, entry["path"])
        // All entry values are strings; expiry comes back as its decimal text.
        assertEquals("2000000000", entry["expiry"])
        assertTrue(entry["metadata"]!!.contains("pollQuestion"))

        SdkSupport.push("standard.json")
        waitUntil("the cached standard push") { PushSDK.pushDB!!.pushDao().getAllNotifications().size == 2 }
        val old = File(app.filesDir, "old.mp4").apply { writeText("x") }
        // Stores a row with numeric arguments of 1 whose content url ends in old.mp4;
        // foregrounding must then delete both that row and the matching file in filesDir.
        NotificationCacheHandler.storeContent("old", 1, """{"notification":{"id":"old","contents":[{"downloadUrl":"https://media.tour.example/old.mp4","mediaType":"VIDEO"}]}}""", 1)
        (app as PushSDKApplication).onAppForegrounded()
        // Both conditions are polled together because the row and the file may go at different
        // moments.
        waitUntil("the expired row and file gone") { NotificationCacheHandler.getNotificationData("old") == null && !old.exists() }
        // The standard push's banner lives until 2033; the video push has no banner, so its row expires too.
        assertTrue(PushSDK.pushDB!!.pushDao().getAllNotifications().single().id.startsWith("STANDARD-"))
    }
}
