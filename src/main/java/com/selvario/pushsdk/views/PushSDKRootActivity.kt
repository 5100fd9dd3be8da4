/*
 * Plays a content video full screen and lays out clickable buttons over it or in a bottom bar.
 * onCreate builds a VideoPlayViewModel, subscribes to its timed-button streams and routes the
 * launch intent through onNewIntent to load content by id. onPostResume watches the model's video
 * and starts playback. The video view's prepared listener records the video's pixel size and the
 * view's size and starts a ticker that reports the playback position. The completion listener
 * records the view's offset and places the finished-state buttons. The size and offset fields are
 * shared state that addDynamicButtons reads to scale button positions, so they must be set before
 * any positioned button is placed.
 */
package com.selvario.pushsdk.views

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.bumptech.glide.Glide
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.R
import com.selvario.pushsdk.interfaces.PushSDKVideoListener
import com.selvario.pushsdk.notification.Button
import com.selvario.pushsdk.utils.FileUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * Implements PushSDKVideoListener; onPostResume registers this activity on the video view, which
 * lets the view call onVideoPlay and onVideoPause.
 */
open class PushSDKRootActivity : AppCompatActivity(), PushSDKVideoListener {

    /**
     * Created in onCreate and cleared in goBackToMainApp; every use goes through a safe call, so
     * model calls made after closing do nothing.
     */
    internal var viewModel: VideoPlayViewModel? = null

    // Set up a ticker channel to trigger at a 1-second rate, with no initial delay; each start of
    // the timer takes a new one, since a cancelled channel stays cancelled.
    var tickerChannel: ReceiveChannel<Unit> = ticker(delayMillis = 1000, initialDelayMillis = 0)
    /**
     * Pixel size of the video as reported by the media player when it is prepared; zero until
     * then.
     */
    private var originalVideoWidth = 0
    private var originalVideoHeight = 0
    /**
     * On-screen size of the video view, read on prepare and read again on completion.
     */
    private var newVideoWidth = 0
    private var newVideoHeight = 0
    /**
     * Position of the video view in its parent, read on completion and added to every positioned
     * button's margins.
     */
    var offsetX = 0f
    var offsetY = 0f

