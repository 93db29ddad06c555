/*
 * Shows the user's favorite templates in a swipe-to-refresh list fed by LiveData from
 * FavoritesViewModel, with an empty-state placeholder and an animated add button. onCreateView
 * inflates the binding, registers every observer and listener, and requests favorites on ON_START;
 * pull-to-refresh and onAuth request them again. Observers switch between the list and the
 * placeholder, pass each favorites pair to the adapter, toggle drag and refresh, and show
 * snackbars or panels. The adapter is built only on the first favorites emission, so handlers that
 * cast it do nothing before then. Its callbacks send reorder, selection and clear-history actions
 * back to the view model and analytics.
 */
package com.priravik.priravik.feature.main.favorites

import app.routepoint.RoutePoint
import app.analytics.AddressTracker
import app.analytics.DialogAnalyticsListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.colors.ChatColors
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.ScreenNavigator
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.iconRes
import dagger.hilt.android.AndroidEntryPoint
import app.binding.RefreshableListBinding
import app.dialog2.alertDialog
import coil.request.ImageRequest
import app.dialog3.ScreenEvent
import app.favorites.FavoriteActionListener
import app.favorites.FavoritesViewModel
import app.favorites.ShortcutPublisher
import javax.inject.Inject
import media.RawRes
import app.picker.FavoritesAdapter
import app.snackbar.SnackDatasetBuilder
import strings.StringRes
import toolbar.ToolbarHost
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.runOnLifecycleEvent
import app.ui.runWithStatusBarHeight
import app.ui.setTopMargin
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showDialogInFragment

@AndroidEntryPoint
class FavoritesFragment : Hilt_FavoritesFragment() {

    /**
     * Assigned in onCreateView before anything else reads it; touching it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var binding: RefreshableListBinding

    @Inject
    lateinit var favoritesAnalytics: AddressTracker

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    @Inject
    lateinit var shortcutCreator: ShortcutPublisher

    private val viewModel by viewModels<FavoritesViewModel>()

    /**
     * Overrides the base class property with the add button rather than the root view.
     */
    override val contentView: View?
        get() = binding.bAdd

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Must come before initViews and setViewsListeners, since both read binding.
        binding = RefreshableListBinding.inflate(inflater, container, false)
        initViews()
        setViewsListeners()

        // Favorites are requested when the lifecycle reaches ON_START, not directly here.
        runOnLifecycleEvent(Lifecycle.Event.ON_START) {
            viewModel.updateFavorites()
        }

