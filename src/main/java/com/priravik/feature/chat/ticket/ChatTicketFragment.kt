/*
 * Shows one support-ticket chat as a scrolling message list, with an input panel and an
 * attached-trip panel, and turns every user action into a ChatTicketAction sent to the view model.
 * The injected presenter builds that view model from the fragment arguments. Its state flow and
 * one-off event flow are collected while the view is started. State redraws the list and panels;
 * events clear the input, open links, launch the trip picker or show snackbars. The picked trip
 * comes back through an activity-result launcher and is passed back to the view model.
 */
package com.priravik.feature.chat.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chat.ticket.binding.ChatTicketBinding

import com.google.android.material.snackbar.Snackbar
import app.chat5.ChatItem
import app.chat5.Label
import androidx.core.view.WindowInsetsCompat
import coil.ImageLoader
import coil.request.ImageRequest

import buildconfig.BuildConfiguration

import feed.FeedAdapter
import feed.SpacingItemDecoration

import app.ui.graphics.AvatarBitmaps

import icons.IconResources

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import app.text.rewriteDeepLink

import app.logging3.logInfoTagged
import app.logging3.logSevereError

import colors.ChatColors

import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder

import app.ui.applyInsetsListener
import app.ui.dpToPxInt
import app.ui.getColorRes
import app.ui.scaleIn
import app.ui.scaleOut
import app.ui.setBottomMargin


class ChatTicketFragment: HiltChatTicketFragment() {

    private lateinit var viewBinding: ChatTicketBinding
    /**
     * These non-private lateinit fields are assigned from outside this class, and reading one
     * before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ChatTicketPresenter
    lateinit var router: ChatTicketRouter
    /**
     * Holds the host context only when it implements ChatTicketView; it is null otherwise and
     * after detach, so loading updates are then dropped.
     */
    private var listener: ChatTicketView? = null
    lateinit var imageLoader: ImageLoader
    lateinit var buildConfiguration: BuildConfiguration
    lateinit var displaySnackHelper: DisplaySnackHelper

