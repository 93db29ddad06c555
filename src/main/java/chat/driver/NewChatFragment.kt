/*
 * Runs a chat screen with a driver: it renders the `ChatState` that `NewChatViewModel` publishes
 * and reports user input back to it as `ChatEvent` values through `reduce`. The view model is
 * built by the injected factory from the fragment arguments that `newInstance` puts in place, and
 * it observes the view lifecycle. State and one-off `ChatAction` effects are collected on the view
 * lifecycle, so they are handled only while the view is shown. `setupViews` must run before
 * collection starts, because `renderState` reads the toolbar menu and the list that it configures.
 * The host, when it implements `chat.driver.ChatView`, is kept as `listener` and receives
 * progress, scroll, close and input calls.
 */
package chat.driver

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import app.logging3.logSevereError
import app.snackbar.DisplaySnackHelper
import app.snackbar.SnackDatasetBuilder
import app.strings.StringManager
import app.ui.animateHide
import app.ui.applyInsetsListener
import app.ui.dpToPxInt
import app.ui.resolveThemeAttr
import app.ui.scaleIn
import app.ui.scaleOut
import app.ui.setBottomMargin
import app.ui.setOnDebouncedClickListener
import app.ui.showMessage
import app.ui.graphics.AvatarBitmaps
import app.ui.bindings.AppScreenBinding

import attrs.AttrIds
import colors.ChatColors
import icons.IconResources
import strings.StringRes

import messages.ChatView
import messages.MessageAdapter
import feed.SpacingItemDecoration

import chatui.ChatMessage
import chatui.MessageDirection
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.Target
import coil.transform.CircleCropTransformation
import androidx.core.view.WindowInsetsCompat

