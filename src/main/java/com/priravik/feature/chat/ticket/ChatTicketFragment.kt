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
import androidx.lifecycle.o1_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chat.ticket.binding.ChatTicketBinding

import com.google.android.material.snackbar.Snackbar
import app.chat5.ChatItem
import com.priravik.feature.chat.shared.data.MessageActionUI

import buildconfig.BuildConfiguration

import feed.FeedAdapter
import feed.SpacingItemDecoration

import app.ui.graphics.AvatarBitmaps

import icons.IconResources

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import l3.g_2

import links.rewriteDeepLink

import app.logging3.logInfoTagged
import app.logging3.logSevereError

import palette.ChatColors

import r0.h1_2

import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder

import ui.applyInsetsListener
import ui.dpToPxInt
import ui.getColorRes
import ui.scaleIn
import ui.scaleOut
import ui.setBottomMargin

import v3.h_2

import x3.c_2

class ChatTicketFragment: HiltChatTicketFragment() {

    private lateinit var viewBinding: ChatTicketBinding
    lateinit var viewModelFactory: ChatTicketViewModelFactory
    lateinit var legacyChatTicketProvider: ChatTicketRouter
    private var listener: ChatListener? = null
    lateinit var imageLoader: g_2
    lateinit var buildConfiguration: BuildConfiguration
    lateinit var displaySnackHelper: DisplaySnackHelper

    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing data intent dispatches nothing, but a missing extra still dispatches
            // RideBound with the -1L default.
            val rideId = result.data?.getLongExtra("bound_ride_id_extra", -1L) ?: return@registerForActivityResult
            viewModel.reduce(ChatTicketAction.RideBound(rideId))
        }
    }

    /**
     * The requested model class is ignored. The view model is always built from this fragment's
     * arguments, and it is created lazily on first access, which comes after viewModelFactory is
     * set.
     */
    private val viewModel: ChatTicketViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(arguments) as T
            }
        }
    }

    /**
     * Only avatar loading and survey actions are wired up. The other adapter callbacks do nothing.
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
        // If the host does not implement ChatListener, the listener stays null and title updates
        // are dropped.
        listener = context as? ChatListener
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
        // The view model outlives the view, so its jobs are cancelled here instead of running
        // against a destroyed binding.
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

        // The two child coroutines let events and state collect at the same time.
        // flowWithLifecycle pauses both while the view is below STARTED, and collectLatest drops
        // an unfinished handler when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.events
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
        listener?.onTitleChanged(state.title)

        viewBinding.chatInputPanel.isVisible = state.inputVisible
        viewBinding.chatInputPanel.updateLoadingState(state.loading)
        // A null or blank input keeps the send button disabled.
        viewBinding.chatInputPanel.setSendButtonEnabled(state.inputText?.isNotBlank() == true)

        viewBinding.tripPanel.setData(state.trip)

        // Scroll down after the update if the list was at the bottom or an outgoing/status bubble is involved
        val wasAtBottom = isAtBottom()
        // Both the old and new lists are checked, so a bubble of either type anywhere in them
        // forces the scroll.
        val shouldForceScroll = (state.items + adapter.currentList)
            .any {
                it is ChatItem.MessageBubble.OutgoingTextBubble ||
                        it is ChatItem.MessageBubble.StatusBubble
            }

        // The callback runs after the diff is applied, so scrollToBottom sees the new item count.
        adapter.submitList(state.items) {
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

        viewBinding.root.applyInsetsListener { _, windowInsets, _ ->
            val imeHeight = windowInsets.f(h1_2.p_2.a()).d
            viewBinding.root.setBottomMargin(imeHeight)
            windowInsets
        }

        viewBinding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.h()
        }

        viewBinding.buttonNewMessage.isVisible = false
        viewBinding.buttonNewMessage.setOnClickListener { scrollToBottom() }

        viewBinding.messageList.adapter = adapter
        viewBinding.messageList.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
        // These are 4dp for the bottom and 16dp for the top, in that argument order.
        val bottomDecoration = dpToPxInt(requireContext(), 4)
        val topDecoration = dpToPxInt(requireContext(), 16)
        val spacingItemDecoration = SpacingItemDecoration(bottomDecoration, topDecoration)
        viewBinding.messageList.k(spacingItemDecoration)

        viewBinding.messageList.o(object : RecyclerView.v_2() {
            override fun a(recyclerView: RecyclerView, newState: Int) {
                // The last visible message is reported only once scrolling settles, not on every
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleMessageId()?.let { id ->
                        viewModel.reduce(ChatTicketAction.ScrollIdle(id))
                    }
                }
            }

            override fun b(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isAtBottom()) {
                    viewBinding.buttonNewMessage.scaleOut()
                } else {
                    viewBinding.buttonNewMessage.scaleIn()
                }
            }
        })

        viewBinding.tripPanel.setOnClearClickListener { viewModel.reduce(ChatTicketAction.ClearClick) }

        viewBinding.chatInputPanel.setStartIconOnClickListener { viewModel.reduce(ChatTicketAction.AttachClick) }
        viewBinding.chatInputPanel.setOnTextChangeListener { viewModel.reduce(ChatTicketAction.TextChanged(it)) }
        viewBinding.chatInputPanel.setOnSendClickListener { viewModel.reduce(ChatTicketAction.SendClick) }
    }

    private fun isAtBottom(): Boolean {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager
        val lastIndex = adapter.itemCount
        val lastVisiblePosition = layoutManager
            ?.i2()
        // With 10 items the threshold is 9. With an empty list it is -1, so any non-null position
        // counts as the bottom.
        return lastVisiblePosition != null && lastVisiblePosition >= lastIndex - 1
    }

    private fun lastVisibleMessageId(): Long? {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager ?: return null
        val newestVisibleIndex = layoutManager.g2()
        if (newestVisibleIndex == RecyclerView.NO_POSITION) return null
        // This takes the first message bubble after the given index. For example, index 3 starts
        // the search at item 4. It returns null when no bubble follows.
        return adapter.currentList
            .drop(newestVisibleIndex + 1)
            .filterIsInstance<ChatItem.MessageBubble>()
            .firstOrNull()
            ?.id
    }

    private fun loadMessageAvatar(
        imageView: ImageView,
        progressBar: ProgressBar,
        avatarUrl: String?
    ) {
        if (avatarUrl != null) {
            // The URL serves as both the request data and its cache keys.
            val loadRequest = h_2.a_2(imageView.context)
                .c(avatarUrl)
                .e(avatarUrl.toString())
                .j(avatarUrl.toString())
                .h(o1_2.a(imageView))
                .w(imageView)
                .x(
                    object : c_2 {
                        override fun a(result: Drawable) {
                            imageView.setImageDrawable(result)
                            imageView.isVisible = true
                            progressBar.isVisible = false
                        }

                        // The image stays hidden and the spinner shows until the load succeeds or
                        // fails.
                        override fun b(placeholder: Drawable?) {
                            imageView.isVisible = false
                            progressBar.isVisible = true
                        }

                        override fun c(error: Drawable?) {
                            showDefaultAvatar(imageView, progressBar)
                        }
                    }
                )
                .b()

            imageLoader.j(loadRequest)
        } else {
            // A null URL shows the default avatar without sending a request.
            showDefaultAvatar(imageView, progressBar)
        }
    }

    private fun showDefaultAvatar(
        imageView: ImageView,
        progressBar: ProgressBar,
    ) {
        imageView.isVisible = true
        imageView.setBackgroundColor(getColorRes(ChatColors.avatarBackground))
        imageView.setImageResource(IconResources.defaultAvatar)
        progressBar.isVisible = false
    }

    private fun onSurveyAction(action: MessageActionUI) {
        viewModel.reduce(ChatTicketAction.SurveyAction(action))
    }

    private fun scrollToBottom() {
        val layoutManager = viewBinding.messageList.layoutManager as? LinearLayoutManager ?: return
        // The clamp makes an empty list target 0 instead of -1.
        val lastIndex = (adapter.itemCount - 1).coerceAtLeast(0)
        if (layoutManager.i2() != lastIndex) {
            // Posting delays the scroll until after the current layout pass.
            viewBinding.messageList.post { viewBinding.messageList.F1(lastIndex) }
        }
    }

    private fun handleNews(news: ChatTicketNews) {
        when (news) {
            ChatTicketNews.ClearInput -> viewBinding.chatInputPanel.clearInput()
            is ChatTicketNews.OpenDeepLink -> context?.let {
                val appScheme = buildConfiguration.appScheme
                // A malformed link, or no activity to handle it, is logged instead of crashing the
                // screen.
                runCatching {
                    logInfoTagged(it, "Deeplink", "String: ${news.link.rewriteDeepLink(appScheme)}")
                    val uri = Uri.parse(news.link.rewriteDeepLink(appScheme))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    it.startActivity(intent)
                }.onFailure { t -> logSevereError(it, t) }
            }
            ChatTicketNews.OpenLegacy -> context?.let { context ->
                activityLauncher.launch(legacyChatTicketProvider.createIntent(context))
            }
            is ChatTicketNews.ShowError -> showSnack {
                setMessage(news.message)
            }
        }
    }

    override fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return displaySnackHelper.show(
            context = requireContext(),
            view = snackAnchor(),
            block = block
        )
    }

    override fun snackAnchor(): View = viewBinding.root

    companion object {
        fun newInstance(ticketId: Long): ChatTicketFragment {
            return ChatTicketFragment().apply {
                // The view model factory receives this bundle unchanged.
                arguments = bundleOf(
                    "TICKET_ID_ARG" to ticketId,
                )
            }
        }
    }

}