    // Shows the in-app web view with the given URL and pauses the video
    private fun openBrowser(url: String) {
        findViewById<FrameLayout>(R.id.webLayout).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.close_button).visibility = View.INVISIBLE
        // The URL loads through the WebViewClient set in onPostResume, so later navigation stays
        // inside this web view.
        findViewById<WebView>(R.id.webView).loadUrl(url)
        viewModel?.downloadStatus("link_opened")
        findViewById<PushSDKVideoView>(R.id.video_view).pause()
    }

    // Reports the current playback position to the view model on every ticker event
    private fun startVideoTimer() {
        // The new channel is made before the old one is cancelled, so only one ticker ever feeds
        // position reports; cancelling the old channel ends its loop.
        val channel = ticker(delayMillis = 1000, initialDelayMillis = 0)
        tickerChannel.cancel()
        tickerChannel = channel
        GlobalScope.launch {
            // The loop runs until this channel is cancelled, by onStop, by the completion listener
            // or by the next call here.
            for (event in channel) {
                val position = findViewById<PushSDKVideoView>(R.id.video_view).currentPosition
                viewModel?.tickerChanged(position)
            }
        }
    }

    /**
     * Places one button. A button with no position, or with zero width or height, goes to the
     * bottom bar. Otherwise its rectangle is scaled from video pixels to view pixels. Example:
     * video 1920x1080, view 960x540, position left 100, top 200, right 500, bottom 300. Width 400
     * becomes 200 and height 100 becomes 50. Top margin is offsetY + 200/1080*540 = offsetY + 100
     * and left margin is offsetX + 50. Any exception is caught and the button is not placed.
     */
    fun addDynamicButtons(button: Button) {

        try {
            // A null position gives 0 here, which selects the bottom-bar path.
            val width = button.position?.let { it.right - it.left } ?: 0
            val height = button.position?.let { it.bottom - it.top } ?: 0
            if (width == 0 || height == 0) {
                addNativeButtonAtBottom(button)
            } else {
                //Calculate new position according to the screen size
                val newWidth = (width.toFloat() / originalVideoWidth) * newVideoWidth
                val newHeight = (height.toFloat() / originalVideoHeight) * newVideoHeight
                val layoutParams = RelativeLayout.LayoutParams(
                    newWidth.roundToInt(),
                    newHeight.roundToInt()
                )
                val top =
                    offsetY + (((button.position?.top?.toFloat()
                        ?: 0.0f) / originalVideoHeight) * newVideoHeight)
                // Margins truncate with toInt, while the width and height above are rounded.
                layoutParams.topMargin = top.toInt()
                val left =
                    offsetX + (((button.position?.left?.toFloat()
                        ?: 0.0f) / originalVideoWidth) * newVideoWidth)
                layoutParams.leftMargin = left.toInt()
                // A button without an image URL is drawn as a styled text button; one with an
                // image URL becomes an image-only button.
                if (button.buttonImageUrl == null)
                    addNativeButton(button, layoutParams)
                else
                    addImageButton(button, layoutParams)

            }
        } catch (e: Exception) {
        }
    }

    // Adds a button on top of the video based on its Position
    fun addImageButton(button: Button, params: RelativeLayout.LayoutParams) {
        try {
            val btn = ImageButton(this)
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (button.url != null) {
                        openBrowser(button.url!!)
                    }
                }

            })
            // FIT_XY stretches the image to the scaled rectangle, and the transparent background
            // leaves only the image visible.
            btn.scaleType = ImageView.ScaleType.FIT_XY
            btn.setBackgroundColor(Color.TRANSPARENT)
            btn.setLayoutParams(params)
            findViewById<RelativeLayout>(R.id.video_completion_buttons_container)
                .addView(btn)
            // Glide fills the image in after the button is already in the container.
            Glide.with(this).load(button.buttonImageUrl).into(btn) // Load the image into the button
        } catch (e: Exception) {
        }

    }

    // Adds a button on top of the video based on its Position
    fun addNativeButton(
        button: Button,
        params: RelativeLayout.LayoutParams
    ) {
        try {
            val btn = android.widget.Button(this)
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (button.url != null) {
                        // This button hands its URL to FileUtils.viewPdfFile rather than the
                        // in-app web view, and reports "link_opened" after that call.
                        FileUtils.viewPdfFile(applicationContext, button.url!!)
                        viewModel?.downloadStatus("link_opened")

                    }
                }
            })
            btn.text = button.text
            // Clearing the transformation method shows the text exactly as given rather than in
            // the button's default all-caps style.
            btn.transformationMethod = null
            // Font size is only scaled down, never up. When the view is wider than the video the
            // given size (default 25sp) is used as is; otherwise it is multiplied by the
            // view/video width ratio. For example, fontSize 20 with video 1920 and view 960 gives
            // 10sp.
            when {
                newVideoWidth > originalVideoWidth ->
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.fontSize ?: 25f)
                else ->
                    btn.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        newVideoWidth.toFloat() * (button.fontSize ?: 25f) / originalVideoWidth
                    )

            }

            when {
                // No text colour falls back to the SDK colour resource.
                button.textColor == null ->
                    btn.setTextColor(btn.resources.getColor(R.color.pps_color_1))

                else ->
                    btn.setTextColor(Color.parseColor(button.textColor))
            }

            when {
                button.backgroundColor == null ->
                    btn.setBackgroundDrawable(getDrawable(R.drawable.pps_button_background))

                else ->
                    btn.setBackgroundColor(Color.parseColor(button.backgroundColor))
            }

            when {
                // A border colour replaces the background set above with a rounded shape and a 2px
                // stroke. The fill is set only when a background colour is given.
                button.borderColor != null -> {
                    val shape = GradientDrawable()
                    button.backgroundColor?.let {
                        shape.color =
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_enabled)
                                ), intArrayOf(Color.parseColor(it))
                            )
                    }
                    shape.cornerRadius = 5F
                    shape.setStroke(2, Color.parseColor(button.borderColor))
                    btn.background = shape
                }
            }
            btn.setLayoutParams(params)
            // The id is stored as a tag, not as the view id, so the hideTimedButton lookup by id
            // does not match these buttons.
            btn.tag = button.id.toString()
            findViewById<RelativeLayout>(R.id.video_completion_buttons_container)
                .addView(btn)
        } catch (e: Exception) {
        }
    }

    // Adds a button to the bottom button bar
    fun addNativeButtonAtBottom(button: Button) {
        try {
            val linearLayout: LinearLayout = findViewById(R.id.timedButtons)
            val btn = AppCompatButton(this)
            // The button fills the bar in both directions; the bar's own layout decides how
            // several buttons share it.
            btn.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // The view id is set from the button id so the hideTimedButton observer in onCreate
            // can find this view and remove it.
            btn.id = button.id
            // The button is added before it is styled; if a later step throws, it stays in the bar
            // with the styling applied up to that point.
            linearLayout.addView(btn)
            btn.text = button.text
            btn.transformationMethod = null
            when {
                button.textColor == null ->
                    btn.setTextColor(btn.resources.getColor(R.color.pps_color_1))

                else ->
                    btn.setTextColor(Color.parseColor(button.textColor))
            }

            when {
                button.backgroundColor == null ->
                    btn.setBackgroundDrawable(getDrawable(R.drawable.pps_button_background))

                else ->
                    btn.setBackgroundColor(Color.parseColor(button.backgroundColor))
            }

            // Text size changes only when a font size is given, using the same scale-down rule as
            // addNativeButton. For example, fontSize 18 with video 1080 and view 720 gives 12sp.
            button.fontSize?.let {
                btn.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    when {
                        newVideoWidth > originalVideoWidth ->
                            it

                        else ->
                            (newVideoWidth * it / originalVideoWidth)

                    }
                )
            }

            // Same bordered shape as in addNativeButton; it replaces the background set just
            // above.
            button.borderColor?.let {
                val shape = GradientDrawable()
                button.backgroundColor?.let {
                    shape.color =
                        ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_enabled)
                            ), intArrayOf(Color.parseColor(it))
                        )
                }
                shape.cornerRadius = 5F
                shape.setStroke(2, Color.parseColor(it))


                btn.background = shape
            }

            btn.visibility = View.VISIBLE
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (button.url != null) {
                        openBrowser(button.url!!)
                    }
                }
            })

        } catch (e: Exception) {
        }
    }

    // Method to go back to the main app UI
    internal fun goBackToMainApp() {

        // Playback stops and the view is hidden before onVideoClosed is sent. The model is then
        // dropped and the activity finishes.
        try {

            val listener =
                PushSDK.pushEventListener
            val videoView = findViewById<PushSDKVideoView>(R.id.video_view)
            videoView.stopPlayback()
            videoView.visibility = View.GONE
            listener?.onVideoClosed()
            viewModel=null
            finish()
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model is built from the application rather than this activity.
        viewModel = VideoPlayViewModel(application)
        // Each button the model emits for the current time is placed through addDynamicButtons.
        viewModel?.showTimedButton?.observe(this) {
            addDynamicButtons(it)
        }
        // Removes the bottom-bar button whose view id equals the emitted button's id.
        viewModel?.hideTimedButton?.observe(this) {
            val id = it.id
            val timedButtons: LinearLayout = findViewById(R.id.timedButtons)
            val button = timedButtons.findViewById<AppCompatButton>(id)
            timedButtons.removeView(button)
        }

        // Launches and later intents share one path, so content loading lives only in onNewIntent.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // A PPContentId extra replaces the SDK's current item id and is loaded. Without it, the
        // last stored id is loaded again.
        if (intent.extras != null && intent.extras?.containsKey("PPContentId") == true) {
            val currentItemId = intent.extras?.getString("PPContentId")
            if (currentItemId != null) {
                PushSDK.currentItemId = currentItemId
                viewModel?.loadContent(currentItemId)
                // The return stops the fallback load below from running a second time.
                return
            }
        }
        viewModel?.loadContent(PushSDK.currentItemId)
    }

    override fun onBackPressed() {
        // Override onBackPressed to disable the default back button behavior
    }

    override fun onPostResume() {
        super.onPostResume()

        // The web layer is hidden again on every resume, and the video's close button shown.
        findViewById<FrameLayout>(R.id.webLayout).visibility = View.GONE
        findViewById<ImageButton>(R.id.close_button).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.webview_close_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Close the web view and resume the video
                findViewById<WebView>(R.id.webView).clearCache(true)
                findViewById<WebView>(R.id.webView).loadUrl("about:blank")
                findViewById<FrameLayout>(R.id.webLayout).visibility = View.GONE
                findViewById<ImageButton>(R.id.close_button).visibility = View.VISIBLE
                findViewById<PushSDKVideoView>(R.id.video_view).start()
            }
        })
        val webView: WebView = findViewById(R.id.webView)
        val webSettings = webView.settings
        // JavaScript is enabled for every page shown in the in-app web view.
        webSettings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL in the same view and returning true keeps link clicks inside the web
            // view instead of handing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }
        }

        try {
            // One observer at a time: it takes the video again on each resume.
            viewModel?.video?.removeObservers(this)
            viewModel?.video?.observe(this) { video ->
                if (video.showControls)
                    findViewById<PushSDKVideoView>(R.id.video_view).setMediaController(
                        MediaController(this)
                    )
                try {
                    // The listener is set before playback starts, so onVideoPlay can hide the
                    // finish button.
                    findViewById<PushSDKVideoView>(R.id.video_view).pushSDKVideoListener = this
                    findViewById<PushSDKVideoView>(R.id.video_view).setVideoPath(video.file)
                    findViewById<PushSDKVideoView>(R.id.video_view).start()
                    findViewById<PushSDKVideoView>(R.id.video_view).requestFocus()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun onStart() {
        super.onStart()
        try {
            // Once the media is ready, this starts the position ticker and sends the started
            // event. It then reports "opened", asks the model to pre-download button images and
            // records the video and view sizes used for scaling.
            findViewById<PushSDKVideoView>(R.id.video_view).setOnPreparedListener { mediaPlayer ->
                startVideoTimer()

                PushSDK.pushEventListener?.onVideoStarted()
                viewModel?.downloadStatus("opened")
                viewModel?.preDownloadButtonImages()
                originalVideoWidth = mediaPlayer.videoWidth
                originalVideoHeight = mediaPlayer.videoHeight

                newVideoWidth = findViewById<PushSDKVideoView>(R.id.video_view).width
                newVideoHeight = findViewById<PushSDKVideoView>(R.id.video_view).height

            }

            // When playback completes, show the completion buttons over the video
            findViewById<PushSDKVideoView>(R.id.video_view).setOnCompletionListener { mediaPlayer ->
                tickerChannel.cancel()
                // Size and position are read again here because the view may have been laid out
                // differently since prepare.
                newVideoWidth = findViewById<PushSDKVideoView>(R.id.video_view).width
                newVideoHeight = findViewById<PushSDKVideoView>(R.id.video_view).height

                offsetX = findViewById<PushSDKVideoView>(R.id.video_view).x
                offsetY = findViewById<PushSDKVideoView>(R.id.video_view).y

                viewModel?.downloadStatus("viewed")
                PushSDK.pushEventListener?.onVideoFinished()

                // An observer is added on each completion. It hides the finish button, shows the
                // overlay container and places only buttons not yet marked as displayed.
                viewModel?.loadButtons()?.observe(this) {
                    findViewById<android.widget.Button>(R.id.on_video_finish_button).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.video_completion_buttons_container)?.visibility =
                        View.VISIBLE
                    for (button in it) {
                        if (!button.isButtonDisplayed)
                            addDynamicButtons(button)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Cancelling the channel ends the timer coroutine's loop; playback is stopped as well.
            tickerChannel.cancel()
            findViewById<PushSDKVideoView>(R.id.video_view).stopPlayback()


        } catch (e: Exception) {

        }
    }

    override fun onVideoPlay() {

        try {
            // When playback starts, the on-finish button is hidden.
            findViewById<android.widget.Button>(R.id.on_video_finish_button).visibility = View.GONE
        }catch(e: Exception) {
        }
    }

    override fun onVideoPause() {

        try {

        }catch(e: Exception) {
        }
    }

}
