/*
 * Runs a two-field address search screen. The start and end text fields send queries to a view
 * model shared with the activity, and it sends back suggestion lists, loading flags, error
 * messages and chosen addresses through LiveData observers. Listener classes are attached per
 * field, with index 0 for the start field and 1 for the end field. Focus listeners are attached in
 * onResume and removed in onPause. The suppressSearch flag, shared by AddressObserver and
 * SearchTextWatcher, keeps a text change made by code from starting a new search. A route point
 * from the view model triggers navigation with a bundle holding the point index and the address.
 */
package com.priravik.priravik.feature.address_text_search

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import attrs.AttrIds
import components.ColorItemIds
import colors.ChatColors
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.main.StateListener
import com.priravik.tools.AbsTextWatcher
import com.priravik.priravik.feature.address_text_search.AddressInputBinding
import com.priravik.priravik.feature.address_text_search.FragmentAddressSearchBinding
import app.ui.graphics.AvatarBitmaps
import drawables.IconResources
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.place.RouteAddress
import app.res.ResourceIds
import ui.address.AddressSearchAdapter
import stringres.StringIds
import app.analytics.AddressSearchView
import app.ui.createTooltip
import app.ui.hideKeyboard
import app.ui.onUserTextChange
import app.ui.resolveThemeAttr
import app.ui.runWithStatusBarHeight
import app.ui.showKeyboard
import app.voice.VoiceRecognizer

class AddressTextSearchFragment : AddressTextSearchHiltFragment(), StateListener {

    private lateinit var binding: FragmentAddressSearchBinding
    @Inject
    lateinit var speechRecognizer: VoiceRecognizer
    @Inject
    lateinit var analytics: AddressSearchView

    /**
     * Scoped to the activity, so other screens of the same activity see the same query, address
     * and result state.
     */
    private val viewModel: AddressTextSearchViewModel by activityViewModels()

    /**
     * Built lazily on first access, which is either onViewCreated or onResume. Its callbacks go
     * straight to the view model, except geo search, which first goes through the permission
     * check.
     */
    private val adapter: AddressSearchAdapter by lazy {
        AddressSearchAdapter(
            stringManager = stringManager,
            onSelected = viewModel::selectAddress,
            onServicePointSelected = viewModel::setServicePoint,
            onSearchByGeo = { onMapActionRequested() },
            onAddressOnMap = viewModel::notifyRoutePoint
        )
    }

    /**
     * Main-thread handler used only for showing and auto-dismissing error tooltips; its queue is
     * cleared as a whole, so it must not carry unrelated work.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var popupWindow: PopupWindow? = null
    /**
     * Remembers which field the current tooltip points at, so giving that field focus can dismiss
     * the tooltip.
     */
    private var popupAnchorView: View? = null
    /**
     * Set just before an observer writes a selected address into a field. The next
     * afterTextChanged reads it and clears it, so that one change does not search again.
     */
    private var suppressSearch = false

    /**
     * True only between a toolbar navigation click and the back callback it dispatches, so that
     * path skips trackTypeOpen; the callback resets it each time.
     */
    private var navigatedUp: Boolean = false

    /**
     * One listener shared by both voice buttons.
     */
    private val voiceClickListener = View.OnClickListener(::onVoiceSearchClick)

    /**
     * Starts a geo search only when the activity is a BaseActivity and handleLocationPermissions
     * returns true. Otherwise only the analytics call runs.
     */
    private fun onMapActionRequested() {
        analytics.showProgress()
        (requireActivity() as? BaseActivity)
            ?.takeIf { it.handleLocationPermissions() }
            ?.also { viewModel.searchByGeo() }
    }

    private fun onStartSearchBarClicked() {
        analytics.onAddressTypeSelected(viewModel.searchText)
    }

    private fun onEndSearchBarClicked() {
        analytics.onAddressTypeSelected(viewModel.searchText)
    }