class NewChatFragment :
    BaseChatFragment(),
    ChatView {
    private lateinit var viewBinding: AppScreenBinding

    @Inject
    lateinit var viewModelFactory: ChatScreenFactory

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var displaySnackBarHelper: DisplaySnackHelper

    @Inject
    lateinit var stringManager: StringManager

    private var typingJob: Job? = null
    private var listener: chat.driver.ChatView? = null

    /**
     * The view model is created once per fragment by `createScreen` with the fragment arguments;
     * the result is cast unchecked to the requested type.
     */
    private val viewModel: NewChatViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                this@NewChatFragment.viewModelFactory.createScreen(arguments) as T
        }
    }

    /**
     * The adapter gets this fragment as its `messages.ChatView` callback, which reaches
     * `sendMessage` below.
     */
    private val messageAdapter = MessageAdapter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the listener only if it implements `chat.driver.ChatView`; otherwise it
        // stays null and every `listener?.` call is skipped.
        listener = context as? chat.driver.ChatView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = AppScreenBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    /**
     * `setupViews` runs before collection so the call menu item and the adapter exist when the
     * first state arrives. Effects and state are collected in two child coroutines so that neither
     * blocks the other, and `flowWithLifecycle` pauses both while the view is below STARTED.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        // The local copy shadows the property so that both collectors use the owner of this view
        // instance.
        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.effects
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { handleEffect(it) }
            }
            launch {
                viewModel.state
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { renderState(it) }
            }
        }
    }

    /**
     * `submitMessages` runs before `updateNewMessageBadge` because the badge check reads the
     * scroll position of the list just submitted.
     */
    private fun renderState(state: ChatState) {
        submitMessages(state.messages)
        updateSendButton(state.text)
        updateLoadingState(state.sendingMessage)
        updateNewMessageBadge(state.countOfNewMessages)

        listener?.setProgressVisible(state.loading)

        // Show or hide typing animation
        toggleTypingAnimation(state.isDriverTyping)

        // Handle call button visibility
        viewBinding.toolbar.menu?.findItem(ViewIds.callItem)?.isVisible = state.isCallAllowed

        // Handle driver name and photo
        viewBinding.toolbar.title = state.driverName.takeIf { !it.isNullOrBlank() }
            ?: getString(StringRes.defaultTitle)
        // The subtitle colour is resolved from the current theme on every render, and the step is
        // skipped when the fragment is detached.
        context?.let { themedContext ->
            val color = themedContext.resolveThemeAttr(AttrIds.subtitleTextColor)
            viewBinding.toolbar.setSubtitleTextColor(color)
        }
        // The avatar is requested on every render that has a URL; memory and disk keys equal the
        // URL, so repeated renders of the same photo can be served from cache. The image is
        // cropped to a 46 dp circle.
        state.driverPhotoUrl?.let { photoUrl ->
            val avatarSize = requireContext().dpToPxInt(46)
            imageLoader.enqueue(
                ImageRequest.Builder(requireContext())
                    .data(photoUrl)
                    .memoryCacheKey(photoUrl)
                    .diskCacheKey(photoUrl)
                    .size(avatarSize)
                    .transformations(CircleCropTransformation())
                    .scale(Scale.FILL)
                    .target(object : Target {
                        override fun onStart(placeholder: Drawable?) {}

                        // The logo and its 24 dp title margin are applied only on success, so a
                        // failed load leaves the toolbar without a logo.
                        override fun onSuccess(result: Drawable) {
                            viewBinding.toolbar.setLogo(result)
                            viewBinding.toolbar.titleMarginStart = requireContext().dpToPxInt(24)
                        }

                        override fun onError(error: Drawable?) {}
                    })
                    .build(),
            )
        }
    }

    private fun setupViews() {
        viewBinding.toolbar.apply {
            inflateMenu(MenuResources.chatMenu)
            navigationIcon = AvatarBitmaps.getTintedDrawable(
                requireContext(),
                IconResources.navigationIcon,
                ChatColors.iconTint,
            )
            menu?.findItem(ViewIds.callItem)?.icon =
                AvatarBitmaps.getTintedDrawable(requireContext(), IconResources.callIcon, ChatColors.iconTint)
            setNavigationOnClickListener { onNavigationClick(it) }
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }

        viewBinding.recyclerView.apply {
            adapter = messageAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    requireContext().dpToPxInt(4),
                    requireContext().dpToPxInt(16),
                ),
            )
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // The last visible message is reported only when scrolling settles, not on
                        // every frame.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            findLastVisibleMessage()
                                ?.let { message ->
                                    viewModel.reduce(
                                        ChatEvent.Scrolled(message.id),
                                    )
                                }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // On each scroll step the jump-to-latest button is hidden together with
                        // the badge frame at the bottom and shown anywhere else.
                        isScrolledToBottom().let { isAtBottom ->
                            if (isAtBottom) {
                                viewBinding.fab.scaleOut()
                                viewBinding.contentFrame.animateHide()
                            } else {
                                viewBinding.fab.scaleIn()
                            }
                        }
                    }
                },
            )
        }

        viewBinding.searchInput.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

                // Every edit sends the whole text, including edits made in code by the greeting
                // and clear-input effects, so the state text matches the field.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.reduce(ChatEvent.EnterMessage(s.toString()))
                }
            })
            setOnTouchListener { view, event -> return@setOnTouchListener onSendTouch(view, event) }
        }

        viewBinding.secondaryFab.setOnDebouncedClickListener { onSendClick(it) }

        viewBinding.fab.apply {
            visibility = View.GONE
            setOnClickListener { onNewMessageClick(it) }
        }

        viewBinding.root.applyInsetsListener { view, insets, _ ->
            return@applyInsetsListener applyWindowInsets(view, insets)
        }
    }

    /**
     * Only ACTION_UP reports the tap, so a press counts once. Returning false leaves the touch to
     * the field, which still focuses and places the cursor.
     */
    private fun onSendTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            viewModel.reduce(ChatEvent.InputClick)
        }

        return false
    }

    private fun onNavigationClick(view: View) {
        listener?.scrollToBottom()
    }

    /**
     * Every menu item click becomes a call request whichever item was tapped, and returning true
     * marks the click consumed.
     */
    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        viewModel.reduce(ChatEvent.CallDriver)
        return true
    }

    private fun onSendClick(view: View) {
        viewModel.reduce(ChatEvent.SendMessage)
    }

    private fun onNewMessageClick(view: View) {
        scrollToLatest()
        viewBinding.contentFrame.animateHide()
    }

    /**
     * With no visible item the position is NO_POSITION (-1), and `getOrNull` turns that into null
     * instead of throwing.
     */
    private fun findLastVisibleMessage(): ChatMessage? {
        val layoutManager = viewBinding.recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val position = layoutManager.findLastVisibleItemPosition()
            return messageAdapter.currentList.getOrNull(position)
        }
        return null
    }

    /**
     * A greeting fills the input only when it is blank; it then adds a space, moves the cursor to
     * the end and focuses the field so the user continues typing.
     */
    private fun handleEffect(effect: ChatAction) {
        when (effect) {
            is ChatAction.ShowGreetings -> {
                if (viewBinding.searchInput.text.isNullOrBlank()) {
                    viewBinding.searchInput.setText(StringRes.replyPrefix)
                    viewBinding.searchInput.text?.append(" ")
                    viewBinding.searchInput.setSelection(viewBinding.searchInput.text?.length ?: 0)
                    viewBinding.searchInput.requestFocus()
                }
            }

            is ChatAction.ClearMessageInput -> viewBinding.searchInput.text?.clear()
            is ChatAction.ShowSnack -> showSnack { setMessage(effect.message) }
            ChatAction.ShowCallMethodsPanel -> listener?.clearInput()
            ChatAction.CloseScreen -> listener?.close()
            is ChatAction.CopyInClipboard -> copyMessageToClipboard(effect.message)
        }
    }

    /**
     * The bottom system-bar inset becomes the root's bottom margin, and the insets are returned
     * unconsumed so other listeners still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        viewBinding.root.setBottomMargin(bottomInset)
        return insets
    }

    /**
     * Only a fully visible last row counts. With 10 items and last complete position 9 the result
     * is true, and with 8 it is false. An empty list gives itemCount - 1 = -1, so a position of -1
     * counts as the bottom; a missing layout manager gives false.
     */
    private fun isScrolledToBottom(): Boolean {
        val layoutManager = viewBinding.recyclerView.layoutManager as? LinearLayoutManager
        val itemCount = messageAdapter.itemCount
        val lastPosition = layoutManager?.findLastCompletelyVisibleItemPosition()

        return lastPosition != null && lastPosition >= itemCount - 1
    }

    /**
     * The badge appears only for a positive count while the button is visible and the list is not
     * at the bottom. Counts 1 to 9 show as digits, so 12 shows the `moreThanNine` string. A count
     * of 0 does not hide the badge here; scrolling and the button do that.
     */
    private fun updateNewMessageBadge(countOfNewMessages: Int) {
        if (countOfNewMessages > 0 && viewBinding.fab.isVisible && !isScrolledToBottom()) {
            viewBinding.contentFrame.showMessage(
                drawableRes = IconResources.badgeIcon,
                value =
                    if (countOfNewMessages < 10) {
                        countOfNewMessages.toString()
                    } else {
                        stringManager.getString(StringRes.moreThanNine)
                    },
                paramsHandler = {
                    it?.let { params ->
                        FrameLayout.LayoutParams(params.width, params.height).apply {
                            gravity = 65
                        }
                    }
                },
            )
        }
    }

    /**
     * A failure in either the clipboard call or the toast is caught and logged, so copying never
     * crashes the screen; `TEXT_KEY` is the clip label.
     */
    private fun copyMessageToClipboard(text: String) {
        try {
            context?.let { clipboardContext ->
                ContextCompat.getSystemService(clipboardContext, ClipboardManager::class.java)?.setPrimaryClip(
                    ClipData.newPlainText(TEXT_KEY, text),
                )
            }

            Toast
                .makeText(
                    context,
                    StringRes.copiedToClipboard,
                    Toast.LENGTH_SHORT,
                ).show()
        } catch (error: Throwable) {
            logSevereError(this, error)
        }
    }

    /**
     * The target is the last index, clamped to 0 for an empty list. With 5 items the target is 4,
     * and nothing happens if row 4 is already fully visible. The scroll is posted so it runs after
     * the pending layout of newly submitted rows.
     */
    private fun scrollToLatest() {
        val layoutManager =
            viewBinding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val targetItemCount = (messageAdapter.itemCount - 1).coerceAtLeast(0)
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        if (lastVisibleItemPosition != targetItemCount) {
            viewBinding.recyclerView.post {
                scrollToPosition(targetItemCount)
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        viewBinding.recyclerView.scrollToPosition(position)
    }

    /**
     * The adapter's `sendMessage` callback is forwarded to the view model as a `CopyMessage`
     * event, which may come back as the clipboard effect.
     */
    override fun sendMessage(message: String) {
        viewModel.reduce(ChatEvent.CopyMessage(message))
    }

    /**
     * The bottom check is taken before `submitList` so it reflects what the user saw, not the new
     * item count. The divider shows only when both the new and the previous list are empty.
     */
    private fun submitMessages(messages: List<ChatMessage>) {
        val previousItemCount = messageAdapter.itemCount
        val isScrolledBottom = isScrolledToBottom()

        viewBinding.divider.isVisible = messages.isEmpty() && previousItemCount == 0

        // The list scrolls to the latest message if the user was already at the bottom, or if the
        // new list holds an outgoing message that the current list does not.
        val shouldScrollToLatest =
            isScrolledBottom ||
                messages.any { message ->
                    message.direction == MessageDirection.OUTGOING &&
                        messageAdapter.currentList.none { it.id == message.id }
                }
        // The scroll runs in the commit callback, after the diff has been applied, so the latest
        // position already exists.
        messageAdapter.submitList(messages) {
            if (shouldScrollToLatest) {
                scrollToLatest()
            }
        }
    }

    /**
     * Blank or whitespace-only text disables the send button and shows it at half opacity.
     */
    private fun updateSendButton(text: String?) {
        val isEmpty = text.isNullOrBlank()
        viewBinding.secondaryFab.isEnabled = !isEmpty
        viewBinding.secondaryFab.alpha = if (isEmpty) 0.5f else 1.0f
    }

    /**
     * While sending, the button becomes invisible, keeping its space, and the spinner icon takes
     * its place.
     */
    private fun updateLoadingState(sending: Boolean) {
        viewBinding.secondaryFab.isInvisible = sending
        viewBinding.iconImage.isVisible = sending
        setLoadingAnimation(sending)
    }

    /**
     * A full turn about the centre every 500 ms, repeating until cleared. Each render with sending
     * set starts the animation again.
     */
    private fun setLoadingAnimation(sending: Boolean) {
        if (sending) {
            val rotationAnimation =
                RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                ).apply {
                    duration = 500
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                }
            viewBinding.iconImage.startAnimation(rotationAnimation)
        } else {
            viewBinding.iconImage.clearAnimation()
        }
    }

    /**
     * Only one typing job runs, guarded by the null check. Every 300 ms the dot count goes 0, 1,
     * 2, 3, 0 and is formatted into `typingFormat`, so the subtitle cycles through zero to three
     * dots. Stopping cancels the job and clears the subtitle.
     */
    private fun toggleTypingAnimation(isTyping: Boolean) {
        val baseText = getString(StringRes.typingFormat)
        if (isTyping) {
            if (typingJob == null) {
                typingJob =
                    lifecycleScope.launch {
                        var dotCount = 0
                        while (isActive) {
                            val animatedText = ".".repeat(dotCount)
                            viewBinding.toolbar.subtitle = baseText.format(animatedText)
                            dotCount = (dotCount + 1) % 4
                            delay(300)
                        }
                    }
            }
        } else {
            typingJob?.cancel()
            typingJob = null
            viewBinding.toolbar.subtitle = null
        }
    }

    /**
     * Returns null without showing anything when no root view is found; otherwise the helper
     * builds the snackbar from `block` on the root.
     */
    fun showSnack(block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        val view = findRootView() ?: return null
        return displaySnackBarHelper.show(requireContext(), view, block)
    }

    fun findRootView(): View? = viewBinding.root

    companion object {
        private const val TEXT_KEY = "text"

        /**
         * Builds the fragment with the trip id, call permission and photo URL in its arguments,
         * which the view model factory receives through `arguments`.
         */
        fun newInstance(
            tripId: Long,
            isCallAllowed: Boolean,
            driverPhotoUrl: String?,
        ): NewChatFragment =
            NewChatFragment().also { fragment ->
                val args =
                    bundleOf(
                        "TRIP_ID_ARG" to tripId,
                        "IS_CALL_ALLOWED_ARG" to isCallAllowed,
                        "DRIVER_PHOTO_URL_ARG" to driverPhotoUrl,
                    )
                fragment.arguments = args
            }
    }
}
