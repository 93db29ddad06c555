/*
 * Carries out a tapped notification button in an activity without transition animation. On start
 * it loads the stored push message by UUID, records the button press, opens the button URL as a
 * deep link, deletes the stored message and cancels the notification, then finishes. All inputs
 * travel as intent extras written by createIntent, and the whole sequence is bounded by a
 * five-second timeout.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import databinding.NotificationActionBinding
import app.text.openDeepLink
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.linkitems.Result
import app.ui.runOnLifecycleEvent
import app.push2.DeletePushMessageByUuidUseCase
import app.push2.GetPushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase

open class NotificationActionActivity : NotificationActionActivityBase() {

    @Inject
    lateinit var getPushMessageByUuidUseCase: dagger.Lazy<GetPushMessageByUuidUseCase>
    @Inject
    lateinit var setPushMessageStatusUseCase: dagger.Lazy<PushMessageStatusUseCase>
    @Inject
    lateinit var deletePushMessageByUuidUseCase: dagger.Lazy<DeletePushMessageByUuidUseCase>
    private lateinit var binding: NotificationActionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Zero animations here, together with FLAG_ACTIVITY_NO_ANIMATION on the intent, keep the
        // activity's opening transition from showing.
        overridePendingTransition(0, 0)
        runOnLifecycleEvent(Lifecycle.Event.ON_START, true) {
            lifecycleScope.launch {
                // If the lookup, deep link or deletion take longer than 5000 ms, the block is
                // cancelled with a timeout exception and the remaining steps are skipped. The
                // completion handler below still finishes the activity.
                withTimeout(5000L) {
                    val pushMessageUuid = intent?.getStringExtra(pushMessageUuidExtraKey).orEmpty()
                    val pushMessage = (getPushMessageByUuidUseCase.get().invoke(pushMessageUuid) as? Result.Success)?.data
                        ?: return@withTimeout
                    val buttonKey = intent?.getStringExtra(buttonKeyExtraKey).orEmpty()
                    val buttonUrl = intent?.getStringExtra(buttonUrlExtraKey).orEmpty()
                    val buttonData = intent?.getStringExtra(buttonDataExtraKey).orEmpty()
                    if (buttonKey.isNotBlank()) {
                        setPushMessageStatusUseCase.get().recordButtonPress(pushMessage, buttonKey, buttonData)
                    }
                    if (buttonUrl.isNotBlank()) {
                        val scheme = buildConfiguration.packageName
                        // A missing extra defaults to true, the same as a null intent.
                        val isOpenUrlInside = intent?.getBooleanExtra(buttonUrlOpenInsideExtraKey, true) ?: true
                        openDeepLink(this@NotificationActionActivity, buttonUrl, scheme, isOpenUrlInside)
                    }
                    // Deletion uses the UUID from the extras, while cancel uses the loaded
                    // message's uuidHash. The notification is therefore only removed if it was
                    // posted with that hash as its ID.
                    deletePushMessageByUuidUseCase.get().invoke(pushMessageUuid)
                    with(NotificationManagerCompat.from(this@NotificationActionActivity)) {
                        cancel(pushMessage.uuidHash)
                    }
                }
            }.invokeOnCompletion {
                // Runs on normal completion, early return, timeout or cancellation, so every path
                // through the launched block closes the activity.
                finish()
            }
        }
    }

    /** The screen only carries out a notification button: a login changes nothing here. */
    override fun onAuth() {}

    companion object {
        private val pushMessageUuidExtraKey = "extraPushMessageUuid"
        private val buttonKeyExtraKey = "extraButtonKey"
        private val buttonDataExtraKey = "extraButtonData"
        private val buttonUrlExtraKey = "extraButtonUrl"
        private val buttonUrlOpenInsideExtraKey = "extraButtonUrlOpenInside"

        /**
         * Empty buttonKey or buttonUrl values make onCreate skip recording the press or opening
         * the link, respectively.
         */
        fun createIntent(
            context: Context,
            pushMessageUuid: String,
            buttonKey: String,
            buttonData: String,
            buttonUrl: String,
            isOpenUrlInside: Boolean
        ): Intent {
            return Intent(context, NotificationActionActivity::class.java).apply {
                putExtra(pushMessageUuidExtraKey, pushMessageUuid)
                putExtra(buttonKeyExtraKey, buttonKey)
                putExtra(buttonDataExtraKey, buttonData)
                putExtra(buttonUrlExtraKey, buttonUrl)
                putExtra(buttonUrlOpenInsideExtraKey, isOpenUrlInside)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
        }
    }
}
