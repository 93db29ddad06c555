/*
 * Drives a chat screen for one trip. It reads the trip id, call permission and driver photo from
 * the arguments bundle, exposes a ChatState flow for rendering and a shared flow of one-shot
 * ChatAction effects. On onStart it reads chat settings once. Null or default settings lead to a
 * polling loop over oldDependencies. Other settings fetch messages through newDependencies and
 * start jobs that combine messages with the last-read id, refresh on short messages, drive a
 * typing indicator and send typing events over the web socket. UI events enter through reduce, and
 * onStop cancels the observation jobs so the next onStart restarts them.
 */
package chat.driver

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chatui.BubbleType
import chatui.ChatMessage as UiChatMessage
import chatui.MessageDirection
import app.chat3.ChatMessage
import app.chat3.ChatSettings
import app.chat3.isDefault
import app.chat4.ChatEventType
import app.chat4.ChatWebSocketManager
import app.chat4.MessageData
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.linkitems.Result
import app.resources.StringRes
import app.strings.StringManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import messages.toBubbleMessage
import messages.toMessage
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Lifecycle callbacks only fire once an owner registers this object as an observer.
 */
class NewChatViewModel(
    private val context: Context,
    private val newDependencies: ChatUseCases2,
    private val oldDependencies: ChatUseCases,
    private val chatAnalytics: DravoLio,
    private val debugManager: EventLogger,
    private val stringManager: StringManager,
    private val webSocketManager: ChatWebSocketManager,
    private val arguments: Bundle?
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Re-read from the bundle on every access. A null bundle gives -1, which onStart treats as a
     * reason to close the screen.
     */
    private val tripId: Long get() = arguments?.getLong("TRIP_ID_ARG") ?: -1L
    private val isCallAllowed: Boolean get() = arguments?.getBoolean("IS_CALL_ALLOWED_ARG", false) ?: false
    private val driverPhotoUrlArg: String? get() = arguments?.getString("DRIVER_PHOTO_URL_ARG")

    /**
     * Each slot holds at most one coroutine, because every starter cancels the previous job before
     * launching a new one. Repeated onStart calls therefore replace jobs instead of stacking
     * duplicates.
     */
    private var periodicUpdateJob: Job? = null
    private var typingEventsJob: Job? = null
    private var typingInputJob: Job? = null
    private var shortMessagesJob: Job? = null
    /**
     * Counts consecutive failed polls in the old path. It resets on a successful poll and whenever
     * the polling job completes, including on cancellation.
     */
    private var retryCount = 0
    private var cancellationTypingJob: Job? = null
    private var combinedMessagesJob: Job? = null

    private val mutableState = MutableStateFlow(ChatState())
    val state = mutableState.asStateFlow()

    /**
     * There is no replay, so an effect emitted while nothing collects is lost.
     */
    private val effectChannel = MutableSharedFlow<ChatAction>()
    val effects = effectChannel.asSharedFlow()

    init {
        // Loading starts true. It is cleared by fetchNewMessages, by each combined-messages
        // emission, or by the first successful old poll.
        updateState { copy(isCallAllowed = this@NewChatViewModel.isCallAllowed, driverPhotoUrl = driverPhotoUrlArg, loading = true) }
    }

    private inline fun updateState(crossinline change: ChatState.() -> ChatState) {
        mutableState.update { it.change() }
    }

    /**
     * Refreshes through the update use case, then on success reads only the first snapshot of the
     * local messages flow.
     */
    private suspend fun fetchNewMessages() {
        val result = newDependencies.updateChatMessagesUseCase.updateMessages(tripId)
        when (result) {
            Result.Loading -> {
            }
            is Result.Failure -> {
                updateState { copy(loading = false) }
            }
            is Result.Success -> {
                updateState { copy(loading = false) }
                newDependencies.chatMessagesUseCase.messagesFlow(tripId).first().let {
                    // all() is true for an empty list, so an empty chat also shows greetings.
                    if (it.all { it.isIncoming }) {
                        effectChannel.emit(ChatAction.ShowGreetings)
                    }
                    // Marks whichever message is first in the snapshot as read.
                    it.firstOrNull()?.let { message ->
                        newDependencies.sendChatMessageMarkAsReadUseCase.markAsRead(tripId, message.id)
                    }
                }
            }
        }
    }

    /**
     * Null or default settings start only the old polling. Otherwise it clears this trip's
     * notification, using tripId truncated to Int as the id, waits for the initial fetch, and then
     * starts the observers.
     */
    private suspend fun handleChatSettings(chatSettings: ChatSettings?) {
        if (chatSettings == null || chatSettings.isDefault()) {
            oldSchedulePeriodicMessageUpdate(tripId)
            return
        }
        NotificationManagerCompat.from(context).cancel(tripId.toInt())
        fetchNewMessages()
        observeCombinedMessages()
        observeShortMessages()
        observeTypingEvents(chatSettings)
        observeTypingInput(chatSettings)
        newSchedulePeriodicMessageUpdate(chatSettings)
    }

    /**
     * The delay comes before the refresh, so with a period of 5 refreshes happen at 5 s, 10 s and
     * so on. The result is ignored, because new data reaches the UI through
     * observeCombinedMessages.
     */
    private fun newSchedulePeriodicMessageUpdate(chatSettings: ChatSettings) {
        periodicUpdateJob?.cancel()
        periodicUpdateJob = viewModelScope.launch {
            while (isActive) {
                val period = chatSettings.requestPeriodForActiveChatSeconds
                delay(period.seconds)
                newDependencies.updateChatMessagesUseCase.updateMessages(tripId)
            }
        }
    }

    /**
     * A Loading result leaves sendingMessage true.
     */
    private suspend fun newSendMessage(message: String) {
        val result = newDependencies.sendChatMessageUseCase(tripId, message)
        when (result) {
            is Result.Failure -> {
                updateState { copy(sendingMessage = false) }
                // Uses the exception text unless it is null or blank; otherwise it falls back to
                // the localized error.
                val error = result.exception?.message?.ifBlank { null } ?: stringManager.getString(StringRes.sendMessageError)
                effectChannel.emit(ChatAction.ShowSnack(error))
            }
            is Result.Success -> {
                // Refreshes before clearing the sending flag and the input, so the sent message
                // can appear by the time the input clears.
                newDependencies.updateChatMessagesUseCase.updateMessages(tripId)
                updateState { copy(sendingMessage = false) }
                effectChannel.emit(ChatAction.ClearMessageInput)
            }
            else -> {}
        }
    }

    /**
     * Re-derives bubble types whenever either the messages or the last-read id changes.
     */
    private fun observeCombinedMessages() {
        combinedMessagesJob?.cancel()
        combinedMessagesJob = viewModelScope.launch {
            combine(
                newDependencies.chatMessagesUseCase.messagesFlow(tripId),
                newDependencies.lastReadMessageIdUseCase.lastReadMessageIdFlow(tripId)
            ) { messages: List<ChatMessage>, lastReadMessageId: Long ->
                // Bubble shape depends on whether the neighbours come from the same side
                messages.mapIndexed { idx, message ->
                    val prev = messages.getOrNull(idx - 1)
                    val next = messages.getOrNull(idx + 1)
                    // Example for in, in, out: the first message has no prev and the same next,
                    // giving FIRST. The second has the same prev and a different next, giving
                    // LAST. The third differs from its prev and has no next, giving SINGLE. A
                    // missing neighbour compares as null, so it always counts as different.
                    val type = when {
                        message.isIncoming == prev?.isIncoming && message.isIncoming == next?.isIncoming -> BubbleType.MIDDLE
                        message.isIncoming != prev?.isIncoming && message.isIncoming != next?.isIncoming -> BubbleType.SINGLE
                        message.isIncoming != prev?.isIncoming -> BubbleType.FIRST
                        else -> BubbleType.LAST
                    }
                    message.toBubbleMessage(type, lastReadMessageId)
                }
            }.collectLatest { messages: List<UiChatMessage> ->
                val countOfNewMessages = messages.count { it.isNew && it.direction == MessageDirection.INCOMING }
                updateState {
                    copy(messages = messages, loading = false, countOfNewMessages = countOfNewMessages)
                }
            }
        }
    }

    /**
     * Any non-empty short-message list triggers a full refresh. collectLatest cancels an
     * unfinished refresh when a newer list arrives.
     */
    private fun observeShortMessages() {
        shortMessagesJob?.cancel()
        shortMessagesJob = viewModelScope.launch {
            newDependencies.chatShortMessagesUseCase.shortMessagesFlow(tripId).collectLatest {
                if (it.isNotEmpty()) {
                    newDependencies.updateChatMessagesUseCase.updateMessages(tripId)
                }
            }
        }
    }

    private fun observeTypingEvents(chatSettings: ChatSettings) {
        typingEventsJob?.cancel()
        // mapLatest restarts the timer on each event, so the indicator stays on until
        // animationTimeSeconds after the last event.
        typingEventsJob = newDependencies.chatTypingEventUseCase.typingEventsFlow(tripId).mapLatest {
            startCancellationTypingAnimation(chatSettings.typingEvent.animationTimeSeconds.seconds)
        }.launchIn(viewModelScope)
    }

    private fun observeTypingInput(chatSettings: ChatSettings) {
        typingInputJob?.cancel()
        // Follows only the text, deduplicated, so other state changes or the same text do not send
        // an event. Blank text never sends.
        typingInputJob = state.map { it.text }.distinctUntilChanged().mapLatest {
            if (!it.isNullOrBlank()) {
                webSocketManager.send(ChatEventType.TypingEvent, MessageData(tripId))
            }
            delay(chatSettings.typingEvent.intervalSecondsSendingEvent.seconds)
        }.launchIn(viewModelScope)
    }

    /**
     * Fetches immediately, then loops: handle the result, wait, and fetch again. With
     * RefreshPeriodSecondsOption unset, the wait is 10 s, i.e. 10,000 ms.
     */
    private fun oldSchedulePeriodicMessageUpdate(tripId: Long) {
        periodicUpdateJob?.cancel()
        periodicUpdateJob = viewModelScope.launch {
            if (!isActive) return@launch
            var messages = oldDependencies.getChatMessagesUseCase(tripId)
            while (true) {
                when (messages) {
                    Result.Loading -> {}
                    is Result.Failure -> {
                        // From the sixth consecutive failure on, each failed poll emits
                        // CloseScreen while the loop continues.
                        retryCount++
                        if (retryCount > 5) {
                            effectChannel.emit(ChatAction.CloseScreen)
                        }
                    }
                    is Result.Success -> {
                        retryCount = 0
                        val messagesMapped = messages.data.map { it.toMessage() }
                        updateState { copy(messages = messagesMapped) }
                        // The loading check makes greetings a first-success-only effect. Greetings
                        // appear when allRead() is false for the fetched data.
                        if (state.value.loading) {
                            updateState { copy(loading = false) }
                            if (!messages.data.allRead()) {
                                effectChannel.emit(ChatAction.ShowGreetings)
                            }
                        }
                    }
                }
                delay(TimeUnit.SECONDS.toMillis(debugManager.readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10L))
                if (!isActive) return@launch
                messages = oldDependencies.getChatMessagesUseCase(tripId)
            }
        }.also {
            // Runs on cancellation too, so onStop or a restart after sending resets the failure
            // count.
            it.invokeOnCompletion {
                retryCount = 0
            }
        }
    }

    /**
     * Cancelling the previous job skips its false update while the new job sets the flag true
     * again, so the indicator never flickers off between events.
     */
    private fun startCancellationTypingAnimation(delay: Duration) {
        cancellationTypingJob?.cancel()
        cancellationTypingJob = viewModelScope.launch {
            updateState { copy(isDriverTyping = true) }
            delay(delay)
            updateState { copy(isDriverTyping = false) }
        }
    }

    private suspend fun oldSendMessage(message: String) {
        val result = oldDependencies.sendChatMessageUseCase(tripId, message)
        // Cleared before inspecting the result, so even Loading ends the sending state here.
        updateState { copy(sendingMessage = false) }
        when (result) {
            is Result.Failure -> {
                val error = result.exception?.message ?: stringManager.getString(StringRes.sendMessageError)
                effectChannel.emit(ChatAction.ShowSnack(error))
            }
            is Result.Success -> {
                // Restarting the polling job fetches at once and resets retryCount through the
                // completion handler.
                oldSchedulePeriodicMessageUpdate(tripId)
                effectChannel.emit(ChatAction.ClearMessageInput)
            }
            Result.Loading -> {}
        }
    }

    /**
     * Effects are emitted inside launched coroutines because emit suspends.
     */
    fun reduce(event: ChatEvent) {
        when (event) {
            ChatEvent.CallDriver -> {
                chatAnalytics.finishTrip(tripId)
                viewModelScope.launch {
                    effectChannel.emit(ChatAction.ShowCallMethodsPanel)
                }
            }
            is ChatEvent.EnterMessage -> {
                updateState { copy(text = event.text) }
            }
            is ChatEvent.SendMessage -> {
                chatAnalytics.openTrip(tripId)
                // Sends the text stored by EnterMessage, not text carried by the event. Nothing is
                // sent for null or blank text.
                val text = state.value.text
                if (!text.isNullOrBlank()) {
                    sendMessage(text)
                }
            }
            is ChatEvent.CopyMessage -> {
                chatAnalytics.completeTrip(tripId)
                viewModelScope.launch {
                    effectChannel.emit(ChatAction.CopyInClipboard(event.message))
                }
            }
            ChatEvent.InputClick -> {
                chatAnalytics.startTrip(tripId)
            }
            is ChatEvent.Scrolled -> {
                viewModelScope.launch {
                    newDependencies.sendChatMessageMarkAsReadUseCase.markAsRead(tripId, event.lastVisibleMessageId)
                }
            }
        }
    }

    /**
     * The sending flag is set synchronously, before the settings lookup. Settings are re-read for
     * each send, so the path follows the current settings rather than those seen at onStart.
     */
    private fun sendMessage(text: String) {
        updateState { copy(sendingMessage = true) }
        viewModelScope.launch {
            val chatSettings = newDependencies.chatSettingsUseCase.getSettings().first()
            if (chatSettings != null && !chatSettings.isDefault()) {
                newSendMessage(text)
            } else {
                oldSendMessage(text)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch {
            // -1 comes from a null arguments bundle.
            if (tripId == -1L) {
                effectChannel.emit(ChatAction.CloseScreen)
                return@launch
            }
            // Only the first settings value is used, so later changes take effect on the next
            // onStart.
            val chatSettings = newDependencies.chatSettingsUseCase.getSettings().first()
            handleChatSettings(chatSettings)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        chatAnalytics.resumeTrip(tripId)
    }

    /**
     * cancellationTypingJob is not touched here.
     */
    override fun onStop(owner: LifecycleOwner) {
        periodicUpdateJob?.cancel()
        periodicUpdateJob = null
        typingEventsJob?.cancel()
        typingEventsJob = null
        typingInputJob?.cancel()
        typingInputJob = null
        shortMessagesJob?.cancel()
        shortMessagesJob = null
        combinedMessagesJob?.cancel()
        combinedMessagesJob = null
        // NonCancellable replaces the scope's job, so this update runs outside viewModelScope's
        // job and is not cancelled when the ViewModel is cleared.
        viewModelScope.launch(NonCancellable) {
            newDependencies.updateShortChatMessagesUseCase()
        }
    }
}