        return binding.root
    }

    override fun initViews() {
        super.initViews()

        setupToolbar()

        setupLoadingPlaceholders()
        setupAddButton()

        // distinctUntilChanged keeps a repeated identical value from swapping views and reloading
        // the image again.
        viewModel.observeAuthorizedState().distinctUntilChanged().observe(viewLifecycleOwner) {
            updateImage(it)
        }

        viewModel.observeEmpty().observe(viewLifecycleOwner) {
            updateLoadingState(it)
        }

        viewModel.observeFavorites().distinctUntilChanged().observe(viewLifecycleOwner) {
            onFavoritesLoaded(it)
        }

        viewModel.observeUpdating().distinctUntilChanged().observe(viewLifecycleOwner) {
            onRefreshEnabledChanged(it)
        }

        viewModel.observeAuthorized().distinctUntilChanged().observe(viewLifecycleOwner) {
            updateAddButton(it)
        }

        // Emits Unit; the value only serves as a signal to apply a move the adapter is holding.
        viewModel.observeClearHistory().observe(viewLifecycleOwner) {
            refreshAdapter(it)
        }

        viewModel.observeMessage().observe(viewLifecycleOwner) {
            showSnackMessage(it)
        }

        // Forwarded only when the activity implements FavoriteActionListener; otherwise the safe
        // cast gives null and nothing happens.
        viewModel.observeScrollToId().observe(viewLifecycleOwner) {
            notifyActivity(it)
        }

        viewModel.observeSelection().observe(viewLifecycleOwner) { data ->
            showSpecifyPointPanel(data)
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()

        binding.swipeRefresh.setOnRefreshListener {
            onRefreshTriggered()
        }

        // The placeholder button ignores the section index and always navigates to "templates";
        // the hard cast requires the activity to be a ScreenNavigator.
        binding.loadingBinding.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                (activity as ScreenNavigator).navigateToScreen("templates")
            }
        })
    }

    override fun onAuth() {
        super.onAuth()
        viewModel.updateFavorites()
    }

    override fun onUnhandledException(e: Exception?) {
        super.onUnhandledException(e)

        showSnackbar {
            showErrorSnack(this)
        }
    }

    /**
     * true shows the list with the header image, false shows the placeholder with its own image;
     * both load from the current title value, using "" when none has been emitted.
     */
    private fun updateImage(isImageVisible: Boolean) {
        if (isImageVisible) {
            binding.swipeRefresh.show()
            binding.loadingBinding.root.hide()
            loadImage(binding.headerBinding.image, viewModel.observeTitle().value ?: "")
        } else {
            binding.swipeRefresh.hide()
            binding.loadingBinding.root.show()
            loadImage(binding.loadingBinding.image, viewModel.observeTitle().value ?: "")
        }
    }

    /**
     * While in progress the list is hidden, the error layout shown and the header made fully
     * transparent; the refresh spinner is only stopped once progress ends.
     */
    private fun updateLoadingState(isInProgress: Boolean) {
        if (!isInProgress) {
            binding.swipeRefresh.isRefreshing = false
        }

        binding.recyclerView.setVisibilityState(visible = !isInProgress)
        binding.errorBinding.root.setVisibilityState(visible = isInProgress)
        binding.headerBinding.root.alpha = if (isInProgress) 0f else 1f
    }

    /**
     * The list's pair holds the templates and an optional current place id; -1 is passed to the
     * adapter when the id is null.
     */
    private fun onFavoritesLoaded(dataset: Pair<List<Template>, Int?>) {
        setupRecyclerView()

        if (binding.recyclerView.adapter is FavoritesAdapter) {
            binding.swipeRefresh.isRefreshing = false
            (binding.recyclerView.adapter as? FavoritesAdapter)?.also {
                // Both flags read the adapter before update. Example: adapter holds 3 items with
                // placeId 5; a new pair (3 templates, 5) gives false for both, so no full redraw;
                // (3 templates, 7) or a null id makes isCurrentItemChanged true and forces
                // notifyDataSetChanged.
                val isItemSetChanged = it.itemCount == 0 || (it.itemCount != 0 && dataset.first.isEmpty())
                val isCurrentItemChanged = dataset.second == null || dataset.second != it.placeId
                val isListChanged = isItemSetChanged || isCurrentItemChanged
                it.update(dataset.first.toMutableList<Template?>(), dataset.second ?: -1)
                if (isListChanged) {
                    it.notifyDataSetChanged()
                }

                // Shortcuts are rebuilt from the adapter's templates after update on every
                // emission, whether or not the list was redrawn.
                shortcutCreator.publishShortcuts(it.getTemplates().toList(), dataset.second)
            }
        }
    }

    /**
     * One flag drives both pull-to-refresh and drag, so neither can run while the other is turned
     * off.
     */
    private fun onRefreshEnabledChanged(isDragEnabled: Boolean) {
        binding.swipeRefresh.isEnabled = isDragEnabled
        (binding.recyclerView.adapter as? FavoritesAdapter)?.setDragEnabled(isDragEnabled)
    }

    /**
     * Returns early when already visible, so the entrance animation plays only on a
     * hidden-to-visible change.
     */
    private fun updateAddButton(isVisible: Boolean) {
        if (isVisible) {
            if (binding.bAdd.visibility == View.VISIBLE) return
            binding.bAdd.alpha = 0f
            // Starts 24dp below and transparent, then slides up and fades in over 350 ms; any
            // running animation is cancelled first.
            binding.bAdd.translationY = requireContext().dpToPxInt(24) * 1f
            binding.bAdd.setVisibilityState(visible = true)
            binding.bAdd.animate().cancel()
            binding.bAdd.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(350)
                .start()
        } else {
            binding.bAdd.setVisibilityState(visible = false)
        }
    }

    private fun refreshAdapter(it: Unit) {
        (binding.recyclerView.adapter as? FavoritesAdapter)?.applyPendingMove()
    }

    private fun showSnackMessage(message: String) {
        showSnackbar {
            setMessage(message)
            setDuration(Snackbar.LENGTH_LONG)
        }
    }

    private fun notifyActivity(placeId: Long?) {
        (requireActivity() as? FavoriteActionListener)?.onFavoriteRemoved(placeId!!)
    }

    /**
     * first is the favorite id and second the route points offered in the panel; the picked index
     * goes back together with that id.
     */
    private fun showSpecifyPointPanel(data: Pair<Long, List<RoutePoint>>) {
        SpecifyFavoriteAddressPositionPanel.newInstance(object : SpecifyFavoriteAddressPositionPanel.PositionListener {
            override fun onPositionSelected(position: Int) {
                viewModel.selectFavorite(data.first, position)
            }
        }, data.second).show(requireActivity().supportFragmentManager, "specify_point")
    }

    private fun onRefreshTriggered() {
        viewModel.updateFavorites()
    }

    private fun setupLoadingPlaceholders() {
        binding.errorBinding.root.inflateItems(0, rootView = binding.errorBinding.container)
        binding.errorBinding.root.setVisibilityState(visible = false)

        // The header and the placeholder share the same empty-list title.
        binding.headerBinding.title.setText(StringRes.favorites_empty)
        binding.loadingBinding.title.setText(StringRes.favorites_empty)
    }

    private fun setupAddButton() {
        binding.bAdd.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                favoritesAnalytics.onHelpTapped()
                AddFavoritePanel().show(childFragmentManager, "AddFavoritePanel")
            }
        })
    }

    private fun setupToolbar() {
        // Shows the toolbar at full progress only if the activity hosts one.
        if (requireActivity() is ToolbarHost) {
            (requireActivity() as ToolbarHost).apply {
                setToolbarVisible(true)
                setToolbarProgress(1f)
            }
        }

        context?.runWithStatusBarHeight(binding.root) {
            applyTopMargin(it.toInt())
        }
    }

    /**
     * Adds the status bar height to the margin already set, for example 16 + 24 gives a 40px top
     * margin.
     */
    private fun applyTopMargin(topMargin: Int) {
        binding.llRoot.setTopMargin(
            ((binding.llRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + topMargin
        )
    }

    private fun setupRecyclerView() {
        // Creates the adapter once; later favorites emissions reuse it and only update its data.
        if (binding.recyclerView.adapter != null) return

        binding.swipeRefresh.setColorSchemeResources(ChatColors.colorPrimary)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // The header doubles as the list's empty view.
            setEmptyView(binding.headerBinding.root, true)

            // Starts with an empty list; real data arrives through update in onFavoritesLoaded.
            adapter = FavoritesAdapter(
                requireContext(),
                emptyList(),
                object : FavoritesAdapter.Callbacks {

                    override fun onShortcutPinned() {
                        favoritesAnalytics.onDoneTapped()
                    }

                    // Reordering is persisted through the view model using the ids of the moved
                    // template and its target.
                    override fun onTemplateMoved(templateId: Long, targetTemplateId: Long) {
                        viewModel.setFavoriteOrder(templateId, targetTemplateId)
                    }

                    // Refresh stays disabled for the whole drag so a vertical drag does not start
                    // a reload; onDragEnded turns it back on.
                    override fun onDragStarted() {
                        binding.swipeRefresh.isEnabled = false
                    }

                    // Logs the template type, then asks the view model to select the template by
                    // id alone.
                    override fun onTemplateDetails(templateId: Long, templateType: Int) {
                        favoritesAnalytics.onFavoriteRemoved(templateType)
                        viewModel.selectFavorite(templateId)
                    }

                    // Besides analytics, the toggle is handed to the activity only when it
                    // implements FavoriteActionListener.
                    override fun onTemplateClick(templateId: Long, templateType: Int) {
                        favoritesAnalytics.onFavoriteAdded(templateType)
                        (requireActivity() as? FavoriteActionListener)?.onFavoriteToggled(templateId, templateType)
                    }

                    override fun onDragEnded() {
                        binding.swipeRefresh.isEnabled = true
                    }

                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // answer; only "yes" clears history.
                    override fun onFooterClick() {
                        favoritesAnalytics.onClearTapped()
                        defaultDialogAnalytics.onDialogShown(ScreenEvent.ClearAddressHistory)
                        val dialog = alertDialog {
                            message = stringManager.getString(StringRes.clear_history_question)
                            configureContent {
                                setCancelable(false)
                            }

                            configureButtons {
                                addButton(stringManager.getString(StringRes.no)) {
                                    defaultDialogAnalytics.onDialogAction(
                                        ScreenEvent.ClearAddressHistory.ClearAddressHistoryOption.ClearAddressHistoryNo
                                    )
                                }
                                addDefaultButton(stringManager.getString(StringRes.yes)) {
                                    defaultDialogAnalytics.onDialogAction(
                                        ScreenEvent.ClearAddressHistory.ClearAddressHistoryOption.ClearAddressHistoryYes
                                    )
                                    favoritesAnalytics.onCancelTapped()
                                    viewModel.clearHistory()
                                }
                            }
                        }
                        // Qualified this is needed because this code runs inside the adapter
                        // callback object nested in apply.
                        this@FavoritesFragment.showDialogInFragment(dialog)
                    }

                }
            )
        }
    }

    private fun showErrorSnack(snackDatasetBuilder: SnackDatasetBuilder) {
        snackDatasetBuilder.setMessage(stringManager.getString(StringRes.error_message))
        snackDatasetBuilder.setDuration(Snackbar.LENGTH_LONG)
    }

    /**
     * In dark mode a bundled animation replaces the remote image and the url is ignored.
     */
    private fun loadImage(imageView: LottieAnimationView, url: String?) {
        if (isDarkThemeUseCase.isDarkMode()) {
            // dark theme shows the bundled animation instead of the remote image
            imageView.setAnimation(RawRes.empty_white)
            imageView.show()
            imageView.playAnimation()
        } else {
            imageView.show()
            val placeholder = TabVisibility.TabVisibilityHidden.iconRes
            // The url serves as both the memory and disk cache key, and the request is tied to the
            // view tree lifecycle owner so it follows the view's lifecycle.
            val request = ImageRequest.Builder(imageView.context).apply {
                data(url)
                memoryCacheKey(url?.toString())
                diskCacheKey(url?.toString())
            }.lifecycle(imageView.findViewTreeLifecycleOwner()).target(imageView)
            request.placeholder(placeholder)
            imageLoader.enqueue(request.build())
        }
    }
}