    private fun setupStartAddress() {
        binding.startAddress.run {
            // In start mode the icon shows the stop's position in the route; otherwise it shows
            // the plain start marker.
            if (viewModel.isStartMode) updateStopCounter() else showSearchIcon()
            btnVoiceSearch.visibility = if (speechRecognizer.isAvailable(requireContext())) View.VISIBLE else View.GONE
            btnVoiceSearch.setOnClickListener(voiceClickListener)
            updateSearchIndicators(this, false)
            searchBar.setOnKeyListener(SearchKeyListener(0))
            searchBar.addTextChangedListener(SearchTextWatcher(0, this))
            searchBar.onUserTextChange { onStartSearchBarClicked() }
            if (!viewModel.isStartMode) searchBar.hint = stringManager.getString(StringIds.startAddressHint)
            // The text is pushed into the field only when shouldStick is false and it differs from
            // what the field holds. This avoids resetting the cursor and firing the text watcher
            // for no change.
            viewModel.firstQueryLive.observe(viewLifecycleOwner) { (text, shouldStick) ->
                if (!shouldStick && !text.equals(searchBar.text?.toString())) {
                    searchBar.setText(text)
                }
            }
            // Once an address is chosen here, the observer can move focus on to the end field.
            viewModel.firstAddressLive.observe(viewLifecycleOwner, AddressObserver(binding = this, nextFocus = binding.endAddress.searchBar))
        }
    }

    private fun setupEndAddress() {
        binding.endAddress.run {
            // Called only when not in start mode, so the end field is shown just in that case.
            root.visibility = View.VISIBLE
            btnVoiceSearch.visibility = if (speechRecognizer.isAvailable(requireContext())) View.VISIBLE else View.GONE
            btnVoiceSearch.setOnClickListener(voiceClickListener)
            updateSearchIndicators(this, false)
            icon.setImageResource(IconResources.icPointEnd)
            searchBar.setOnKeyListener(SearchKeyListener(1))
            searchBar.addTextChangedListener(SearchTextWatcher(1, this))
            searchBar.onUserTextChange { onEndSearchBarClicked() }
            searchBar.hint = stringManager.getString(StringIds.endAddressHint)
            viewModel.secondQueryLive.observe(viewLifecycleOwner) { (text, shouldStick) ->
                if (!shouldStick && !text.equals(searchBar.text?.toString())) {
                    searchBar.setText(text)
                }
            }
            // Focus goes back to the start field after the end address is chosen.
            viewModel.secondAddressLive.observe(viewLifecycleOwner, AddressObserver(binding = this, nextFocus = binding.startAddress.searchBar))
        }
    }

    private fun showPopupMessage(anchorView: EditText, message: String) {
        // Clears any pending tooltip creation or dismiss timer from an earlier message, so an old
        // timer cannot close the new tooltip early.
        handler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        popupWindow = null
        popupAnchorView = anchorView
        // Tooltip creation is posted rather than run at once, so it happens after the current UI
        // work.
        handler.post {
            popupWindow = anchorView.createTooltip(message = message)
        }
        //Dismiss tooltip after 3 seconds
        handler.postDelayed(::dismissPopup, TimeUnit.SECONDS.toMillis(3))
    }

    private fun dismissPopup() {
        handler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        popupWindow = null
        popupAnchorView = null
    }

    /**
     * Example: loading with focus shows the spinner and hides the voice button. With text present,
     * or without focus, both are hidden. An empty focused field shows the voice button only if the
     * recognizer is available.
     */
    private fun updateSearchIndicators(binding: AddressInputBinding, isLoading: Boolean) {
        if (isLoading && binding.searchBar.hasFocus()) {
            binding.pbSearching.visibility = View.VISIBLE
            binding.btnVoiceSearch.visibility = View.GONE
            return
        }
        val hasText = binding.searchBar.text?.isNotBlank() == true
        if (hasText || !binding.searchBar.hasFocus()) {
            binding.pbSearching.visibility = View.GONE
            binding.btnVoiceSearch.visibility = View.GONE
            return
        }
        binding.pbSearching.visibility = View.GONE
        // isAliveForUi is checked first because this can run from LiveData or text callbacks where
        // requireContext would throw.
        if (isAliveForUi() && speechRecognizer.isAvailable(requireContext())) {
            binding.btnVoiceSearch.visibility = View.VISIBLE
        }
    }

    private fun showSearchIcon() {
        binding.startAddress.icon.setImageResource(IconResources.icPointStart)
        binding.startAddress.icon.setColorFilter(ContextCompat.getColor(requireContext(), ChatColors.startPointTint))
    }

