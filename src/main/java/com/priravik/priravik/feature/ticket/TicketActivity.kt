/*
 * Shows one support ticket as a chat, either an existing ticket passed in whole or a new one
 * described by trip and ticket-type extras. The view model is built from the launching intent's
 * extras, and onCreate wires the views and then observes the view model's LiveData streams. Each
 * stream is routed to a handler that renders messages, the footer, the bound-trip panel or the
 * call and chat buttons, or that navigates. User actions such as sending, rating, binding a ride
 * or picking a contact go back into the view model. Binding a ride runs BindTripActivity through a
 * result launcher and passes the returned ride id to loadBoundTrip.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.VISIBLE
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.BoundTripInfo
import app.res.AnimationResources
import contacts.Contact
import app.binding.CoordinatorFragmentBinding
import app.binding.IncludedSheetBinding
import app.dialog.createConfirmDialog
import app.text.dialPhone
import app.ui2.DebouncedClickListener
import app.linkitems.KeyValue
import strings.StringRes
import app.ticket3.TicketDetails
import app.ui.applyInsetsListener
import app.ui.hide
import app.ui.setToolbarNavigationIcon
import app.ui.setBottomMargin
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.ui.showDialogInActivity

class TicketActivity : Hilt_TicketActivity(), CallMethodsPanel.Listener {

    companion object {
        /**
         * Opens an existing ticket: the whole TicketData goes in as one extra with new_ticket
         * false, so it must be a type putExtra accepts.
         */
        fun startViewTicket(context: Context, ticket: TicketData) {
            val intent = Intent(context, TicketActivity::class.java).apply {
                putExtra("new_ticket", false)
                putExtra("ticket_extra", ticket)
            }

            context.startActivity(intent)
        }

        /**
         * Starts a new ticket: the ticket type is split into separate key and value extras, and
         * the view model later receives this whole extras bundle.
         */
        fun startNewTicket(context: Context, tripId: Long?, keyValue: KeyValue, fromTrip: Boolean) {
            val intent = Intent(context, TicketActivity::class.java).apply {
                putExtra("new_ticket", true)
                putExtra("from_trip_extra", fromTrip)
                putExtra("bound_ride_id_extra", tripId)
                putExtra("TICKET_TYPE_KEY_EXTRA", keyValue.key)
                putExtra("TICKET_TYPE_VALUE_EXTRA", keyValue.value)
            }

            context.startActivity(intent)
        }
    }

    /**
     * Must be assigned before viewModel is first read, which happens in onCreate when the first
     * observer is attached; otherwise the lateinit access throws.
     */
    lateinit var viewModelFactory: TicketViewModelFactory

    /**
     * Created lazily on first access. The factory passes the intent's extras, or an empty Bundle
     * when there are none, to viewModelFactory, and casts the result to the requested type without
     * checking it.
     */
    private val viewModel: TicketViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val arguments = intent?.extras ?: Bundle()
                return viewModelFactory.create(arguments) as T
            }
        }
    }

    private lateinit var messagesAdapter: TicketAdapter
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set to true when the view model reports a successful send, and reset each time a non-empty
     * message list is rendered.
     */
    private var awaitingSend = false
    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val bindTripLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onBindTripResult(it)
        }

    /**
     * Cancelled results and results without data are ignored; a result with no ride id extra
     * forwards -1 to loadBoundTrip.
     */
    private fun onBindTripResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val data = result.data ?: return
        val rideId = data.getLongExtra("bound_ride_id_extra", -1L)
        viewModel.loadBoundTrip(rideId)
    }

    private lateinit var binding: CoordinatorFragmentBinding
    private lateinit var chatBinding: IncludedSheetBinding

    /**
     * Hides the soft keyboard and then finishes. Both system back and the toolbar home item
     * (through onOptionsItemSelected) end up here.
     */
    private fun handleBackPress(callback: OnBackPressedCallback) {
        hideKeyboard()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorFragmentBinding.inflate(layoutInflater)
        chatBinding = binding.includedBottomSheet
        // When setLayoutSafely returns false, onCreate stops here, so no back callback, views,
        // listeners or observers are set up.
        if (!setLayoutSafely(binding.root)) {
            return
        }
        onBackPressedDispatcher.addCallback(this) { handleBackPress(this) }

        // Must run before the observers below: renderMessages and the footer handlers use the
        // adapter and layout manager created here.
        setupViews()
        setupListeners()

        viewModel.sendingMessage.observe(this) { showProgressSending(it) }
        // Shows or hides a loading overlay; sendingMessage, above it, separately disables the
        // input row.
        viewModel.sendingState.observe(this) {
            if (it) {
                chatBinding.loadingView.show(this, null, false)
            } else {
                chatBinding.loadingView.hide(this)
            }
        }
        viewModel.title.observe(this) { updateTitle(it) }
        // Every emission hides the loader, but only a non-null state is rendered.
        viewModel.messagesState.observe(this) {
            hideLoader()
            renderMessages(it ?: return@observe)
        }
        viewModel.footer.observe(this) { onTicketFooterData(it ?: return@observe) }
        viewModel.linkResult.observe(this) { onSendResult(it) }
        viewModel.contact.observe(this) { onMessageSent(it) }
        // These two streams carry Unit and work only as triggers.
        viewModel.loadingEvents.observe(this) { scheduleBindRideLongClick(it) }
        viewModel.refreshEvents.observe(this) { launchBindTrip(it) }
        viewModel.tripState.observe(this) { onTripStateChanged(it) }
        viewModel.callButtonState.observe(this) { applyCallChatState(it) }
        viewModel.closeEvents.observe(this) { onDismissRequested(it) }
        viewModel.showTakeRideDialogResult.observe(this) { showCallMethods(it) }
        viewModel.phoneNumberResult.observe(this) { showErrorWithRetry(it) }
        viewModel.tripCallToResult.observe(this) { showActionSnack(it) }
        viewModel.contactAttemptRideIdResult.observe(this) { openChat(it) }
        viewModel.openUrlResult.observe(this) { onSendFailed(it) }
    }

    /**
     * Always returns false for text entered in the call-methods panel.
     */
    override fun onTextEntered(text: String?): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        bindTripLauncher.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Recomputes the overlay offset from zero on each call, moving it up by the measured height of
     * each visible bottom part. Example: a visible 120px footer and a visible 80px bound-trip
     * panel give translationY -200. measuredHeight reflects the last measure pass, so before the
     * first layout both heights are 0.
     */
    override fun getContentView(): View? {
        binding.overlayView.translationY = 0f
        if (chatBinding.chatFooter.visibility == VISIBLE) {
            binding.overlayView.translationY -= chatBinding.chatFooter.measuredHeight
        }
        if (chatBinding.boundTrip.visibility == VISIBLE) {
            binding.overlayView.translationY -= chatBinding.boundTrip.measuredHeight
        }

        return binding.overlayView
    }

    fun onLoadError(t: Exception?) {
        hideLoader()
        showSnackbar {
            setMessage(stringManager.getString(StringRes.error_title_tips))
            setDuration(0)
        }
    }

    fun isFooterHidden(): Boolean {
        return chatBinding.chatFooter.visibility != VISIBLE
    }

    /**
     * The toolbar navigation click calls finish directly instead of going through the back
     * dispatcher.
     */
    fun setupViews() {

        val toolbar = binding.includedAppBar.toolbar
        toolbar.setNavigationContentDescription(StringRes.navigation_back)
        toolbar.setToolbarNavigationIcon(this)
        toolbar.setNavigationOnClickListener { finish() }
        initToolbar(toolbar)
        setSupportActionBar(toolbar)

        // The footer starts hidden; onTicketFooterData decides later whether it slides in.
        chatBinding.chatFooter.isVisible = false
        TooltipCompat.setTooltipText(chatBinding.bindRideBtn, stringManager.getString(StringRes.bind_ride))

        // stackFromEnd pins a short list to the bottom, as a chat does.
        layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        chatBinding.messagesList.layoutManager = layoutManager

        // The adapter starts empty and is filled through updateMessages; a rating picked in a row
        // goes straight to rateTicket.
        messagesAdapter = TicketAdapter(
            this,
            stringManager,
            emptyList(),
            object : TicketAdapter.Callbacks {
                override fun onRatingSelected(rating: String) {
                    viewModel.rateTicket(rating)
                }

                override fun getFooterText(ticket: TicketDetails?) = viewModel.format(ticket)
            }
        )
        chatBinding.messagesList.adapter = messagesAdapter
        chatBinding.messagesList.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            applicationContext,
            AnimationResources.messagesLayout
        )


        chatBinding.chatFooter.applyInsetsListener(::applyFooterInsets)
    }

    override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        viewModel.onContact(contact, tryContactDriver)
    }

    override fun onDismiss() {
    }

    fun setupListeners() {
        chatBinding.bindRideBtn.setOnClickListener { onBindRideClicked() }
        chatBinding.sendButton.setOnClickListener(SendClickListener())
    }

    override fun onSkip() {
    }

    /**
     * For a closed ticket, the bind-ride button is hidden and the footer is shown only if posting
     * is still allowed. The message is then bound at once, and the keyboard is hidden on a later
     * frame. For an open ticket, a footer that is already visible is rebound at once; a hidden
     * footer slides up over 250 ms, and its message is bound only when the animation ends.
     */
    private fun onTicketFooterData(footerData: TicketFooterData) {
        if (footerData.isTicketClosed) {
            if (!footerData.canPostInClosedTicket) {
                chatBinding.chatFooter.post { hideKeyboard() }

            }

            chatBinding.bindRideBtn.isVisible = false
            chatBinding.chatFooter.isVisible = footerData.canPostInClosedTicket
            bindFooterMessage(footerData)

            return
        }

        if (chatBinding.chatFooter.isVisible) {
            chatBinding.chatFooter.isVisible = true
            bindFooterMessage(footerData)
        } else {
            // Starting one footer height below its resting place makes it slide in from the
            // bottom. If the footer hasn't been measured yet, the offset is 0 and it simply
            // appears.
            chatBinding.chatFooter.translationY = chatBinding.chatFooter.measuredHeight.toFloat()
            chatBinding.chatFooter.visibility = VISIBLE
            
            chatBinding.chatFooter
                .animate()
                .translationY(0f)
                .setDuration(250)
                .withEndAction {
                    bindFooterMessage(footerData)
                }
                .start()
        }
        // Reached only for open tickets.
        chatBinding.bindRideBtn.isVisible = footerData.allowBoundTrip
    }

    private fun bindFooterMessage(footerData: TicketFooterData) {
        // The message block shows when either the title or the text is non-blank, and each part
        // hides on its own. Example: title "Closed" with null text shows the block and the title
        // but hides the text.
        val showFooterMessage = !(footerData.title.isNullOrBlank() && footerData.text.isNullOrBlank())
        chatBinding.chatFooterMessage.isVisible = showFooterMessage
        if (showFooterMessage) {
            chatBinding.chatFooterMessageText.isVisible = !footerData.text.isNullOrBlank()
            chatBinding.chatFooterMessageText.text = footerData.text

            chatBinding.chatFooterMessageTitle.isVisible = !footerData.title.isNullOrBlank()
            chatBinding.chatFooterMessageTitle.text = footerData.title
        }

    }

    private fun updateTitle(title: String?) {
        supportActionBar?.title = title ?: stringManager.getString(StringRes.my_tickets)
    }

    /**
     * The rating row is updated even when the list is empty. An empty list leaves the adapter's
     * previous messages in place and only refreshes the empty-state view. The item count and
     * hasReplies are taken before the update so the change can be detected afterwards.
     */
    private fun renderMessages(messagesData: TicketMessagesData) {
        messagesAdapter.setRating(messagesData.rateTicket, messagesData.rateTicketText)

        if (messagesData.messages.isEmpty()) {
            chatBinding.emptyChat.isVisible = messagesAdapter.itemCount <= 0
            return
        }

        val count = messagesAdapter.itemCount

        val hasReplies = messagesAdapter.hasReplies()

        messagesAdapter.updateMessages(messagesData.messages)
        // On the first fill from empty, detaching and reattaching the layout manager and then
        // scheduling the layout animation plays the entry animation. Later updates only refresh
        // the list.
        if (count == 0 && messagesAdapter.itemCount > 0) {
            // Reset layout animation to force reapply
            chatBinding.messagesList.setLayoutManager(null)
            chatBinding.messagesList.setLayoutManager(layoutManager)
            messagesAdapter.notifyDataSetChanged()
            chatBinding.messagesList.scheduleLayoutAnimation()
        } else {
            messagesAdapter.notifyDataSetChanged()
        }
        awaitingSend = false

        // Scrolls to the last item only when the item count or the reply state changed. Example: 5
        // items growing to 6 scrolls to position 5. Math.max keeps an empty adapter at position 0
        // instead of -1.
        if ((count != messagesAdapter.itemCount)
            || (hasReplies != messagesAdapter.hasReplies())
        ) {
            val pos = Math.max(messagesAdapter.itemCount - 1, 0)
            chatBinding.messagesList.scrollToPosition(pos)
        }
        chatBinding.emptyChat.isVisible = messagesAdapter.itemCount <= 0
    }

    /**
     * On success the input is cleared and awaitingSend is set before showTakeRideObserved is
     * called. On failure the given message is shown, even when it is null.
     */
    private fun onMessageSent(contactResult: Pair<Boolean, String?>) {
        if (contactResult.first) {
            awaitingSend = true
            chatBinding.messageInput.text.clear()
            viewModel.showTakeRideObserved()
        } else {
            showSnackbar {
                setMessage(contactResult.second)
                setDuration(0)
            }
        }
    }

    private fun onSendResult(sendResult: Pair<Boolean, String?>) {
        if (!sendResult.first) {
            showSnackbar {
                // A missing error text falls back to the common error string.
                setMessage(sendResult.second ?: stringManager.getString(StringRes.error_common))
                setDuration(0)
            }
        }
    }

    /**
     * After 300 ms a long click is simulated on the bind-ride button, which shows the tooltip set
     * in setupViews.
     */
    private fun scheduleBindRideLongClick(ignored: Unit) {
        chatBinding.bindRideBtn.postDelayed({ chatBinding.bindRideBtn.performLongClick() }, 300)
    }

    private fun launchBindTrip(ignored: Unit) {
        val intent = Intent(this, BindTripActivity::class.java)
        bindTripLauncher.launch(intent)
    }

    /**
     * The Boolean controls both the remove button and the bind-ride button while a trip is bound.
     */
    private fun onTripStateChanged(boundTripPair: Pair<BoundTripInfo?, Boolean>) {
        val boundTrip = boundTripPair.first

        if (boundTrip != null) {
            bindBoundTrip(boundTrip, boundTripPair.second)
        } else {
            hideBoundTrip()
        }
    }

    private fun hideBoundTrip() {
        chatBinding.boundTrip.hide()
        // With no footer data yet, the button stays visible; otherwise it shows only for an open
        // ticket that allows bound trips.
        chatBinding.bindRideBtn.isVisible =
            viewModel.footer.value?.let { !it.isTicketClosed && it.allowBoundTrip } ?: true
    }

    private fun bindBoundTrip(boundTrip: BoundTripInfo, allowBindTicket: Boolean) {
        chatBinding.boundTrip.show()
        chatBinding.boundTripInfo.route.text = boundTrip.route
        chatBinding.boundTripInfo.status.text = boundTrip.status
        chatBinding.boundTripInfo.date.text = boundTrip.date
        chatBinding.boundTripInfo.remove.apply {
            isVisible = allowBindTicket
        }

        chatBinding.bindRideBtn.isVisible = allowBindTicket
        // The click listener is set again on every bind and replaces the previous one.
        chatBinding.boundTripInfo.remove.setOnClickListener { onRemoveTripClicked() }
    }

    /**
     * The bottom margin is the system-bar inset minus the keyboard inset, clamped at 0. Example: a
     * 48px navigation bar with the keyboard closed gives 48; with a 300px keyboard open the result
     * is negative, so the margin is 0. The insets are returned unconsumed.
     */
    private fun applyFooterInsets(v: View, insets: WindowInsetsCompat, padding: Rect): WindowInsetsCompat {
        val bottomSystemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom -
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        chatBinding.chatFooter.setBottomMargin(if (bottomSystemBars >= 0) bottomSystemBars else 0)

        return insets
    }

    private fun onRemoveTripClicked() {
        viewModel.showTakeRideObserved()
    }

    /**
     * While sending, the progress view replaces the send button, which uses isInvisible so it
     * keeps its space, and all inputs are disabled.
     */
    private fun showProgressSending(isSending: Boolean) {
        chatBinding.progress.isInvisible = !isSending
        chatBinding.bindRideBtn.isEnabled = !isSending
        chatBinding.messageInput.isEnabled = !isSending
        chatBinding.sendButton.isEnabled = !isSending
        chatBinding.sendButton.isInvisible = isSending
    }

    /**
     * The first value of the pair is the ride id, which may be null; the second is passed through
     * as the panel's flag. This activity is the panel's listener, so onContactSelected, onDismiss
     * and onSkip arrive here.
     */
    private fun showCallMethods(callEnabled: Pair<Long?, Boolean>) {
        val fragment = CallMethodsPanel.newInstance(
            callEnabled.first,
            "feedback",
            this,
            callEnabled.second
        )

        showDialogFragment(supportFragmentManager, fragment, "call_methods")
    }

    /**
     * When both flags are false the whole group is hidden. Otherwise each button and its title
     * follow their own flag, and the click listeners are set again on each call.
     */
    private fun applyCallChatButtons(allowCall: Boolean, allowChat: Boolean) {
        if (!allowCall && !allowChat) {
            chatBinding.fabGroup.root.hide()
            return
        }

        chatBinding.fabGroup.root.show()

        chatBinding.fabGroup.fabCall.isVisible = allowCall
        chatBinding.fabGroup.fabCallTitle.isVisible = allowCall
        chatBinding.fabGroup.fabCall.setOnDebouncedClickListener {
            onCallClicked()
        }

        chatBinding.fabGroup.fabChatToDriver.isVisible = allowChat
        chatBinding.fabGroup.fabChatTitle.isVisible = allowChat
        chatBinding.fabGroup.fabChatToDriver.apply {
            setOnDebouncedClickListener {
                onChatClicked()
            }
        }
    }

    private fun applyCallChatState(allowedState: Pair<Boolean, Boolean>) {
        applyCallChatButtons(allowedState.first, allowedState.second)
    }

    private fun onDismissRequested(ignored: Unit) {
        finish()
    }

    /**
     * While the activity is finishing, a get_ride snackbar is shown instead of calling the view
     * model.
     */
    private fun onCallClicked() {
        if (!isFinishing) {
            viewModel.onContactAttempt()
        } else {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.get_ride))
                setDuration(0)
            }
        }
    }

    /**
     * Same guard as onCallClicked; this button's action is the view model's onCancelRide.
     */
    private fun onChatClicked() {
        if (!isFinishing) {
            viewModel.onCancelRide()
        } else {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.boarded))
                setDuration(0)
            }
        }
    }

    /**
     * Null or blank text is ignored. Otherwise a confirm dialog is shown, and confirming calls
     * retryLoad, which asks the view model for callTo.
     */
    private fun showErrorWithRetry(errorData: String?) {
        if (errorData.isNullOrBlank()) return

        val dialog = createConfirmDialog(errorData) { retryLoad() }
        showDialogInActivity(dialog)
    }

    private fun retryLoad() {
        viewModel.callTo()
    }

    /**
     * When dialPhone reports failure, a generic error snackbar is shown without setting a
     * duration.
     */
    private fun showActionSnack(url: String?) {
        val dialResult = dialPhone(this, url)
        if (dialResult.isFailure) {
            showSnackbar {
                setMessage(stringManager.getString(StringRes.error_common))
            }
        }
    }

    /**
     * The emitted ride id must be non-null, because !! throws on null.
     */
    private fun openChat(boundRideId: Long?) {
        ChatActivity.startChat(this, boundRideId!!)
    }

    /**
     * Re-enables the call button before showing the error text.
     */
    private fun onSendFailed(errorMessage: String) {
        chatBinding.fabGroup.fabCall.isEnabled = true

        showSnackbar {
            setMessage(errorMessage)
            setDuration(0)
        }
    }

    private fun onBindRideClicked() {
        launchBindTrip(Unit)
    }

    /**
     * Sends only input that has non-whitespace characters; empty or whitespace-only input shows
     * empty_message. The input isn't cleared here; onMessageSent clears it after the view model
     * reports success.
     */
    private inner class SendClickListener : DebouncedClickListener(1000) {
        override fun handleClick(view: View) {
            if (chatBinding.messageInput.text.isNotBlank()) {
                viewModel.sendMessage(chatBinding.messageInput.text.toString())
            } else {
                showSnackbar {
                    setMessage(stringManager.getString(StringRes.empty_message))
                    setDuration(0)
                }
            }
        }
    }
}
