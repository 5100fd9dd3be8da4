/*
 * Supplies the state for a video screen that plays a downloaded video and shows timed overlay
 * buttons. loadContent reads a cached notification on a background thread, stores it, and picks
 * its first VIDEO content, which contentUrl, showVideoControls, pollQuestion and preLoadButtons
 * then read. preDownloadButtonImages copies that content's buttons into the buttons field and
 * preloads their images. tickerChanged compares each button's appear and disappear times with the
 * playback time and posts to the show and hide LiveData fields.
 */
package com.selvario.pushsdk.views

import android.app.Application
import android.content.SharedPreferences
import android.os.AsyncTask
import android.webkit.URLUtil
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.notification.Button
import com.selvario.pushsdk.notification.Content
import com.selvario.pushsdk.notification.NotificationCacheHandler
import com.selvario.pushsdk.notification.NotificationData
import com.selvario.pushsdk.notification.NotificationPayload
import com.selvario.pushsdk.model.room.NotificationData as NotificationCache
import com.selvario.pushsdk.utils.PreferenceManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPlayViewModel(application: Application): AndroidViewModel(application) {
    /**
     * Written by loadContent's background task and read by pollQuestion, so it stays null until
     * that task has found a cached row.
     */
    var notificationData: NotificationData? = null
    val settings: SharedPreferences = PreferenceManager.customPrefs(application, "pref_selvario")
    val applicationContext = application

    /*
        Holds the local file path of the video and whether scrubbing is allowed.
     */
    internal var video: MutableLiveData<Video>? = null
    internal var showTimedButton = MutableLiveData<Button>()
    internal var hideTimedButton = MutableLiveData<Button>()

    /**
     * Stays null until loadContent finds a VIDEO content, and until then the readers below fall
     * back to null or false.
     */
    var videoContent: Content? = null

    fun contentUrl(): LiveData<String>? {
        val videoContent = videoContent
        val downloadUrl = videoContent?.downloadUrl
        val fileName = URLUtil.guessFileName(downloadUrl, null, null)
        return if (fileName.isNotEmpty() && fileName != "downloadfile.bin") {
            MutableLiveData(applicationContext.filesDir.toString() + "/" + fileName)
        } else {
            null
        }
    }

    /**
     * Reports the status under the stored "pushID", sending "-1" when none is saved; the default
     * makes the !! hold.
     */
    fun downloadStatus(status: String) {
        APIController.pushDownloadedEvent(settings.getString("pushID", "-1")!!, status)
    }


    /**
     * Reuses one MutableLiveData across calls so observers keep a single source. The lookup runs
     * on AsyncTask's executor, which is why the result is sent with postValue. An empty id loads
     * the most recent cached notification.
     */
    fun loadContent(id: String): LiveData<Video>? {
        if (video == null) {
            video = MutableLiveData()
        }
        AsyncTask.execute {
            if (id.isEmpty()) {
                val data: NotificationCache? = NotificationCacheHandler.getLatestNotificationData()
                if (data != null) {
                    val payload = Gson().fromJson(data.payload, NotificationPayload::class.java)
                    notificationData = payload.notification
                }
            } else {
                val data: NotificationCache? = NotificationCacheHandler.getNotificationData(id)
                if (data != null) {
                    val payload = Gson().fromJson(data.payload, NotificationPayload::class.java)
                    notificationData = payload.notification
                }
            }
            // Both lookups can leave notificationData null (no cached row); then there is no
            // video to post.
            val notification = notificationData ?: return@execute
            videoContent = notification.contents.firstOrNull { it.mediaType == "VIDEO" }
            val allowScrubbing:Boolean = videoContent?.options?.allowScrubbing ?: false
            val fileName = URLUtil.guessFileName(videoContent?.downloadUrl, null, null)
            // Built the same way as in contentUrl, so both point at the same file.
            val url = applicationContext.filesDir.toString() + "/" + fileName
            video?.postValue(Video(url, allowScrubbing))
        }
        return video
    }

    /**
     * Filled only by preDownloadButtonImages; while it is empty, tickerChanged does nothing.
     */
    var buttons: List<Button> = emptyList()

    /**
     * Wraps the list as it stands at call time; later reassignment of buttons is not seen.
     */
    fun loadButtons(): LiveData<List<Button>>?{
        return MutableLiveData(buttons)
    }

    /**
     * Must follow loadContent, because preLoadButtons reads videoContent and a null result leaves
     * buttons unchanged.
     */
    fun preDownloadButtonImages() {
        CoroutineScope(Dispatchers.IO).launch {
            preLoadButtons()?.let {
                buttons = it
                for (button in buttons){
                    button.buttonImageUrl?.let {
                        Glide.with(applicationContext).load(it).preload()
                    }
                }
            }
        }
    }

    private suspend fun preLoadButtons(): List<Button>? = withContext(Dispatchers.IO) {
        videoContent?.options?.buttons
    }

    /**
     * Percent-encodes the title as ISO-8859-1 and decodes it as UTF-8, which re-reads its Latin-1
     * bytes as UTF-8; for example "Ã©" becomes "é".
     */
    @Throws(UnsupportedEncodingException::class)
    fun pollQuestion(): LiveData<String>? {
        val title = URLDecoder.decode(URLEncoder.encode(notificationData?.title, "iso8859-1"), "UTF-8")
        return MutableLiveData(title)
    }

    fun showVideoControls(): LiveData<Boolean> {
        val allowScrubbing = videoContent?.options?.allowScrubbing ?: false
        return MutableLiveData(allowScrubbing)
    }

    fun pollAnswered(answer: Int){
        APIController.pollAnswered(settings.getString("pushID", "-1")!!, answer)
    }

    /**
     * A zero appear or disappear time counts as unset. Worked example with appear 5 and disappear
     * 10: nothing is shown at 3, the third condition shows the button at 5, and it is hidden at
     * 11. With disappear 0 the button is shown from 5 on and never hidden. Values go through
     * Main-dispatched coroutines because LiveData.value may only be set on the main thread.
     */
    fun tickerChanged(currentTime: Int) {
        for (button in buttons) {
            val appear: Int = button.buttonAppear ?: 0
            val disappear: Int = button.buttonDisappear ?: 0
            if (button.isButtonDisplayed) {
                // the button is being displayed, should it be? Not once a disappear time has passed.
                if (disappear != 0 && disappear < currentTime) {
                    GlobalScope.launch(Dispatchers.Main) {
                        hideTimedButton.value = button
                    }
                }
            } else {
                if ((currentTime == 0 && disappear > currentTime)
                        || (currentTime >= appear && disappear == 0)
                        || (appear <= currentTime && disappear >= currentTime)
                ) {
                    // the button's display time has been reached
                    button.isButtonDisplayed = true
                    // Gives the button a new Int id each time it is shown, from the current time
                    // times a random factor of 1 to 1000, cut to Int.
                    button.id = (System.currentTimeMillis() * (1..1000).random()).toInt()
                    GlobalScope.launch(Dispatchers.Main) {
                        showTimedButton.value = button
                    }
                }
            }
        }
    }

}