    /**
     * Example with 4 points: index 0 gets the tinted start marker, index 1 gets a badge reading
     * "1", and indices 2 and 3 get the end marker. With 3 points, index 1 equals stops - 2, so it
     * gets the end marker and no badge.
     */
    private fun updateStopCounter() {
        val stops = viewModel.numberOfPoints
        val currentStop = viewModel.pointIndex

        if (currentStop == 0) {
            binding.startAddress.icon.setColorFilter(ContextCompat.getColor(requireContext(), ChatColors.startPointTint))
            binding.startAddress.icon.setImageResource(IconResources.icPointStart)
        } else {
            binding.startAddress.icon.setColorFilter(null)
            if (currentStop == stops - 1 || currentStop == stops - 2) {
                binding.startAddress.icon.setImageResource(IconResources.icPointEnd)
            } else {
                binding.startAddress.icon.setImageResource(0)
            }
        }

        // The badge bitmap replaces whatever image the branch above set, for middle stops only.
        if (stops > 2 && currentStop > 0 && currentStop < stops - 2) {
            binding.startAddress.icon.setImageBitmap(
                AvatarBitmaps.createBadgeBitmap(
                    24,
                    ContextCompat.getColor(requireContext(), ChatColors.stopBadgeBackground),
                    Color.WHITE,
                    currentStop.toString(),
                    14,
                    false,
                    requireContext()
                )
            )
        }
    }

    private fun onNavigationClick(view: View) {
        analytics.onStart()
        // Set before dispatching back so that the back callback sees it.
        navigatedUp = true
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val extras = activity?.intent?.extras
        // Analytics is set up with the launching intent's extras before the view is inflated.
        analytics.initView(bundle = extras, isNewDesign = true)

        binding = FragmentAddressSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Without this, focus changes while paused would select points and start searches;
        // onResume attaches fresh listeners again.
        binding.startAddress.searchBar.onFocusChangeListener = null
        binding.endAddress.searchBar.onFocusChangeListener = null
        dismissPopup()
    }

    override fun onResume() {
        super.onResume()
        // Cleared so a flag left by an observer write that never reached the watcher cannot
        // swallow the user's next edit.
        suppressSearch = false
        // A new listener is made on each resume, and its init also rebinds the clear button for
        // that field.
        binding.startAddress.searchBar.onFocusChangeListener = SearchFocusListener(0, binding.startAddress)
        if (!viewModel.isStartMode) {
            binding.endAddress.searchBar.onFocusChangeListener = SearchFocusListener(1, binding.endAddress)
        }

        adapter.refreshHeader()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        speechRecognizer.startListening(
            activity = requireActivity() as AppCompatActivity,
            callback = object : VoiceRecognizer.ResultCallback {
                // Writes the recognized text into whichever EditText has focus and puts the cursor
                // at the end. Setting the text runs that field's SearchTextWatcher like typing
                // would. Failures from setSelection are ignored.
                override fun onResult(value: String) {
                    analytics.onResume()
                    val editText = getView()?.findFocus() as? EditText
                    editText?.tag = "voice"
                    editText?.setText(value)
                    try {
                        editText?.setSelection(value.length)
                    } catch (ignore: Throwable) {
                    }
                }
            },
            locale = languageHandler.currentLanguage.locale,
            prompt = stringManager.getString(StringIds.voiceSearchPrompt)
        )

        binding.toolBar.navigationIcon = AvatarBitmaps.getTintedDrawable(
            requireContext(),
            IconResources.icBack,
            ChatColors.navigationIconTint
        )
        binding.toolBar.setNavigationOnClickListener(::onNavigationClick)
        requireContext()
            .runWithStatusBarHeight(binding.toolBar) { statusBarHeight ->
                binding.toolBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = statusBarHeight.toInt()
                }
            }

        binding.recyclerView.adapter = adapter

