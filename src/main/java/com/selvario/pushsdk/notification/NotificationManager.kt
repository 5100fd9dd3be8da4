/*
 * Builds and posts push notifications from a JSON payload, either as a plain notification, a
 * notification with a banner image, or an image carousel with left and right arrows. The object
 * keeps shared mutable state in its fields: the current notification id and builder, the carousel
 * contents, the last image target and a list of carousel records. A carousel is started by
 * displayCarouselNotification, which sets a flag and the contents before sendNotificationToDisplay
 * runs. Its images are then downloaded one after another before the first post. Arrow clicks come
 * back through handleClickEvent, which either advances a known carousel or rebuilds one from
 * cached payload data and then replays the click.
 */
package com.selvario.pushsdk.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.R
import com.selvario.pushsdk.networking.APIController
import com.selvario.pushsdk.utils.Constants.EVENT_LEFT_ARROW_CLICKED
import com.selvario.pushsdk.utils.Constants.EVENT_RIGHT_ARROW_CLICKED
import com.selvario.pushsdk.utils.PreferenceManager

@SuppressLint("StaticFieldLeak")
object NotificationManager {
    /**
     * Overwritten by every push; carousel pending intents and the image download chain read it at
     * the time they are built, so the value they carry is whatever the latest push set.
     */
    private var notificationId = 0
    private var notificationManager: android.app.NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var carouselNotificationBuilder: NotificationCompat.Builder? = null
    private var context : Context? = null
    /**
     * Set only by displayCarouselNotification and cleared by sendNotificationToDisplay after the
     * carousel branch runs, so the next plain push is not treated as a carousel.
     */
    private var isCarouselNotification = false
    private var carouselContents: List<Content>? = null
    /**
     * Holds the image target of the most recently built carousel view; the arrow handlers push the
     * selected bitmap into whatever this holds when they run.
     */
    private var carouselNotificationTarget: NotificationTarget? = null
    /**
     * One record per carousel shown in this process, looked up by notificationId in
     * handleClickEvent; it is empty after a process restart or a testClear reset.
     */
    private var carouselNotifications: MutableList<CarouselNotification> = mutableListOf()
    /**
     * Holds a click that arrived for a carousel not in the list, so it can be replayed once the
     * rebuild's image downloads finish.
     */
    private var carouselEvent: CarouselEvent? = null

