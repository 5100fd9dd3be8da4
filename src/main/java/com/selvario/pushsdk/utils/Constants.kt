/*
 * Shared compile-time constants: notification channel ids and names, the preferences file name,
 * presentation and media type strings, carousel event codes and intent extras, and the keys read
 * from the SDK configuration and notification payloads. Because each one is a const val, its value
 * is inlined where it is used, so changing a value means rebuilding every module that uses it.
 */
package com.selvario.pushsdk.utils

object Constants {
    const val NOTIFICATION_CHANNEL_ID = "PushSDKChannel"

    const val NOTIFICATION_CHANNEL_NAME = "Push SDK Channel"

    const val CAROUSEL_NOTIFICATION_CHANNEL_ID = "PushSDKCAROUSELChannel"

    const val CAROUSEL_NOTIFICATION_CHANNEL_NAME = "Push SDK Carousel Channel"

    const val PREF_NAME = "pref_selvario"

    const val PRESENTATION_TYPE_CAROUSEL = "CAROUSEL"
    const val PRESENTATION_TYPE_BANNER = "BANNER"

    /**
     * The value matched in payloads is "IMAGE", not "BANNER", so compare against this constant
     * rather than its name.
     */
    const val MEDIA_TYPE_BANNER = "IMAGE"
    const val MEDIA_TYPE_VIDEO = "VIDEO"

    /**
     * These integer codes tell apart which carousel control fired (left 1, right 2, item 3), so
     * the three values must stay distinct.
     */
    const val EVENT_RIGHT_ARROW_CLICKED = 2

    const val EVENT_LEFT_ARROW_CLICKED = 1

    const val EVENT_CAROUSEL_ITEM_CLICKED = 3

    //Carousal Notification
    const val EVENT_CAROUSAL_CURRENT_INDEX = "CarousalItemCurrentIndex"

    const val EVENT_CAROUSAL_ITEM_NOTIFICATION_ID = "CarousalItemNotificationId"

    const val EVENT_CAROUSAL_ITEM_CONTENT_ID = "CarousalItemContentId"

    const val EVENT_CAROUSAL_ITEM_URL = "CarousalItemUrl"

    const val CAROUSAL_SET_UP_KEY = "iCAROUSAL_SET_UP_KEY"

    /**
     * Action string for the broadcast that carries carousel events. The sender and the receiver's
     * intent filter must use this exact value for the broadcast to match.
     */
    const val CAROUSAL_EVENT_FIRED_INTENT_FILTER = "com.selvario.CAROUSALNOTIFICATIONFIRED"

    const val EVENT_CAROUSAL_ITEM_CLICKED_KEY = "CarousalItemClicked"

    const val KEY_PUSH_ID = "pushID"
    const val KEY_NEW_POLL = "newPoll"
    const val KEY_PUSH_RECEIVED = "received"
    const val KEY_LINK_OPENED = "link_opened"
    const val KEY_QUESTION = "question"
    const val KEY_ANSWER = "answer"
    const val KEY_DOWNLOADED = "downloaded"
    const val KEY_FROM_PUSH = "fromPush"
    const val KEY_VIDEO_EXPIRY = "video_expiry"
    /**
     * Holds the same string "downloaded" as KEY_DOWNLOADED, so both names read and write the same
     * map or JSON entry.
     */
    const val KEY_DOWNLOAD_SUCCESS = "downloaded"
    const val KEY_DOWNLOAD_FAIL = "download_failed"
    const val KEY_DOWNLOAD_OPENED = "opened"
    const val KEY_DOWNLOAD_VIEWED = "viewed"

    // PushSDK Notification
    const val KEY_PL_SERVER_KEY = "ServerKey"
    const val KEY_PL_SERVER_SECRET = "ServerSecret"
    const val KEY_PL_CALLBACK = "callback"
    const val KEY_PL_CHECK_USER_LOCATION = "UserLocation"
    const val KEY_PL_LOCATION_GRANTED = "locationPermission"
    const val KEY_PL_DOWNLOAD_OPTION = "downLoadOption"
    const val KEY_PL_APP_VERSION = "appVersion"
    const val KEY_PL_TITLE = "title"
    const val KEY_PL_BODY = "body"
    const val KEY_PL_LARGE_ICON_ID = "largeIconId"
    const val KEY_PL_SMALL_ICON_ID = "smallIconId"
    const val KEY_PL_SOUND = "sound"
    const val KEY_PL_COLOR = "color"
    const val KEY_PL_METADATA = "META_DATA"
    /**
     * setAWSAuthority expects a Boolean under this key. True selects the staging gateway, and
     * false or absence selects the default one.
     */
    const val KEY_PL_STAGING = "Staging"
    const val KEY_PL_ENABLE_DEBUG = "enableDebug"
    const val KEY_PL_VIDEO_OVERLAY = "showVideoOverlay"
    const val KEY_PL_VIDEO_CONTROL_OPTIONS = "videoControlOptions"
    const val KEY_PL_START_TIME = "startTime"

    const val KEY_CAROUSEL_TYPE = "CAROUSEL"

    // Notification Object
    const val KEY_BANNER_URL = "bannerURL"
    const val KEY_CONTENT_FILE = "contentFile"
    const val KEY_BUTTONS = "buttons"
    const val KEY_CONTENT_META_DATA = "contentMetadata"
    const val KEY_CONTENT_ITEM = "contentItem"
    const val KEY_FULLSCREEN = "fullscreen"
}