        // Dragging the list hides the keyboard. Returning false lets the RecyclerView still handle
        // the scroll.
        binding.recyclerView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                hideKeyboard(view)
            }
            return@setOnTouchListener false
        }
        analytics.setRecyclerView(binding.recyclerView)

        setupStartAddress()
        if (!viewModel.isStartMode) setupEndAddress()

        // Focus is requested in a post so it runs after layout. The field that is not focused has
        // its clear button hidden.
        if (viewModel.getSelectedIndex() == 0 || viewModel.isStartMode) {
            binding.startAddress.searchBar.post(::focusStartBar)
            binding.endAddress.container.toggleClearButton(false)
        } else {
            binding.endAddress.searchBar.post(::focusEndBar)
            binding.startAddress.container.toggleClearButton(false)
        }
        viewModel.searchResultsLive.observe(viewLifecycleOwner, ::onSuggestionsChanged)
        viewModel.controlsLive.observe(viewLifecycleOwner, ::onLoadingChanged)
        viewModel.toastLive.observe(viewLifecycleOwner, ::onErrorMessageChanged)
        viewModel.progressLive.observe(viewLifecycleOwner, ::setLoadingStates)
        viewModel.routePointLive.observe(viewLifecycleOwner, ::navigateToAddressResult)

        // Records trackTypeOpen only for system back. If finishWithResult(true) returns false, the
        // whole activity is finished.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (!navigatedUp) {
                analytics.trackTypeOpen(viewModel.searchText)
            }
            navigatedUp = false
            if (!viewModel.finishWithResult(true)) {
                activity?.finish()
            }
        }
    }

    private fun focusStartBar() {
        binding.startAddress.searchBar.requestFocus()
    }

    private fun focusEndBar() {
        binding.endAddress.searchBar.requestFocus()
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        adapter.refreshHeader()
    }

    override fun onDismissed() {
        adapter.refreshHeader()
    }

    private fun navigateToAddressResult(pair: Pair<Int, RouteAddress?>) {
        val (index, address) = pair
        // The keys "point" and "address" are what the destination of this navigation action
        // receives.
        val result = Bundle().apply {
            putInt("point", index)
            putParcelable("address", address)
        }
        findNavController().navigate(ResourceIds.action_resultIsPassed_to_addressSearchResultsPassed, result)
    }

    private fun onSuggestionsChanged(pair: Pair<List<AddressSearchResultItem>, String>) {
        val (items, query) = pair
        // Scrolls to the top before swapping items, so a new result list is shown from its first
        // row.
        binding.recyclerView.layoutManager?.scrollToPosition(0)
        adapter.updateItems(items, query)

        // Reporting is posted so it runs after the list lays out the new items and the first
        // visible position is current.
        binding.recyclerView.post { items.reportSuggestions() }
    }

    /**
     * runCatching captures and discards any exception, so a reporting failure does not reach the
     * caller.
     */
    private fun List<AddressSearchResultItem>.reportSuggestions() = runCatching {
        val searchQuery = (view?.findFocus() as? EditText)?.text?.toString().orEmpty()
        // Falls back to 0 when the layout manager is not a LinearLayoutManager.
        val firstVisiblePosition = (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        analytics.trackSearchResults(
            query = searchQuery,
            visibleResults = firstVisiblePosition,
            totalResults = size,
            lastQuery = viewModel.currentQuery().first,
            lastQueryResults = viewModel.currentQuery().second,
            requestId = firstOrNull()?.routePointResponse?.traceResponse,
            addressType = viewModel.searchText
        )
    }

    private fun onLoadingChanged(pair: Pair<Boolean, Boolean>) {
        adapter.setSelectionMode(pair.first, pair.second)
    }

    /**
     * Field 0 targets the start bar and any other value targets the end bar. A message that
     * arrives while the view is not RESUMED, or a blank message, shows nothing.
     */
    private fun onErrorMessageChanged(pair: Pair<Int, String?>) {
        val (field, message) = pair
        if (!message.isNullOrBlank() && viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            val editText = if (field == 0) binding.startAddress.searchBar else binding.endAddress.searchBar
            showPopupMessage(editText, message)
        }
    }

    private fun onVoiceSearchClick(view: View) {
        analytics.onAddressTypeChanged(viewModel.searchText)
        try {
            // Any throwable from the recognizer call shows a snackbar with the voice search error
            // text.
            speechRecognizer.stopListening(requireContext())
        } catch (_: Throwable) {
            showSnackbar {
                setMessage(stringManager.getString(StringIds.voiceSearchError))
            }
        }
    }

    private fun setLoadingStates(pair: Pair<Boolean, Boolean>) {
        // The first flag drives the start field and the second drives the end field.
        updateSearchIndicators(binding.startAddress, pair.first)
        updateSearchIndicators(binding.endAddress, pair.second)
    }

    /**
     * Handles focus for one field. On gaining focus it selects that point in the view model and
     * searches the current text at once.
     */
    private inner class SearchFocusListener(
        private val index: Int,
        private val binding: AddressInputBinding
    ) : View.OnFocusChangeListener {

        /**
         * The Material text field's end icon, used here as the clear button. It is null if the
         * layout has none.
         */
        private val clearButton: View? =
            binding.container.findViewById(com.google.android.material.R.id.text_input_end_icon)

        init {
            clearButton?.setOnClickListener(::onClearClicked)
        }

        private fun onClearClicked(view: View) {
            // The start field reports viewModel.searchText and the end field reports the fixed
            // label "where".
            analytics.trackTypeTap(if (index == 0) viewModel.searchText else "where")
            // Clearing the text goes through SearchTextWatcher, which clears the stored address
            // for this index.
            this.binding.searchBar.setText("")
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val context = requireContext()
            if (hasFocus) {
                binding.searchBar.setHintTextColor(context.resolveThemeAttr(AttrIds.searchHintColor))
                binding.searchBar.setTextColor(context.resolveThemeAttr(AttrIds.searchTextColor))
                // Compared by view id, so the tooltip closes when its own field gains focus.
                if (popupAnchorView?.id == v?.id) {
                    dismissPopup()
                }
                viewModel.selectPoint(index)

                // Passes false as the delay flag, unlike typing, which passes true.
                viewModel.searchResults(binding.searchBar.text?.toString(), false)
                showKeyboard(v)
            } else {
                binding.searchBar.setHintTextColor(ContextCompat.getColor(context, ChatColors.inactiveHint))
            }
            binding.container.toggleClearButton(hasFocus)
        }
    }

    private inner class SearchKeyListener(private val index: Int) : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
            val editText = v as? EditText
            // Handle backspace and enter
            if (event?.action == KeyEvent.ACTION_DOWN) {
                // Backspace in an already empty field clears the stored address for this index.
                if (event.keyCode == KeyEvent.KEYCODE_DEL && editText?.text.isNullOrBlank()) {
                    viewModel.clearAddressText(index)
                }
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    analytics.clearSearch()
                    viewModel.searchResults(
                        query = editText?.text?.toString(),
                        delayBeforeSearch = false
                    )
                }
            }
            // Consumes both the down and up events of Enter so the EditText does not act on it;
            // all other keys pass through.
            return event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
    }

    private inner class SearchTextWatcher(
        private val index: Int,
        private val binding: AddressInputBinding
    ) : AbsTextWatcher() {
        /**
         * Acts only while the view lifecycle is at least STARTED, so text restored before then
         * starts no search.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                binding.searchBar.setTextColor(requireContext().resolveThemeAttr(AttrIds.searchTextColor))
                // The flag is consumed once. The indicators are recomputed with the current
                // spinner state instead of starting a search.
                if (suppressSearch) {
                    suppressSearch = false
                    updateSearchIndicators(binding, binding.pbSearching.isVisible)
                    return
                }

                // A real edit drops the address chosen earlier for this field before the query is
                // updated.
                viewModel.clearAddress(index)
                viewModel.updateQueryState(editable?.toString())
                // Only the focused field shows the spinner and searches. The watcher also clears
                // the tag that a voice result may have set.
                if (binding.searchBar.hasFocus()) {
                    binding.pbSearching.visibility = View.VISIBLE
                    binding.searchBar.tag = null
                    viewModel.searchResults(editable?.toString(), true)
                }
            }
        }
    }

    private inner class AddressObserver(
        private val binding: AddressInputBinding,
        private val nextFocus: View
    ) : Observer<AddressTextState?> {
        /**
         * Label inside the token chip that shows the address hint. It may be absent.
         */
        private val textView = binding.tokenContainer.findViewById<TextView?>(ColorItemIds.tokenLabel)

        override fun onChanged(addressState: AddressTextState?) {
            addressState?.run {
                // Blank text leaves the field alone. Otherwise suppressSearch is set first, so the
                // watcher skips the search that setText would trigger.
                if (text.isNotBlank()) {
                    suppressSearch = true
                    binding.searchBar.setText(text)
                    runCatching {
                        binding.searchBar.setSelection(text.length)
                    }
                }
                textView?.text = hint
                // The token chip is visible only when the hint is non-blank.
                binding.tokenContainer.visibility = if (hint.isNotBlank()) View.VISIBLE else View.GONE
                if (showHint) {
                    binding.searchBar.setTextColor(ContextCompat.getColor(requireContext(), ChatColors.highlightedText))
                } else {
                    binding.searchBar.setTextColor(requireContext().resolveThemeAttr(AttrIds.searchTextColor))
                }
                // With showClear set, focus moves to the other field, and that field's focus
                // listener searches its text. Otherwise the keyboard opens on this field.
                if (showClear) {
                    nextFocus.requestFocus()
                } else {
                    showKeyboard(binding.searchBar)
                }
            }
        }
    }
}
