/*
 * Drives a ticket chat screen by keeping one ChatTicketState in a StateFlow and sending one-off UI
 * events (snackbars, deep links, navigation, clearing the input) through a SharedFlow. Nothing
 * loads until start() is called. start() launches a loop that fetches the ticket once and then
 * polls it every ten seconds, and a separate observation that rebuilds the day-grouped message
 * list each time the stored ticket changes. UI actions come in through reduce, which edits the
 * draft, the order attachment, the read marker, the survey and the sending flags. The read marker
 * only moves forward, and the new-message divider is recomputed from it whenever the messages or
 * the marker change.
 */
package com.priravik.feature.chat.ticket

import language.LanguageHandler
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.mapper.toDayGroups
import app.chat5.ChatItem
import app.chat5.Item
import app.chat5.Label
import app.chat5.NewMessage
import app.linkitems.Result
import app.strings.StringManager
import app.ticket2.TicketAttachment
import app.ticket2.IxvoVia
import app.ticket2.TicketType
import app.brinerex.ChatMessageReadUseCase
import app.brinerex.FetchIxvoViaUseCase
import app.brinerex.GetIxvoViaUseCase
import app.brinerex.SendActionCodeUseCase
import app.brinerex.SendTicketMessageUseCase
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import resources.StringRes