    /**
     * Registered as a field initializer because the result API requires registration before the
     * fragment reaches the started state.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only an OK result with non-null data reaches the view model; if the extra is absent,
            // the -1 default is what gets sent.
            val rideId = result.data?.getLongExtra("bound_ride_id_extra", -1L) ?: return@registerForActivityResult
            viewModel.reduce(ChatTicketAction.SetAttachmentTripResult(rideId))
        }
    }

    /**
     * Created lazily on first access in onViewCreated, so the presenter must be assigned by then;
     * the factory ignores modelClass and casts whatever the presenter returns.
     */
    private val viewModel: IxvoViaViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return presenter.createFragment(arguments) as T
            }
        }
    }

    /**
     * Only avatar loading and survey labels are wired up; the other three adapter callbacks do
     * nothing.
     */
    private val adapter = FeedAdapter(
        ::loadMessageAvatar,
        { _, _, _ -> },
        ::onSurveyAction,
        { _, _ -> },
        { _, _, _ -> },
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? ChatTicketView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ChatTicketBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the view model's running jobs when the view goes away, since the fragment and its
        // view model can outlive the view.
        viewModel.cancelJobs()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        viewModel.start()

        // Two child coroutines let events and state be collected at the same time, and both end
        // with the view's lifecycle scope; with collectLatest, a new value cancels a handler that
        // has not finished.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.eventFlow
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { handleNews(it) }
            }
            launch {
                viewModel.stateFlow
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { renderState(it) }
            }
        }
    }

    private fun renderState(state: ChatTicketState) {
        listener?.showLoading(state.isLoading)

        viewBinding.inputPanel.isVisible = state.canPostMessages
        viewBinding.inputPanel.updateLoadingState(state.isSendingMessage)
        // Send is enabled only for non-null text with at least one non-whitespace character, so "
        // " keeps it disabled.
        viewBinding.inputPanel.setSendButtonEnabled(state.text?.isNotBlank() == true)

        viewBinding.tripPanel.setData(state.orderAttachment)

        // Scroll down after the update if the list was at the bottom or an outgoing/status bubble is involved
        val wasAtBottom = isAtBottom()
        // Only items that are new in this update are checked, so a newly added bubble of either
        // type forces the scroll.
        val shouldForceScroll = (state.messages - adapter.currentList.toSet())
            .any {
                it is ChatItem.MessageBubble.OutgoingTextBubble ||
                        it is ChatItem.MessageBubble.StatusBubble
            }

        // The scroll runs in the commit callback so the diff is applied and itemCount matches the
        // new list, while wasAtBottom was measured against the old list.
        adapter.submitList(state.messages) {
            if (wasAtBottom || shouldForceScroll) {
                scrollToBottom()
            }
        }
    }

    private fun setupViews() {
        viewBinding.toolbar.navigationIcon = AvatarBitmaps.getTintedDrawable(
            requireContext(),
            IconResources.navigationIcon,
            ChatColors.navigationIconTint,
        )

        // The root's bottom margin follows the keyboard height so the input panel stays above it,
        // and the insets are returned unchanged so children still receive them.
        viewBinding.root.applyInsetsListener { _, windowInsets, _ ->
            val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            viewBinding.root.setBottomMargin(imeHeight)
            windowInsets
        }

        viewBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Starts hidden; onScrolled shows it whenever the list is away from the bottom.
        viewBinding.addButton.isVisible = false
        viewBinding.addButton.setOnClickListener { scrollToBottom() }

        viewBinding.messageList.adapter = adapter
        viewBinding.messageList.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
        val bottomDecoration = requireContext().dpToPxInt(4)
        val topDecoration = requireContext().dpToPxInt(16)
        val spacingItemDecoration = SpacingItemDecoration(bottomDecoration, topDecoration)
        viewBinding.messageList.addItemDecoration(spacingItemDecoration)

        viewBinding.messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Read marking happens once each scroll settles rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleMessageId()?.let { id ->
                        viewModel.reduce(ChatTicketAction.MarkMessageAsRead(id))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isAtBottom()) {
                    viewBinding.addButton.scaleOut()
                } else {
                    viewBinding.addButton.scaleIn()
                }
            }
        })

        viewBinding.tripPanel.setOnClearClickListener { viewModel.reduce(ChatTicketAction.ClearAttachedTrip) }

        viewBinding.inputPanel.setStartIconOnClickListener { viewModel.reduce(ChatTicketAction.OnRouteButtonClick) }
        viewBinding.inputPanel.setOnTextChangeListener { viewModel.reduce(ChatTicketAction.EnterMessage(it)) }
        viewBinding.inputPanel.setOnSendClickListener { viewModel.reduce(ChatTicketAction.SendMessage) }
    }

    /**
     * With 10 items and position 9 visible, 9 >= 9 gives true. An empty list reports NO_POSITION
     * (-1) against -1, so it also counts as at the bottom.
     */
    private fun isAtBottom(): Boolean {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager
        val lastIndex = adapter.itemCount
        val lastVisiblePosition = layoutManager
            ?.findLastVisibleItemPosition()
        return lastVisiblePosition != null && lastVisiblePosition >= lastIndex - 1
    }

    private fun lastVisibleMessageId(): Long? {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager ?: return null
        // Only completely visible items count, so a partly shown message is not marked read.
        val newestVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        if (newestVisibleIndex == RecyclerView.NO_POSITION) return null
        // This takes the last message bubble at or before the given index. For example, index 3
        // searches items 0 to 3. It returns null when no bubble is found.
        return adapter.currentList
            .take(newestVisibleIndex + 1)
            .filterIsInstance<ChatItem.MessageBubble>()
            .lastOrNull()
            ?.id
    }

    private fun loadMessageAvatar(
        imageView: ImageView,
        progressBar: ProgressBar,
        avatarUrl: String?
    ) {
        // A null URL goes straight to the default avatar without a request.
        if (avatarUrl != null) {
            val loadRequest = ImageRequest.Builder(imageView.context)
                .data(avatarUrl)
                .memoryCacheKey(avatarUrl.toString())
                .diskCacheKey(avatarUrl.toString())
                .lifecycle(imageView.findViewTreeLifecycleOwner())
                .target(
                    onStart = { _: Drawable? ->
                        imageView.isVisible = false
                        progressBar.isVisible = true
                    },
                    onError = { _: Drawable? ->
                        showDefaultAvatar(imageView, progressBar)
                    },
                    onSuccess = { result: Drawable ->
                        imageView.setImageDrawable(result)
                        imageView.isVisible = true
                        progressBar.isVisible = false
                    }
                )
                .build()

            imageLoader.enqueue(loadRequest)
        } else {
            showDefaultAvatar(imageView, progressBar)
        }
    }

    private fun showDefaultAvatar(
        imageView: ImageView,
        progressBar: ProgressBar,
    ) {
        imageView.isVisible = true
        // The background colour is only set on the default path; a loaded avatar keeps whatever
        // background the view already had.
        imageView.setBackgroundColor(getColorRes(ChatColors.avatarBackground))
        imageView.setImageResource(IconResources.defaultAvatar)
        progressBar.isVisible = false
    }

    private fun onSurveyAction(action: Label) {
        viewModel.reduce(ChatTicketAction.OnSurveyActionClick(action))
    }

    private fun scrollToBottom() {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager ?: return
        // Clamped so an empty list targets index 0 instead of -1.
        val lastIndex = (adapter.itemCount - 1).coerceAtLeast(0)
        if (layoutManager.findLastVisibleItemPosition() != lastIndex) {
            // Posting defers the scroll until after pending layout, so it runs against the updated
            // item count.
            viewBinding.messageList.post { viewBinding.messageList.scrollToPosition(lastIndex) }
        }
    }

    private fun handleNews(news: ChatTicketNews) {
        when (news) {
            ChatTicketNews.ClearMessageInput -> viewBinding.inputPanel.clearInput()
            is ChatTicketNews.OpenDeepLink -> context?.let {
                // The package name is passed to rewriteDeepLink as the app's scheme.
                val appScheme = buildConfiguration.packageName
                // Any failure, such as no activity able to handle the intent, is logged instead of
                // crashing the fragment.
                runCatching {
                    logInfoTagged(it, "Deeplink", "String: ${rewriteDeepLink(news.link, appScheme)}")
                    val uri = Uri.parse(rewriteDeepLink(news.link, appScheme))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    it.startActivity(intent)
                }.onFailure { t -> logSevereError(it, t) }
            }
            // Nothing is launched when the fragment is detached; the result comes back through
            // activityLauncher.
            ChatTicketNews.OpenTripsScreen -> context?.let { context ->
                activityLauncher.launch(router.createIntent(context))
            }
            is ChatTicketNews.ShowSnack -> showSnack {
                setMessage(news.message)
            }
        }
    }

    /**
     * requireContext throws when the fragment is not attached, so this must only be called while
     * attached.
     */
    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return displaySnackHelper.show(
            context = requireContext(),
            view = snackAnchor(),
            block = block
        )
    }

    /**
     * Snackbars are anchored to the root view.
     */
    fun snackAnchor(): View = viewBinding.root

    companion object {
        /**
         * The ticket id is stored under "TICKET_ID_ARG", and these arguments are what the
         * presenter receives when building the view model.
         */
        fun newInstance(ticketId: Long): ChatTicketFragment {
            return ChatTicketFragment().apply {
                arguments = bundleOf(
                    "TICKET_ID_ARG" to ticketId,
                )
            }
        }
    }

}
