/*
 * Polls for short chat messages at a period taken from the chat settings. start clears any earlier
 * work, then collects the settings flow. Each non-default settings value cancels the running poll
 * and starts a new loop with that value's period. stop cancels every child coroutine, which covers
 * both the settings collection and the loop.
 */
package app.chat4

import app.chat3.isDefault
import app.logging3.logSevereError
import chat.usecase.GetChatSettings
import chat.usecase.UpdateShortChatMessagesUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds

class ShortMessagesManager(
    private val getChatSettingsUseCase: GetChatSettings,
    private val updateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
) : CoroutineScope {

    override val coroutineContext = SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
        logSevereError(this@ShortMessagesManager, throwable)
    }

    /**
     * Only the latest loop is kept here, so a new settings value can replace it.
     */
    private var pollingJob: Job? = null

    fun start() {
        // Cancelling first prevents a second settings collector when start is called again.
        stop()
        startObserveChatSettings()
    }

    private fun startObserveChatSettings() {
        getChatSettingsUseCase.getSettings()
            .onEach { chatSettings ->
                if (!chatSettings.isDefault()) {
                    startObserveShortMessages(chatSettings.requestPeriodSeconds)
                }
            }.launchIn(this)
    }

    private fun startObserveShortMessages(requestPeriodSeconds: Int) {
        pollingJob?.cancel()
        pollingJob = launch {
            // Example: a period of 30 runs the update at once and then every 30 seconds until
            // cancelled. An update that throws ends the loop and reaches the logging handler.
            while (isActive) {
                updateShortChatMessagesUseCase()
                delay(requestPeriodSeconds.seconds)
            }
        }
    }

    fun stop() {
        coroutineContext.cancelChildren()
    }
}