class IxvoViaViewModel(
    private val fetchIxvoViaUseCase: FetchIxvoViaUseCase,
    private val getIxvoViaUseCase: GetIxvoViaUseCase,
    private val markMessageAsReadUseCase: ChatMessageReadUseCase,
    private val sendActionCodeUseCase: SendActionCodeUseCase,
    private val sendMessageUseCase: SendTicketMessageUseCase,
    private val languageHandler: LanguageHandler,
    private val stringManager: StringManager,
    private val arguments: Bundle?,
    private val legacyChatTicketProvider: ChatTicketRouter,
) : ViewModel() {

    companion object {
        internal const val TICKET_ID_ARG = "TICKET_ID_ARG"
    }

    /**
     * Read from the bundle on every access. A null bundle gives -1, while a bundle without the key
     * gives 0, because Bundle.getLong defaults to 0.
     */
    private val ticketId: Long get() = arguments?.getLong(TICKET_ID_ARG) ?: -1L

    // Places the new-message divider before the first unread bubble; without unread bubbles no divider is kept
    private val messagePreprocessor: (List<Item>, Long) -> List<Item> = { items, lastReadId ->
        val result = items.toMutableList()
        result.removeAll { item ->
            item is NewMessage
        }
        val index = result.indexOfFirst { item ->
            (item is ChatItem.MessageBubble.IncomingTextBubble || item is ChatItem.MessageBubble.AttachmentBubble) && (item as ChatItem.MessageBubble).id > lastReadId
        }
        if (index != -1) {
            // Any old divider is removed first, so at most one remains. Outgoing bubbles are never
            // counted. With lastReadId 5 and incoming bubbles 4, 6 and 7, the divider goes right
            // before bubble 6.
            result.add(index, NewMessage)
            result
        } else {
            result
        }
    }

    /**
     * Each job is held so that restarting its work cancels the previous run rather than running
     * two in parallel.
     */
    private var updateJob: Job? = null

    private var observeJob: Job? = null

    private var surveyJob: Job? = null

    private val state = MutableStateFlow(ChatTicketState())

    /**
     * Stops polling and observation only. A running survey request or send still completes.
     */
    fun cancelJobs() {
        updateJob?.cancel()
        observeJob?.cancel()
    }

    val stateFlow: StateFlow<ChatTicketState> = state.asStateFlow()

    /**
     * There is no replay, so events emitted while nothing collects are lost. The single extra slot
     * lets emit return without waiting for a slow collector.
     */
    private val eventChannel = MutableSharedFlow<ChatTicketNews>(extraBufferCapacity = 1)

    val eventFlow: SharedFlow<ChatTicketNews> = eventChannel.asSharedFlow()

    private fun applyIxvoVia(data: IxvoVia?) {
        // A null ticket leaves the state unchanged.
        data?.let { ixvoVia ->
            state.update {
                // Keeps the marker from moving back when the server lags. With a local value of 12
                // and a server value of 9, it stays at 12.
                val lastMessageId = max(it.lastReadMessageId, ixvoVia.lastReadMessageId)
                val messages = ixvoVia
                    .toDayGroups(languageHandler.getLocale())
                    .let { messages ->
                        messagePreprocessor.invoke(messages, lastMessageId)
                    }
                it.copy(
                    canPostMessages = ixvoVia.canPostMessages,
                    lastReadMessageId = lastMessageId,
                    messages = messages,
                )
            }
        }
    }

    private suspend fun initialFetch(ticketId: Long) {
        state.update { it.copy(isLoading = true) }
        val result = fetchIxvoViaUseCase(ticketId)
        when (result) {
            is Result.Failure -> {
                // A null or blank exception message falls back to the generic error string.
                val msg = result.exception?.message.takeIf { !it.isNullOrBlank() } ?: stringManager.getString(StringRes.defaultErrorMessage)
                eventChannel.emit(ChatTicketNews.ShowSnack(msg))
            }

            is Result.Success -> Unit
            else -> Unit
        }
        // Cleared on every outcome. A success writes nothing here, because the fetched data
        // reaches the state through the observation started in start().
        state.update { it.copy(isLoading = false) }
    }

    private fun onSurveyAction(ticketId: Long, action: Label) {
        when (action) {
            is Label.DefaultLabel -> {
                // A newer survey click replaces the pending request.
                surveyJob?.cancel()
                surveyJob = viewModelScope.launch {
                    state.value = state.value.copy(isLoading = true)
                    sendActionCodeUseCase(ticketId, action.id).let { result ->
                        when (result) {
                            is Result.Failure -> Unit
                            is Result.Success -> {
                                // Takes the current stored ticket once and swaps in the survey
                                // from the response before applying it. If nothing is stored yet,
                                // the state is left as it is.
                                getIxvoViaUseCase(ticketId).first()?.copy(survey = result.data.survey)?.let { data ->
                                    applyIxvoVia(data)
                                }
                            }

                            else -> Unit
                        }
                    }
                    // Runs after both failure and success, so the spinner stops either way.
                    state.value = state.value.copy(isLoading = false)
                }
            }

            is Label.LinkLabel -> {
                // Link labels make no request and only ask the UI to open the link.
                viewModelScope.launch {
                    eventChannel.emit(ChatTicketNews.OpenDeepLink(action.link))
                }
            }
        }
    }

    private fun sendMessage(ticketId: Long, messageText: String) {
        // Set before the coroutine starts, so the UI shows sending at once.
        state.update { it.copy(isSendingMessage = true) }
        viewModelScope.launch {
            // An attached order is sent as an ORDER attachment with its id. Without one, the
            // message goes out with no attachment. The attachment is not cleared after sending.
            val orderItem = state.value.orderAttachment?.let { TicketAttachment(TicketType.ORDER, it.id, null) }
            when (val result = sendMessageUseCase(ticketId, messageText, orderItem)) {
                is Result.Failure -> {
                    state.update { it.copy(isSendingMessage = false) }
                    val msg = result.exception?.message.takeIf { !it.isNullOrBlank() } ?: stringManager.getString(StringRes.defaultErrorMessage)
                    eventChannel.emit(ChatTicketNews.ShowSnack(msg))
                }

                is Result.Success -> {
                    state.update { it.copy(isSendingMessage = false) }
                    // On success the UI clears its input through an event. The draft text in the
                    // state is not reset here.
                    eventChannel.emit(ChatTicketNews.ClearMessageInput)
                }

                Result.Loading -> Unit
            }
        }
    }

    private fun startObserveIxvoVia(ticketId: Long) {
        observeJob?.cancel()
        // Each emission of the stored ticket is regrouped and re-marked through applyIxvoVia.
        observeJob = getIxvoViaUseCase(ticketId).onEach { data ->
            applyIxvoVia(data)
        }.launchIn(viewModelScope)
    }

    private fun startPeriodicalIxvoViaUpdate(ticketId: Long) {
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            initialFetch(ticketId)
            if (!isActive) return@launch
            // The first poll happens ten seconds after the initial fetch has finished.
            delay(10_000)
            // Poll the server every 10 seconds while the scope is active
            while (true) {
                // The poll result is ignored; fresh data reaches the state only through the
                // getIxvoVia observation started in start().
                fetchIxvoViaUseCase(ticketId)
                if (!isActive) break
                delay(10_000)
            }
        }
    }

    private fun updateLastReadMessageId(ticketId: Long, messageId: Long) {
        // Only ids newer than the marker are sent. With a marker of 20, a request for 18 is
        // skipped.
        if (state.value.lastReadMessageId >= messageId) return
        viewModelScope.launch {
            val result = markMessageAsReadUseCase.markMessageRead(ticketId, messageId)
            // The marker and divider move only when the server reports success.
            if (result) {
                // Computed from a snapshot of the messages before the update, so the divider lands
                // before the first incoming bubble newer than messageId.
                val messages = messagePreprocessor.invoke(state.value.messages, messageId)
                state.update {
                    it.copy(
                        lastReadMessageId = messageId,
                        messages = messages,
                    )
                }
            }
        }
    }

    /**
     * Both calls cancel their earlier jobs, so calling start() again restarts loading instead of
     * doubling it.
     */
    fun start() {
        startPeriodicalIxvoViaUpdate(ticketId)
        startObserveIxvoVia(ticketId)
    }

    /**
     * Single entry point for UI actions. Each branch either updates the state directly or hands
     * off to a helper that launches its own coroutine.
     */
    fun reduce(event: ChatTicketAction) {
        when (event) {
            ChatTicketAction.ClearAttachedTrip -> state.update { it.copy(orderAttachment = null) }
            is ChatTicketAction.MarkMessageAsRead -> updateLastReadMessageId(ticketId, event.lastMessageId)
            ChatTicketAction.OnRouteButtonClick -> viewModelScope.launch {
                eventChannel.emit(ChatTicketNews.OpenTripsScreen)
            }

            is ChatTicketAction.SetAttachmentTripResult -> {
                viewModelScope.launch {
                    // The fetched order replaces any order that was attached before.
                    val order = legacyChatTicketProvider.fetchOrderAttachment(event.tripId)
                    state.update { it.copy(orderAttachment = order) }
                }
            }

            ChatTicketAction.SendMessage -> {
                val text = state.value.text
                // A null or blank draft sends nothing.
                if (!text.isNullOrBlank()) {
                    sendMessage(ticketId, text)
                }
            }

            is ChatTicketAction.OnSurveyActionClick -> onSurveyAction(ticketId, event.action)
            is ChatTicketAction.EnterMessage -> state.update { it.copy(text = event.text) }
        }
    }

}
