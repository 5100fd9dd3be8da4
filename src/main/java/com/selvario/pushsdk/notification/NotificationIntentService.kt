package com.selvario.pushsdk.notification

import android.app.IntentService
import android.content.Intent

/**
 * An {@link android.app.IntentService} that does nothing with the intents it receives.
 */
class NotificationIntentService : IntentService("Notification Service") {

    /**
     * Intents are accepted and dropped. The service stops once its queue is empty.
     */
    override fun onHandleIntent(intent: Intent?) {}
}
