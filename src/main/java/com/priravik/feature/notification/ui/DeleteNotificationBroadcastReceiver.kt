/*
 * Handles dismissal of a push notification. When the broadcast built by createIntent arrives with
 * a message UUID, the stored push message is looked up by that UUID and then deleted by its
 * message ID, on the injected coroutine scope.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import android.content.Intent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.linkitems.Result
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.GetPushMessageByUuidUseCase

class DeleteNotificationBroadcastReceiver : DeleteNotificationReceiverBase() {

    @Inject
    lateinit var scope: CoroutineScope
    @Inject
    lateinit var notificationUseCase: dagger.Lazy<DeletePushMessageByMessageIdUseCase>
    @Inject
    lateinit var getPushMessageByUuidUseCase: dagger.Lazy<GetPushMessageByUuidUseCase>

    /**
     * The user dismissed the notification: the stored push message it shows is deleted.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        val uuid = intent?.getStringExtra(extraUuidKey).orEmpty()
        // A missing or blank UUID ends the call before goAsync, so no async work is started.
        if (uuid.isBlank()) return
        val pending = goAsync()
        scope.launch {
            try {
                // A non-Success result or a message without a messageId skips the deletion.
                val pushMessage = (getPushMessageByUuidUseCase.get().invoke(uuid) as? Result.Success)?.data
                pushMessage?.messageId?.let { notificationUseCase.get().invoke(it) }
            } finally {
                // Runs in finally so the pending broadcast is released even when the lookup or
                // deletion throws.
                pending?.finish()
            }
        }
    }

    companion object {

        private val extraUuidKey = "extraUuid"

        fun createIntent(context: Context, uuid: String): Intent {
            return Intent(context, DeleteNotificationBroadcastReceiver::class.java).apply {
                putExtra(extraUuidKey, uuid)
                action = (context.packageName + "DELETE_NOTIFICATION")
            }
        }
    }
}