    /**
     * Parses the payload, builds the notification and posts it, unless the stored fromPush flag is
     * false, in which case nothing is shown. A carousel push does not post here; posting happens
     * when its image chain completes.
     */
    internal fun sendNotificationToDisplay(parentContext: Context, notificationObject: HashMap<String, Any>?, showContentActivity: Boolean,
                                          contentId: String? = "", payload: String?) {
        val notificationIcon = NotificationManagerHelper.notificationIcon(notificationObject, parentContext)
        val notificationColor = NotificationManagerHelper.notificationColor(notificationObject)
        val notificationSmallIcon = NotificationManagerHelper.notificationSmallIconId(notificationObject)
        val notificationPayload = Gson().fromJson(payload, NotificationPayload::class.java)
        val title = notificationPayload.notification.title ?: "New poll available!"
        val message = notificationPayload.notification.message ?: "Tap here to open"
        val sharedPreferences = PreferenceManager.customPrefs(parentContext, "pref_selvario")
        // Defaults to true, so a missing preference still lets the notification be shown.
        val isFromNotification = sharedPreferences.getBoolean("fromPush", true)
        val pushId = notificationPayload.notification.id
        // The random value times the lower 32 bits of the clock, with Int wrap-around. For
        // example, 3 × 1,000,000,000 = 3,000,000,000 wraps to −1,294,967,296. A random value of 0
        // always gives id 0.
        notificationId = (0..1000).random()
        val timestamp = System.currentTimeMillis().toInt()
        notificationId *= timestamp
        // Kept for the fallback branch of handleClickEvent, which starts an activity from this
        // context.
        this.context = parentContext

        if (isFromNotification) {
            notificationManager = parentContext.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

            // The large icon is drawn into an ARGB bitmap at the drawable's intrinsic size,
            // because the builder takes a bitmap, not a drawable.
            val bitmap = if (notificationIcon != null) {
                val bitmap = Bitmap.createBitmap(
                    notificationIcon.intrinsicWidth,
                    notificationIcon.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                notificationIcon.setBounds(0, 0, canvas.width, canvas.height)
                notificationIcon.draw(canvas)
                bitmap
            } else {
                null
            }

            // Read from the same preference file; the empty default sends the push down the plain
            // path without a banner.
            val bannerUrl = PreferenceManager.customPrefs(parentContext, "pref_selvario").getString("bannerURL", "")

            notificationBuilder = NotificationCompat.Builder(parentContext, "PushSDKChannel")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(notificationSmallIcon)
                .setLargeIcon(bitmap)
                .setColor(notificationColor)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)

            // From Android O the channel carries the importance; on older versions the builder
            // itself needs the high priority and vibrate defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager?.createNotificationChannel(NotificationManagerHelper.getNotificationChannel())
            } else {
                notificationBuilder?.setPriority(Notification.PRIORITY_HIGH)
                notificationBuilder?.setDefaults(Notification.DEFAULT_VIBRATE)
            }
            // showContentActivity chooses between the pending intent built from preferences and
            // one that opens the default activity with the push id.
            if (showContentActivity) {
                notificationBuilder?.setContentIntent(NotificationManagerHelper.getNotificationPendingIntent(parentContext, sharedPreferences, notificationId))
            } else {
                notificationBuilder?.setContentIntent(NotificationManagerHelper.getNotificationPendingIntentForDefaultActivity(parentContext, pushId ?: ""))
            }

            // Carousel pushes take their content intent, views and posting from
            // handleCarouselNotification, so the banner and plain paths are skipped.
            if (isCarouselNotification) {
                handleCarouselNotification(parentContext, title, message, contentId, pushId ?: "")
                isCarouselNotification = false
            } else {
                if (bannerUrl!!.isNotEmpty()) {
                    // The banner goes into a collapsed custom view. The NotificationTarget gets a
                    // Notification built at this moment, carrying this view, for the image slot.
                    val views = RemoteViews(parentContext.packageName, R.layout.pps_view_collapsed_notification)
                    notificationBuilder?.setCustomContentView(views)
                    val target = NotificationTarget(parentContext, R.id.image_push, views, notificationBuilder?.build(), notificationId)
                    // This push's builder and id, which a later push replaces in the fields.
                    val builder = notificationBuilder
                    val id = notificationId
                    Glide
                        .with(parentContext)
                        .asBitmap()
                        .load(bannerUrl)
                        .into(object: CustomTarget<Bitmap>() {
                            // The notification is posted once the banner bitmap arrives, or
                            // without the banner view when the load fails.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                target.onResourceReady(resource, transition)
                                notificationManager?.notify(id, builder?.build()) }
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                notificationManager?.notify(id, builder?.setCustomContentView(null)?.build()) }
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            })
                } else {
                    notificationManager?.notify(notificationId, notificationBuilder?.build())
                }

            }
            // If the screen is off, a wake lock with a 10 second timeout turns it on; acquiring
            // with a timeout releases the lock by itself once that time passes.
            val powerManager = parentContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isInteractive) {
                val lock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                            PowerManager.FULL_WAKE_LOCK, "PPA:MyLock"
                )
                lock.acquire(10 * 1000L)
            }
            Log.d("PPA: ", "Notification sent!")
        }
    }

    /**
     * The flag and contents must be set before the call, because sendNotificationToDisplay reads
     * both to choose the carousel branch.
     */
    internal fun displayCarouselNotification(parentContext: Context, notificationObject: HashMap<String, Any>?, showContentActivity: Boolean,
                                             contents: List<Content>, contentId: String, payload: String) {
        isCarouselNotification = true
        carouselContents = contents
        sendNotificationToDisplay(parentContext, notificationObject, showContentActivity, contentId, payload)
    }

    /**
     * Replaces the content intent and attaches a collapsed title and message view plus an expanded
     * carousel view. Both arrows start at index 0, and the image click uses the first button URL
     * of the first carousel item. Passing −1 to createCarouselNotifications marks this as the
     * first display.
     */
    fun handleCarouselNotification(parentContext: Context, title: String, message: String, contentId: String?, pushId: String) {
        notificationBuilder?.setContentIntent(NotificationManagerHelper.getCarouselNotificationPendingIntent(parentContext, notificationId, pushId))
        val carouselView = RemoteViews(parentContext.packageName, R.layout.pps_carousel_notification)
        val leftButtonPendingIntent = NotificationManagerHelper.getButtonPendingIntent(parentContext, EVENT_LEFT_ARROW_CLICKED, notificationId, contentId ?: "", 0)
        carouselView.setOnClickPendingIntent(R.id.leftButton, leftButtonPendingIntent)

        val rightButtonPendingIntent = NotificationManagerHelper.getButtonPendingIntent(parentContext, EVENT_RIGHT_ARROW_CLICKED, notificationId, contentId ?: "", 0)
        carouselView.setOnClickPendingIntent(R.id.rightButton, rightButtonPendingIntent)

        // Only contents whose presentation is "CAROUSEL" become slides; at least one is required,
        // since get(0) is called on the result.
        val reducedCarouselContents = carouselContents?.filter { item -> item.presentation.equals("CAROUSEL")  }
        val url = reducedCarouselContents?.get(0)?.options?.buttons?.get(0)?.url
        val carouselImageClickPendingIntent = NotificationManagerHelper.getCarouselItemClickPendingIntent(parentContext, url ?: "", notificationId, pushId)
        carouselView.setOnClickPendingIntent(R.id.carouselImageView, carouselImageClickPendingIntent)


        val collapsedView = RemoteViews(parentContext.packageName, R.layout.pps_collapsed_nitification)
        collapsedView.setTextViewText(R.id.notification_title, title)
        collapsedView.setTextViewText(R.id.notification_message, message)

        // The large icon is removed, and the decorated style lets the system draw its header
        // around the custom views.
        notificationBuilder?.setLargeIcon(null)
        notificationBuilder?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        notificationBuilder?.setCustomContentView(collapsedView)
        notificationBuilder?.setCustomBigContentView(carouselView)

        createCarouselNotifications(-1, notificationId, title, message, parentContext, carouselView, pushId)
    }


    /**
     * Downloads the carousel images one at a time by calling itself from each success callback,
     * appending each bitmap in order. For three contents, calls run with currentIndex 0, 1 and 2,
     * and after the third callback bitmaps holds three images. Then it either posts the first
     * slide (displayIndex −1) or replays the stored click.
     */
    fun downloadCarouselImage(parentContext: Context, carouselView: RemoteViews, downloadUrl: String, totalCount: Int, currentIndex: Int, displayIndex: Int,
                                      carouselNotification: CarouselNotification, notificationId: Int,
                                      builder: NotificationCompat.Builder? = notificationBuilder ?: carouselNotificationBuilder) {
        // notificationBuilder is null after a reset in handleClickEvent. In that case the carousel
        // builder is used instead. The first image's builder goes down the chain, so a push that
        // arrives meanwhile does not take this carousel's place.
        val target = NotificationTarget(parentContext, R.id.carouselImageView, carouselView, builder?.build(), notificationId)
        // Reassigned on each step of the chain, so after the last step the field holds the target
        // from the final call.
        carouselNotificationTarget = target
        Glide
            .with(parentContext)
            .asBitmap()
            .load(downloadUrl)
            .into(object: CustomTarget<Bitmap>() {
            // No onLoadFailed override exists here, so a failed image load ends the chain without
            // posting or replaying anything.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                carouselNotification.bitmaps.add(resource)
                // If the next content has no downloadUrl, the let block is skipped and the chain
                // stops without posting.
                if (currentIndex < (totalCount - 1)) {
                    val content = carouselNotification.contents[currentIndex + 1]
                    content.downloadUrl?.let { downloadCarouselImage(parentContext, carouselView, it, totalCount, currentIndex + 1, displayIndex, carouselNotification, notificationId, builder) }
                } else {
                    // display image
                    if (displayIndex == -1) {
                        // The first slide is shown even though the last image arrived last,
                        // because index 0 is the starting position.
                        target.onResourceReady(carouselNotification.bitmaps[0], transition)
                        notificationManager?.notify(notificationId, builder?.build())
                    } else {
                        // Replays with testClear false; the record was added before the downloads
                        // began, so the replay now takes the branch that moves between slides.
                        if (carouselEvent != null) {
                            handleClickEvent(carouselEvent!!.event, carouselEvent!!.notificationId, carouselEvent!!.contentId, carouselEvent!!.index, false)
                        }
                    }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
    }

    /**
     * Builds the record for one carousel from the filtered contents. A displayIndex of −1 is
     * stored as slide 0, and any other value is kept as the slide to resume at. The record is
     * added to the list and the downloads start only when the first slide has a downloadUrl.
     */
    fun createCarouselNotifications(displayIndex: Int, notificationId: Int, title: String, message: String, parentContext: Context, carouselView: RemoteViews, pushId: String) {
        val reducedContentCarouselContents = carouselContents?.filter { item -> item.presentation.equals("CAROUSEL") }
        val carouselNotification = CarouselNotification()
        carouselNotification.index = if (displayIndex == -1) 0 else displayIndex
        carouselNotification.notificationId = notificationId
        carouselNotification.bitmaps = mutableListOf()
        // Requires carouselContents to be set beforehand; the filtered list is copied into the
        // record's own list.
        carouselNotification.contents.addAll(reducedContentCarouselContents!!)
        carouselNotification.notificationTitle = title
        carouselNotification.message = message
        carouselNotification.pushId = pushId

        val firstElement = reducedContentCarouselContents.get(0)

        firstElement.downloadUrl?.let {
            if (carouselContents != null) {
                carouselNotifications.add(carouselNotification)
                downloadCarouselImage(parentContext, carouselView, it, reducedContentCarouselContents.size, 0, displayIndex, carouselNotification, notificationId)
            }
        }
    }

    /**
     * The event is a left or right arrow click. testClear drops all in-memory state, which
     * forces the rebuild path below.
     */
    fun handleClickEvent(event: Int, notificationId: Int, contentId: String, carouselCurrentIndex: Int, testClear: Boolean) {
        if (testClear) {
            carouselNotifications.clear()
            notificationManager = null
            notificationBuilder = null
            carouselNotificationBuilder = null
            carouselNotificationTarget = null
            isCarouselNotification = false
            carouselContents = null
        }

        // A carousel that is not in the list, as in a fresh process, is rebuilt from cached data.
        // If there is no cached entry for contentId, nothing happens.
        if (carouselNotifications.none { element -> element.notificationId == notificationId }) {
            // The cache is keyed by contentId, which the arrow pending intents carry.
            val notificationData = NotificationCacheHandler.getNotificationData(contentId)
            if (notificationData != null) {
                // Uses the SDK's stored parent context, which must still be available, since its
                // get() result is asserted non-null.
                notificationManager = PushSDK.parentContext.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                val ev = CarouselEvent()
                ev.event = event
                ev.notificationId = notificationId
                ev.contentId = contentId
                ev.index = carouselCurrentIndex

                carouselEvent = ev


                val payload = Gson().fromJson(notificationData.payload, NotificationPayload::class.java)
                val notification = payload.notification
                val contentPackageName = PushSDK.parentContext.get()!!.packageName
                val carouselView = RemoteViews(contentPackageName, R.layout.pps_carousel_notification)


                // The contents come from the cached payload, so the filter in
                // createCarouselNotifications sees the same slides as the first display.
                carouselContents = notification.contents
                createCarouselNotificationBuilder(PushSDK.parentContext.get()!!, notification.title ?: "", notification.message ?: "")
                // Passing the clicked index rather than −1 makes the download chain end by
                // replaying carouselEvent instead of posting the first slide.
                createCarouselNotifications(carouselCurrentIndex, notificationId, notification.title ?: "", notification.message ?: "", PushSDK.parentContext.get()!!, carouselView, notification.id ?: "")


            }
        } else {
            try {
                // One entry matches, since a missing one is rebuilt above. If more than one entry
                // matches, single throws IllegalArgumentException, which is not caught.
                val currentCarouselNotification = carouselNotifications.single { element -> element.notificationId == notificationId }

                // Indices wrap around. With three images, left from 0 gives 2, and right from 2
                // gives 0.
                val currentIndex = currentCarouselNotification.index
                val currentImages = currentCarouselNotification.bitmaps

                when (event) {
                    EVENT_LEFT_ARROW_CLICKED -> {
                        val leftIndex = if (currentIndex > 0) (currentIndex - 1) else currentImages.size - 1
                        currentCarouselNotification.index = leftIndex
                        // Rebuilds the views with the new index and that slide's button URL. This
                        // replaces carouselNotificationTarget, so the image must be set after this
                        // call.
                        buildSilentCarouselNotification(currentCarouselNotification.notificationId, PushSDK.parentContext.get()!!, currentCarouselNotification.contents[leftIndex].options?.buttons?.get(0)?.url ?: "",
                            currentCarouselNotification.notificationTitle, currentCarouselNotification.message, contentId, leftIndex, currentCarouselNotification.pushId)
                        carouselNotificationTarget?.onResourceReady(currentImages[leftIndex], null)
                        // Posted through the carousel builder on its low-importance channel, so
                        // the slide change updates the same id quietly.
                        notificationManager?.notify(currentCarouselNotification.notificationId, carouselNotificationBuilder?.build())
                    }
                    EVENT_RIGHT_ARROW_CLICKED -> {
                        val rightIndex = if (currentIndex < (currentImages.size - 1)) (currentIndex + 1) else 0
                        currentCarouselNotification.index = rightIndex
                        // Same order as the left arrow: rebuild the views first, then set the
                        // image, then notify.
                        buildSilentCarouselNotification(currentCarouselNotification.notificationId, PushSDK.parentContext.get()!!, currentCarouselNotification.contents[rightIndex].options?.buttons?.get(0)?.url ?: "",
                            currentCarouselNotification.notificationTitle, currentCarouselNotification.message, contentId, rightIndex, currentCarouselNotification.pushId)
                        carouselNotificationTarget?.onResourceReady(currentImages[rightIndex], null)
                        notificationManager?.notify(currentCarouselNotification.notificationId, carouselNotificationBuilder?.build())
                    }
                    else -> { // any other event opens a web page
                        val uri = Uri.parse("http://www.google.com")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context?.startActivity(intent)
                    }
                }
            } catch (e: NoSuchElementException){
            }

        }
    }

    /**
     * Creates the builder only once; later calls keep the title, message and icon from the first
     * call.
     */
    fun createCarouselNotificationBuilder(parentContext: Context, title: String, message: String) {
        if (carouselNotificationBuilder == null) {
            // Uses a separate channel id from plain pushes, so carousel updates follow that
            // channel's settings.
            carouselNotificationBuilder = NotificationCompat.Builder(parentContext, "PushSDKCAROUSELChannel")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(NotificationManagerHelper.notificationSmallIconId(PushSDK.notificationObject))
                .setColor(NotificationManagerHelper.notificationColor(PushSDK.notificationObject))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
        }

    }

    /**
     * Rebuilds the carousel views on the carousel builder for the given slide. The arrow intents
     * carry that index, so a rebuild after a restart resumes at the same slide. It ends by
     * replacing carouselNotificationTarget with a target bound to the new view.
     */
    fun buildSilentCarouselNotification(notificationId: Int, parentContext: Context,
                                                url: String, title: String, message: String, contentId: String?, index: Int, pushId: String) {

        createCarouselNotificationBuilder(parentContext, title, message)

        val carouselView = RemoteViews(parentContext.packageName, R.layout.pps_carousel_notification)
        val leftButtonPendingIntent = NotificationManagerHelper.getButtonPendingIntent(parentContext, EVENT_LEFT_ARROW_CLICKED, notificationId, contentId ?: "", index)


        carouselView.setOnClickPendingIntent(R.id.leftButton, leftButtonPendingIntent)

        val rightButtonPendingIntent = NotificationManagerHelper.getButtonPendingIntent(parentContext, EVENT_RIGHT_ARROW_CLICKED, notificationId, contentId ?: "", index)
        carouselView.setOnClickPendingIntent(R.id.rightButton, rightButtonPendingIntent)

        val carouselImageClickPendingIntent = NotificationManagerHelper.getCarouselItemClickPendingIntent(parentContext, url, notificationId, pushId)
        carouselView.setOnClickPendingIntent(R.id.carouselImageView, carouselImageClickPendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(NotificationManagerHelper.getCarouselNotificationChannel())
        } else {
            // Below Android O, low priority and no defaults keep slide updates from making sound
            // or vibrating.
            carouselNotificationBuilder?.setPriority(Notification.PRIORITY_LOW)
            carouselNotificationBuilder?.setDefaults(0)
        }


        val collapsedView = RemoteViews(parentContext.packageName, R.layout.pps_collapsed_nitification)
        collapsedView.setTextViewText(R.id.notification_title, title)
        collapsedView.setTextViewText(R.id.notification_message, message)

        carouselNotificationBuilder?.setLargeIcon(null)
        carouselNotificationBuilder?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        carouselNotificationBuilder?.setCustomContentView(collapsedView)
        carouselNotificationBuilder?.setCustomBigContentView(carouselView)


        // The target is built from a Notification built now, with the new big content view.
        // Callers then push a bitmap into it and notify.
        carouselNotificationTarget = NotificationTarget(parentContext, R.id.carouselImageView, carouselView, carouselNotificationBuilder?.build(), notificationId)
    }

    /**
     * Opens the URL in a new task, which is needed when starting an activity from a non-activity
     * context. The link_opened event is reported even when context is null.
     */
    fun openUrl(context: Context?, url: String, pushId: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
        APIController.pushDownloadedEvent(pushId, "link_opened")
    }


    /**
     * Per-carousel state: the slide currently shown, the bitmaps in content order, and the texts
     * and ids needed to rebuild the views on each arrow click.
     */
    class CarouselNotification {
        var index: Int = 0
        var bitmaps: MutableList<Bitmap> = mutableListOf()
        var notificationId = -1
        var contents: MutableList<Content> = mutableListOf()
        var notificationTitle = ""
        var message = ""
        var pushId = ""
    }

    /**
     * A stored arrow click: event, target notification, cache key and the slide index at click
     * time.
     */
    class CarouselEvent {
        var index: Int = 0
        var event = -1
        var notificationId = -1
        var contentId = ""
    }

}
