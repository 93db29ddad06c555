package com.priravik.feature.notification.ui

import android.content.Context
import android.content.Intent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import notification.NotificationUseCase
import app.push2.GetPushMessageByUuidUseCase

class DeleteNotificationBroadcastReceiver : DeleteNotificationReceiverBase() {

    @Inject
    lateinit var scope: CoroutineScope
    @Inject
    lateinit var notificationUseCase: dagger.Lazy<NotificationUseCase>
    @Inject
    lateinit var getPushMessageByUuidUseCase: dagger.Lazy<GetPushMessageByUuidUseCase>

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    companion object {

        private val extraUuidKey = "extraUuid"

        /**
         * Builds an explicit intent for this receiver that carries the message uuid under
         * extraUuidKey.
         */
        fun createIntent(context: Context, uuid: String): Intent {
            return Intent(context, DeleteNotificationBroadcastReceiver::class.java).apply {
                putExtra(extraUuidKey, uuid)
                // The action is prefixed with this app's package name, so it is unique to this
                // app.
                action = (context.packageName + "DELETE_NOTIFICATION")
            }
        }
    }
}
