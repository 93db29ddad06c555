/*
 * Runs one screen that edits a booked trip or creates or edits a saved favorite route, chosen by
 * the mode extra that the two intent factories write. onCreate registers two result launchers,
 * builds the views and every LiveData observer in initViews, and only then initializes the tariffs
 * and trip view models. From then on, view-model LiveData drives the UI, while clicks and results
 * launch coroutines built from action objects that receive this activity. The tariff row uses
 * either a carriers adapter or a categories adapter depending on OrderValidator. Save, delete and
 * Google Pay outcomes arrive as LiveData or activity results and end in a snackbar or in finish
 * with a result.
 */
package com.priravik.priravik.feature.edittrip

import app.place.RouteAddress
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import validation.OrderValidator
import app.order.ui.OrderCalculateWarningViewModel
import tariffs.carriers.CarriersAdapter
import app.ride.model.AllowedChangesResponse
import app.city.model.City
import app.picker.ColorAdapter
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.route.RoutePanelController
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.FavoriteHeaderSection
import com.priravik.priravik.struct.Footnote
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TariffCategoryFilter
import com.priravik.priravik.struct.TariffSelection
import com.priravik.tools.ui.PaddingItemDecoration
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityEditTripBinding
import app.dialog.createConfirmDialog
import app.dialog3.ScreenEvent
import googlepay.GooglePayManager
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.bankcard2.PaymentMethodUi
import payment.getDisplayName
import payment.getPaymentTypeId
import app.analytics.EditTripCallbacks
import app.analytics.AddressTracker
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.setInvisible
import app.ui.setPaddingBottom
import app.ui.setVisibilityState
import ui.applyToolbarInsets
import app.ui.show
import app.ui.showDialogInActivity
import app.ui.showShimmerPlaceholder
import app.ui.tintIcon
import domain.model.ButtonFlags
import app.order.util.bindActionButton
import route.RouteAdapter
import route.RouteAdapterItem
import route.RouteAdapterOptions

@AndroidEntryPoint
class EditTripActivity : Hilt_EditTripActivity() {

    companion object {
        private const val EXTRA_MODE = "extraMode"
        private const val MODE_EDIT_FAVORITE = "editFavorite"
        private const val MODE_ADD_FAVORITE = "addFavorite"
        private const val MODE_EDIT_TRIP = "editTrip"
        private const val EXTRA_FAVORITE_ID = "extraFavoriteId"
        private const val EXTRA_TRIP_ID = "extraTripId"
        private const val EXTRA_OPEN_TARIFFS_CATEGORY = "extraOpenTariffCategory"
        private const val EXTRA_OPEN_PAYMENT_METHODS = "extraOpenPaymentMethods"

        /**
         * A null favoriteId selects add mode and any non-null id selects edit mode. Either way the
         * screen never gets EXTRA_TRIP_ID, so onScreenOpened receives -1.
         */
        fun createFavoriteIntent(context: Context, favoriteId: Long?) =
            Intent(context, EditTripActivity::class.java).also { intent ->
                intent.putExtra(EXTRA_FAVORITE_ID, favoriteId)
                if (favoriteId != null) {
                    intent.putExtra(EXTRA_MODE, MODE_EDIT_FAVORITE)
                } else {
                    intent.putExtra(EXTRA_MODE, MODE_ADD_FAVORITE)
                }
            }

        /**
         * Trip mode is the only mode that carries the auto-open extras. bindSinglePaymentMethod
         * and setFilter each consume their extra once.
         */
        fun createTripIntent(
            context: Context, tripId: Long, openTariffsCategory: String?, openPayments: Boolean
        ) = Intent(context, EditTripActivity::class.java).also {
            it.putExtra(EXTRA_TRIP_ID, tripId)
            it.putExtra(EXTRA_MODE, MODE_EDIT_TRIP)
            it.putExtra(EXTRA_OPEN_TARIFFS_CATEGORY, openTariffsCategory)
            it.putExtra(EXTRA_OPEN_PAYMENT_METHODS, openPayments)
        }
    }

    @Inject
    lateinit var analytics: EditTripCallbacks

    @Inject
    lateinit var favoriteAnalytics: AddressTracker

    @Inject
    lateinit var googlePayManager: GooglePayManager

    /**
     * Internal rather than private, so other code in the module that holds this activity can start
     * the trip flow through it.
     */
    internal var tripResultLauncher: ActivityResultLauncher<Intent>? = null
    private var addressResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * setupCategories creates only one of these two adapters. Every later call on the other one
     * goes through ?. and does nothing.
     */
    private var tariffsAdapter: CarriersAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null
    private var routePointsAdapter: RouteAdapter? = null

    internal lateinit var binding: ActivityEditTripBinding

    /**
     * These are activity-scoped view models from the androidx viewModels delegate, so they outlive
     * configuration changes while this activity instance does not.
     */
    internal val tripViewModel: EditTripInteractor by viewModels()
    internal val routeViewModel: RoutePanelController by viewModels()
    internal val tariffsViewModel: EditTripTariffsViewModel by viewModels()
    private val paymentViewModel: OrderCalculateWarningViewModel by viewModels()

    // The toolbar shadow fades in while the content scrolls up to the threshold
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Example: with a threshold of 100px and scrollY 50, alpha is 0.5. From scrollY 100 onward
        // it stays 1. At scrollY 0 the shadow is hidden whatever the alpha.
        val threshold = resources.getDimension(R.dimen.edit_trip_shadow_threshold)
        val alpha = if (binding.svContent.scrollY < threshold) {
            binding.svContent.scrollY / threshold
        } else {
            1f
        }
        setShadowState(binding.svContent.scrollY != 0, alpha)
    }

    /**
     * Gives other code a view to anchor snackbars to, the order button, so they do not cover the
     * bottom panel.
     */
    fun snackAnchorView(): View? = binding.bottomPanel.bOrder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditTripBinding.inflate(layoutInflater)
        // When the layout cannot be set, the method returns before the launchers are registered
        // and before initViews, so nothing else on the screen is wired up.
        if (!setLayoutSafely(binding.root)) {
            return
        }
        // Favorite modes carry no trip id, so they report -1 here.
        analytics.onScreenOpened(intent?.getLongExtra(EXTRA_TRIP_ID, -1L))

        // The launchers must be registered in onCreate because androidx throws if
        // registerForActivityResult is called once the lifecycle reaches STARTED. They must also
        // exist before initViews hands addressResultLauncher to RoutePointsHelper.
        tripResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only a successful result reloads the screen. A cancelled one leaves the current
                // state as it is.
                launch { OnCreateLoad(this@EditTripActivity)() }
            }
        }
        addressResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val address = result.data?.let {
                    IntentCompat.getParcelableExtra(it, "address", RouteAddress::class.java)
                }
                val servicePoint = result.data?.let {
                    IntentCompat.getParcelableExtra(it, "service_point", ServiceRoutePoint::class.java)
                }
                // A missing result intent or a missing "point" extra both give -1, which matches
                // neither branch below, so the result is ignored.
                val pointIndex = result.data?.getIntExtra("point", -1) ?: -1
                // An address for any valid index takes priority. A service point is accepted only
                // for index 1 and only when no address came back.
                if (pointIndex > -1 && address != null) {
                    launch { OnCreateRouteSetup(this@EditTripActivity, pointIndex, address)() }
                } else if (servicePoint != null && pointIndex == 1) {
                    launch { OnCreateRouteOption(this@EditTripActivity, pointIndex, servicePoint)() }
                }
            }
        }

        // Observers are attached inside initViews before either view model is initialized. Any
        // value the init calls publish then lands on adapters that already exist.
        initViews()

        tariffsViewModel.init(this)
        tripViewModel.init(this, intent)
    }

    override fun onResume() {
        super.onResume()
        // The scroll listener is attached only between onResume and onPause, so a paused screen
        // does not update the shadow.
        binding.svContent.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        binding.svContent.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.editor_menu, menu)
        menu.findItem(R.id.editor_menu_item_delete).also {
            // A null isRemoveVisible hides the item. The isRemoveVisible observer calls
            // invalidateOptionsMenu so this runs again on each change.
            it.isVisible = tripViewModel.isRemoveVisible.value ?: false
            // The delete icon is tinted with the error colour each time the menu is rebuilt.
            it.tintIcon(ContextCompat.getColor(this, R.color.error_danger))
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home button and the navigation click both just finish without a
            // result.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.editor_menu_item_delete -> {
                // Records the tap on favoriteAnalytics before the confirmation dialog is built.
                favoriteAnalytics.onMapTapped()
                val dialog = createConfirmDialog(
                    stringManager.getString(R.string.edit_trip_delete_text),
                    {
                        defaultDialogAnalytics.onDialogAction(
                            ScreenEvent.DeleteOrderFromFavorite.DeleteOrderFromFavoriteOption.DeleteOrderFromFavoriteOk
                        )
                        launch {
                            OptionsItemAction(this@EditTripActivity)()
                        }
                    },
                    {
                        defaultDialogAnalytics.onDialogAction(
                            ScreenEvent.DeleteOrderFromFavorite.DeleteOrderFromFavoriteOption.DeleteOrderFromFavoriteCancel
                        )
                    }
                )
                // The shown event is logged before the dialog is displayed, so it comes before any
                // action event from that dialog.
                defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteOrderFromFavorite)
                showDialogInActivity(dialog)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both launchers so that no callback is kept after the activity is destroyed.
        tripResultLauncher?.unregister()
        addressResultLauncher?.unregister()
    }

    override fun initViews() {
        super.initViews()
        // init views
        binding.layoutFavorite.tilName.hint = stringManager.getString(R.string.edit_trip_city)
        binding.layoutFavorite.etName.addTextChangedListener { editable ->
            launch(block = TextInputForwarder(this@EditTripActivity, editable))
        }

        // This callback serves the two fixed route point views and reports each route interaction
        // to analytics. Editing a point goes through OpenEditPointScreen.
        val callbackForAside: RoutePointsHelper.RoutePointActions = object : RoutePointsHelper.RoutePointActions {
            override fun onPointSelected(index: Int) {
                analytics.onBrariTixScreenOpened(index)
            }

            override fun onPointRemoved(index: Int) {
                analytics.onDelMarkClicked()
            }

            override fun changePointComment(index: Int, comment: String) {
                analytics.onPointComment(comment)
            }

            override fun openEditPointScreen(index: Int, source: String?) {
                launch { OpenEditPointScreen(this@EditTripActivity, index)() }
            }

            override fun onAddPoint() {
                analytics.onMarksClicked()
            }

            override fun onPanelToggled(fromPanel: Boolean) {
                // The current launch mode is passed along, so the same toggle is reported
                // differently for trips and favorites.
                analytics.onAddAddressClicked(fromPanel, intent?.getStringExtra(EXTRA_MODE))
            }

            override fun onSwapPoints() {
                analytics.onShiftMarksClicked()
            }
        }

        // The transition starts before the point view changes its layout, so the whole content
        // container animates the resulting size change.
        binding.rpvFrom.setPreLayoutChangesListener {
            beginLayoutTransition(binding.clContent)
        }

        binding.rpvTo.setPreLayoutChangesListener {
            beginLayoutTransition(binding.clContent)
        }

        RoutePointsHelper.setupRoutePoints(
            context = this,
            stringManager = stringManager,
            viewLifecycleOwner = this,
            coroutineScope = this,
            fragmentManager = supportFragmentManager,
            searchAddressLauncher = addressResultLauncher,
            rpvFrom = binding.rpvFrom,
            rpvTo = binding.rpvTo,
            viewModel = routeViewModel,
            analytics = callbackForAside
        )

        // This callback serves the extra route points list and overrides only three actions. The
        // others keep the interface's default bodies. Editing here uses OpenEditPointScreenAlt
        // instead of OpenEditPointScreen.
        val callbackLite = object : RoutePointsHelper.RoutePointActions {
            override fun onAddPoint() {
                analytics.onMarksClicked()
            }

            override fun openEditPointScreen(index: Int, source: String?) {
                launch { OpenEditPointScreenAlt(this@EditTripActivity, index)() }
            }

            override fun changePointComment(index: Int, comment: String) {
                analytics.onPointComment(comment)
            }
        }

        // The returned adapter is kept because onRoutePointsState feeds it every route emission.
        routePointsAdapter = RoutePointsHelper.setupNonRoutePoints(
            context = this,
            stringManager = stringManager,
            coroutineScope = this,
            fragmentManager = supportFragmentManager,
            searchAddressLauncher = addressResultLauncher,
            nonRoutePoints = binding.rvRoutePoints,
            viewModel = routeViewModel,
            analytics = callbackLite
        )

        val toolbar = binding.layoutToolbar.toolbar
        toolbar.setNavigationContentDescription(R.string.accessibility_common_back_navigation_text)
        // Toolbar insets are applied before the toolbar becomes the support action bar, so the
        // title set by the title observer lands in the padded toolbar.
        toolbar.applyToolbarInsets(this)
        toolbar.setNavigationOnClickListener(::onClickBack)
        initToolbar(toolbar)
        setSupportActionBar(toolbar)

        // Each option toggle launches its own OptionChangedAction for that option.
        binding.olvOptions.setOptionChangedListener(object : OptionsListView.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                launch { OptionChangedAction(this@EditTripActivity, option)() }
            }
        })

        // ActionButton
        binding.bottomPanel.bDetails.show()
        // Debounced listeners keep fast repeated taps from launching the same action twice.
        binding.bottomPanel.bDetails.setOnDebouncedClickListener {
            launch { ButtonEnabledCheck(this@EditTripActivity)() }
        }
        binding.bottomPanel.bPayment.setOnDebouncedClickListener {
            launch(block = PaymentMethodsPanelLauncher(this@EditTripActivity))
        }
        binding.bottomPanel.bTime.setOnDebouncedClickListener {
            launch(block = ActivityDialogLauncher(this@EditTripActivity))
        }
        // Both shimmers start visible. setDetailsLoading and setPaymentButtonState later hide them
        // and show the real buttons.
        binding.bottomPanel.bDetailsShimmer.showShimmerPlaceholder(this)
        binding.bottomPanel.bPaymentShimmer.showShimmerPlaceholder(this)
        // Tariffs
        binding.bottomPanel.rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
        // The adapter is attached before the layout manager and the decoration are set, and before
        // any tariff data can arrive.
        setupCategories(binding.bottomPanel.rvCategories)
        binding.bottomPanel.rvCategories.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.bottomPanel.rvCategories.addItemDecoration(PaddingItemDecoration(1, dpToPxInt(16), dpToPxInt(16)))
        binding.bottomPanel.shimmerCategories.root.inflateItems(3, 5, binding.bottomPanel.shimmerCategories.llShimmerItems)
        binding.bottomPanel.shimmerCategories.llShimmerItems.orientation = RecyclerView.HORIZONTAL

        binding.bottomPanel.tvRentCarAgreement.setText(R.string.edit_trip_cost_title)
        // The order button has two sections. The first click saves or orders after the keyboard is
        // hidden, and the second opens price details.
        binding.bottomPanel.bOrder.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onFirstClicked() {
                hideKeyboard()
                launch(block = PriceButtonResultHandler(this@EditTripActivity))
            }

            override fun onSecondClicked() {
                launch(block = PriceDetailsLauncher(this@EditTripActivity))
            }
        })

        // Clearing the movement method leaves the agreement text with only the debounced click
        // handler below.
        binding.bottomPanel.tvRentCarAgreement.movementMethod = null
        binding.bottomPanel.tvRentCarAgreement.setOnDebouncedClickListener {
            launch { InitViewsSuspend(this@EditTripActivity)() }
        }

        // Waits until the bottom panel has been measured before copying its height into the
        // content padding. Before layout, measuredHeight would be 0.
        binding.bottomPanel.root.doOnPreDraw {
            updateShadowHeight()
        }

        tripViewModel.route.distinctUntilChanged().observe(this) { value ->
            onRoutePointsState(value)
        }
        // A true value means loading: animateContent hides the content and forces the shadow fully
        // opaque. Once loading ends, the scroll listener runs once so the shadow matches the real
        // scroll position again.
        tripViewModel.isLoading.distinctUntilChanged().observe(this) { loaded ->
            animateContent(loaded)
            if (!loaded) {
                scrollListener.onScrollChanged()
            }
        }
        // Any emission finishes the screen, whatever value it carries.
        tripViewModel.finishEvent.observe(this) {
            finish()
        }
        tripViewModel.title.distinctUntilChanged().observe(this) { text ->
            supportActionBar?.title = text
        }
        tripViewModel.favoriteSection.distinctUntilChanged().observe(this) { header ->
            showFavoriteHeader(header)
        }
        tripViewModel.requiredOptions.distinctUntilChanged().observe(this) { value ->
            showOptions(value)
        }
        tariffsViewModel.isUpdatingLiveData.distinctUntilChanged().observe(this) { visible ->
            setDetailsLoading(visible)
        }
        // optionsCount must never carry null; a null value throws here.
        tripViewModel.optionsCount.observe(this) { count ->
            setBadge(count!!)
        }
        tripViewModel.isPaymentMethodsLoading.distinctUntilChanged().observe(this) { visible ->
            setPaymentButtonState(visible)
        }
        tripViewModel.paymentMethod.distinctUntilChanged().observe(this) { method ->
            bindSinglePaymentMethod(method)
        }
        tripViewModel.date.distinctUntilChanged().observe(this) { value ->
            setDateText(value.first, value.second)
        }
        tariffsViewModel.isLoadingLiveData.distinctUntilChanged().observe(this) { visible ->
            setTariffsLoading(visible)
        }
        tariffsViewModel.tariffsStateLiveData.distinctUntilChanged().observe(this) { value ->
            setFilter(value)
        }
        tariffsViewModel.priravikTariffsDatasetLiveData.distinctUntilChanged().observe(this) { value ->
            setTariffs(value)
        }
        // Not filtered with distinctUntilChanged, so repeated equal values still rewrite the
        // button title.
        tariffsViewModel.needsAgreementLiveData.observe(this, ::updateActionButtonTitle)
        tripViewModel.routeSettings.distinctUntilChanged().observe(this) { value ->
            applyAllowedChanges(value)
        }
        tripViewModel.isTripMode.distinctUntilChanged().observe(this) { visible ->
            setPriceVisible(visible)
        }
        // Every calculation emission is handled, even an equal one, so the price text and the
        // analytics event repeat for each recalculation.
        tripViewModel.calculateData.observe(this) { value ->
            handleCalculate(value)
        }
        tripViewModel.isCalculating.distinctUntilChanged().observe(this) { visible ->
            binding.bottomPanel.bOrder.setSectionLoading(0, visible)
        }
        // isSaving must never carry null; a null value throws here.
        tripViewModel.isSaving.observe(this) { visible ->
            setProgress(visible!!)
        }
        tripViewModel.saveResult.observe(this) { response ->
            onSaveResult(response)
        }
        tripViewModel.tripCheckResult.observe(this) { c ->
            if (c !is Footnote.NoFootnote) {
                handleTripCheckResult(c)
            }
        }
        // The menu is rebuilt on every change, so onCreateOptionsMenu reads the new value.
        tripViewModel.isRemoveVisible.observe(this) {
            invalidateOptionsMenu()
        }
        tripViewModel.removeResult.observe(this) { response ->
            handleDeleteResult(response)
        }
        // cityChanging must never carry null; a null value throws here.
        tripViewModel.cityChanging.observe(this) { visible ->
            setLoading(visible!!)
        }
        // A null warning flag throws here, as with the other !! observers.
        paymentViewModel.calculateWarningLiveData.observe(this) { flags ->
            setStatus(flags!!)
        }
    }

    /**
     * Hands the chosen city to the trip view model and always reports the suggestion as handled.
     * The fromPoint flag is ignored.
     */
    override fun suggestCity(city: City, fromPoint: Boolean): Boolean {
        tripViewModel.changeCity(this, city)
        return true
    }

    private fun onSaveResult(response: SuccessMessageResponse?) {
        // A null response is treated as a failure and shows the generic error text. A failed
        // response with a null message falls back to the same text.
        if (response?.success ?: false) {
            analytics.onOrderEditOkClicked()
            setResult(RESULT_OK)
            finish()
        } else {
            analytics.onOrderEditErrorShown()
            showSnackbar {
                setMessage(response?.message ?: stringManager.getString(R.string.edit_trip_error))
            }
        }
    }

    /**
     * The null case returns the generic error. A failed response shows the server message as it
     * is. Only success sets RESULT_OK, with a "text" extra carrying the deleted-favorite message
     * for the caller.
     */
    private fun handleDeleteResult(value: SuccessMessageResponse?) {
        if (value != null) {
            if (value.success) {
                favoriteAnalytics.onTpChanged("1")
                val intent = Intent()
                intent.putExtra("text", stringManager.getString(R.string.edit_trip_favorite_deleted))
                setResult(RESULT_OK, intent)
                finish()
                return
            }
            showSnackbar { setMessage(value.message) }
            return
        }
        showSnackbar { setMessage(stringManager.getString(R.string.edit_trip_error)) }
    }

    private fun setDateText(dateForDisplay: String?, rawDate: String?) {
        binding.bottomPanel.bTime.setStartIconResource(
            if (rawDate.isNullOrEmpty()) {
                R.drawable.ic_clock_24
            } else {
                R.drawable.ic_clock_check_24
            }
        )
        binding.bottomPanel.bTime.setText(dateForDisplay)
    }

    private fun setTariffsLoading(visible: Boolean) {
        // Both views use INVISIBLE instead of GONE, so the panel keeps its height while the
        // shimmer and the list swap.
        binding.bottomPanel.shimmerCategories.root.setVisibilityState(visible, invisibleState = View.INVISIBLE)
        binding.bottomPanel.rvCategories.setVisibilityState(!visible, invisibleState = View.INVISIBLE)
    }

    private fun updateActionButtonTitle(agreementUnderCreateOrderButton: Boolean) {
        // Edit favorite always shows the save text and add favorite always shows save-and-order.
        // Only trip mode, or a missing mode, depends on the agreement flag: true gives the order
        // text and false gives save.
        binding.bottomPanel.bOrder.setSectionText(1, when (intent?.getStringExtra(EXTRA_MODE)) {
            MODE_EDIT_FAVORITE -> {
                stringManager.getString(R.string.order_service_options_dialog_save)
            }
            MODE_ADD_FAVORITE -> {
                stringManager.getString(R.string.edit_trip_save_and_order_title)
            }
            else -> {
                if (agreementUnderCreateOrderButton) {
                    stringManager.getString(R.string.edit_trip_order_title)
                } else {
                    stringManager.getString(R.string.order_service_options_dialog_save)
                }
            }
        })
        // The agreement line appears only in trip mode when an agreement is needed, which keeps it
        // in step with the order title chosen above.
        binding.bottomPanel.tvRentCarAgreement.isVisible =
            agreementUnderCreateOrderButton && intent?.getStringExtra(EXTRA_MODE) == MODE_EDIT_TRIP
    }

    private fun bindSinglePaymentMethod(method: PaymentMethodUi?) {
        // Both helpers are called on a possibly null method, so a missing method still yields an
        // icon and a text.
        binding.bottomPanel.bPayment.setStartIconResource(method.getPaymentTypeId())
        binding.bottomPanel.bPayment.setText(method.getDisplayName(stringManager))

        // Removing the extra before the click makes the auto-open a one-shot. Later payment method
        // emissions only rebind the button.
        if (intent?.getBooleanExtra(EXTRA_OPEN_PAYMENT_METHODS, false) == true) {
            intent?.removeExtra(EXTRA_OPEN_PAYMENT_METHODS)
            binding.bottomPanel.bPayment.callOnClick()
        }
    }

    private fun updateShadowHeight() {
        val bottomDetailsHeight = binding.bottomPanel.root.measuredHeight
        // Example: a bottom panel measured at 400px gives the content container 400px of bottom
        // padding.
        binding.clContent.setPaddingBottom(bottomDetailsHeight)
    }

    private fun setupCategories(recyclerView: RecyclerView) {
        // When OrderValidator accepts buildConfiguration, the row lists carriers and tariffs.
        // Otherwise it lists categories. An existing adapter is reused instead of being rebuilt.
        if (OrderValidator.isValid(buildConfiguration)) {
            var adapter = tariffsAdapter
            if (adapter == null) {
                adapter = CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                    override fun onTariffClick(tariff: Tariff?) {
                        // Tariff clicks run EditTripTariffClickCoroutine in a new coroutine for
                        // each click.
                        launch { EditTripTariffClickCoroutine(this@EditTripActivity, tariff).run() }
                    }
                })
                tariffsAdapter = adapter
            }
            recyclerView.adapter = adapter
        } else {
            (categoriesAdapter ?: CategoriesAdapter(
                callback = object : CategoriesAdapter.CategoryCallback {
                    override fun onCategorySelected(category: TariffCategory?) {
                        // Category selections, including the one setFilter forces through the
                        // callback, run EditTripCategoryClickCoroutine.
                        launch { EditTripCategoryClickCoroutine(this@EditTripActivity, category).run() }
                    }
                },
                isMaximApp = OrderValidator.isValid(buildConfiguration)
            ).also { categoriesAdapter = it }).also { recyclerView.adapter = it }
        }
    }

    private fun showOptions(dataset: OrderServiceOptionsDataset) {
        binding.olvOptions.setOptions(
            values = dataset.options?.toList(),
            blockedList = dataset.blockedOptions ?: emptyList(),
            orderServiceData = dataset.orderObject,
            withHeader = false
        )
    }

    private fun onRoutePointsState(value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>) {
        val adapter = routePointsAdapter
        // The whole content is animated only when there is no adapter yet or whether any row is
        // visible flips. Plain list changes update without a layout transition.
        if (adapter == null || adapter.hasVisibleItems() != value.first.any { it.isVisible }) {
            beginLayoutTransition(binding.clContent)
        }
        routePointsAdapter?.updateItems(value.first, value.second)
    }

    private fun beginLayoutTransition(viewGroup: ViewGroup?) {
        // Any exception from starting the transition is swallowed. A null view group does nothing.
        runCatching {
            viewGroup?.let { v ->
                val transition = AutoTransition()
                // Transitions are kept to 150ms so layout changes do not lag behind the data.
                transition.setDuration(150L)
                TransitionManager.beginDelayedTransition(v, transition)
            }
        }
    }

    private fun setBadge(count: Int) {
        binding.bottomPanel.bDetails.setCount(count)
    }

    private fun setPriceVisible(visible: Boolean) {
        binding.bottomPanel.bOrder.setPriceMode(visible)
        // Only true changes price visibility here. False switches the price mode and leaves the
        // current visibility as it is.
        if (visible) {
            binding.bottomPanel.bOrder.setPriceVisible(true)
        }
    }

    private fun handleCalculate(value: CalculateDataset?) {
        // A null calculation resets the remaining trip to 0 time and 0f distance.
        binding.rpvTo.setRemainingTrip(value?.timeToArrival ?: 0, value?.orderDistance ?: 0f)
        binding.bottomPanel.bOrder.setPriceVisible(true)
        if (value != null) {
            binding.bottomPanel.bOrder.setPriceTitleText(
                value.priceTitle ?: stringManager.getString(R.string.edit_trip_price_unknown)
            )
            binding.bottomPanel.bOrder.setPriceSubtitleText(value.priceSubtitle)
            // The price details part is shown only when details exist. The null branch does not
            // touch that visibility, so the previous state remains.
            binding.bottomPanel.bOrder.updatePriceVisibility(value.priceDetails.isNotEmpty())
        } else {
            binding.bottomPanel.bOrder.setPriceTitleText(stringManager.getString(R.string.edit_trip_price_unknown))
            binding.bottomPanel.bOrder.setPriceSubtitleText(null)
        }
        // The price title is read back from the button after it was set above, so analytics
        // reports the text the user sees, including the unknown-price fallback.
        launch {
            analytics.onPriceUpdated(
                tripViewModel.getRouteProvider().getTripId(),
                binding.bottomPanel.bOrder.getPriceTitleText().toString()
            )
        }
    }

    private fun setLoading(visible: Boolean) {
        if (visible) {
            // This loader and the one in setProgress use the same view, so whichever call runs
            // last decides what is shown.
            binding.layoutLoader.loader.show(this, stringManager.getString(R.string.loading_message), false)
        } else {
            binding.layoutLoader.loader.hide(this)
        }
    }

    private fun animateContent(visible: Boolean) {
        // When visible is true, each child is hidden and pushed left by an amount that grows with
        // its index. When false, the children slide back one after another.
        val total = binding.clContent.childCount
        if (visible) {
            for (i in 0 until total) {
                binding.clContent.getChildAt(i)?.alpha = 0f
                // Example: child 0 starts 32dp to the left and child 2 starts 96dp to the left. On
                // reveal, child 2 waits 100ms before its 500ms slide.
                binding.clContent.getChildAt(i)?.translationX = -1f * dpToPxInt((i + 1) * 32)
            }
            binding.vContentShimmer.show()
            binding.vShadow.alpha = 1f
            binding.bottomPanel.clBottomContent.alpha = 0.0f
            binding.bottomPanel.clBottomContent.translationY =
                (binding.bottomPanel.clBottomContent.measuredHeight.takeIf { it > 0 } ?: dpToPxInt(160)).toFloat()
        } else {
            for (i in 0 until total) {
                // Any running animation is cancelled first, so a reveal that starts mid-hide
                // begins from the current values.
                binding.clContent.getChildAt(i)?.animate()?.cancel()
                binding.clContent.getChildAt(i)?.animate()
                    ?.setInterpolator(FastOutSlowInInterpolator())
                    ?.alpha(1f)
                    ?.translationX(0f)
                    ?.setDuration(500L)
                    ?.setStartDelay(i * 50L)
                    ?.start()
            }
            binding.vContentShimmer.setInvisible()
            binding.bottomPanel.clBottomContent.animate().cancel()
            binding.bottomPanel.clBottomContent.animate().alpha(1.0f).translationY(0f).setDuration(350).setInterpolator(
                FastOutSlowInInterpolator()
            ).start()
        }
    }

    private fun setDetailsLoading(visible: Boolean) {
        // Loading hides and disables the button at once. When loading ends, the shimmer fades out
        // over 250ms while the button is restored at once.
        if (visible) {
            with(binding.bottomPanel.bDetails) {
                alpha = 0f
                isEnabled = false
            }

            with(binding.bottomPanel.bDetailsShimmer) {
                // Cancelling the shimmer's fade first keeps an earlier fade-out from overriding
                // the alpha set here.
                animate().cancel()
                alpha = 1f
            }
        } else {
            with(binding.bottomPanel.bDetailsShimmer) {
                animate().cancel()
                animate().alpha(0f).setDuration(250).start()
            }

            with(binding.bottomPanel.bDetails) {
                alpha = 1f
                isEnabled = true
            }
        }
    }

    private fun showFavoriteHeader(dataset: FavoriteHeaderSection?) {
        // A null dataset, or one not marked visible, hides the favorite section.
        if (dataset?.isVisible ?: false) {
            binding.layoutFavorite.llFavorite.show()
            binding.layoutFavorite.etName.setText(dataset?.name)
            val recyclerView = binding.layoutFavorite.rvColors
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, recyclerView.resources.displayMetrics
            ).toInt()
            recyclerView.addItemDecoration(PaddingItemDecoration(1, padding, padding))
            // A new adapter is built for each visible emission, and a chosen colour goes straight
            // to updateFavoriteIcon.
            recyclerView.adapter = ColorAdapter(
                dataset?.colors,
                dataset?.selectedColor,
                object : ColorAdapter.OnColorSelectedListener {
                    override fun onColorSelected(color: String?) {
                        tripViewModel.updateFavoriteIcon(color)
                    }
                }
            )
            // Example: with colours [a, b, c] and c selected, the list scrolls to 2. A selected
            // colour missing from the list gives -1, which falls back to 0.
            val position = dataset?.colors?.indexOf(dataset.selectedColor)?.takeIf { it >= 0 } ?: 0
            recyclerView.scrollToPosition(position)
        } else {
            binding.layoutFavorite.llFavorite.hide()
        }
    }

    private fun setShadowState(visibleShadow: Boolean, alpha: Float) {
        if (visibleShadow) {
            binding.vShadow.alpha = alpha
            binding.vShadow.show()
        } else {
            binding.vShadow.hide()
        }
    }

    private fun scrollToSelectedCategory() {
        // Runs from a 500ms delayed post, so it checks the activity first and scrolls only when
        // the list is visible and a category is selected.
        if (isAliveForUi()) {
            val recyclerView = binding.bottomPanel.rvCategories
            if (recyclerView.visibility == View.VISIBLE) {
                categoriesAdapter?.selectedCategoryIndex
                    ?.takeIf { it >= 0 }
                    ?.let { binding.bottomPanel.rvCategories.smoothScrollToPosition(it) }
            }
        }
    }

    private fun scrollToSelectedTariff() {
        if (isAliveForUi()) {
            val recyclerView = binding.bottomPanel.rvCategories
            if (recyclerView.visibility == View.VISIBLE) {
                // An index below 0 means no tariff is selected, and then nothing scrolls.
                tariffsAdapter?.indexOfSelectedTariff()
                    ?.takeIf { it >= 0 }
                    ?.let { binding.bottomPanel.rvCategories.smoothScrollToPosition(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay result requested in startPayment
            991 -> {
                val paymentData = data?.let { PaymentData.getFromIntent(it) }
                // A missing or unreadable result hides the progress that handleTripCheckResult
                // showed. Valid payment data goes to the trip view model in a coroutine.
                if (paymentData != null) {
                    launch {
                        tripViewModel.onPaymentDataReceived(paymentData)
                    }
                } else {
                    setProgress(false)
                }
            }
        }
    }

    private fun setPaymentButtonState(visible: Boolean) {
        // Same shimmer swap as setDetailsLoading, applied to the payment button and its shimmer.
        if (visible) {
            with(binding.bottomPanel.bPayment) {
                alpha = 0f
                isEnabled = false
            }

            with(binding.bottomPanel.bPaymentShimmer) {
                animate().cancel()
                alpha = 1f
            }
        } else {
            with(binding.bottomPanel.bPaymentShimmer) {
                animate().cancel()
                animate().alpha(0f).setDuration(250).start()
            }

            with(binding.bottomPanel.bPayment) {
                alpha = 1f
                isEnabled = true
            }
        }
    }

    // Dims and disables the view when the change is not allowed
    private fun setEnabledAlpha(view: View, enable: Boolean) {
        if (enable) {
            view.alpha = 1f
            view.isEnabled = true
        } else {
            view.alpha = 0.5f
            view.isEnabled = false
        }
    }

    private fun applyAllowedChanges(value: AllowedChangesResponse?) {
        // With a null response, the start view stays enabled while its point, the three bottom
        // buttons and the tariff row are disabled.
        binding.rpvFrom.isEnabled = value?.isChangeAllowedFirst ?: true
        binding.rpvFrom.setPointEnabled(value?.isChangeAllowedFirst ?: false)
        var endEnabled = true
        // The end point is locked only when isChangeAllowedLast is false and at most one route point
        // exists. For example, with pointsCount 3 it stays enabled even if isChangeAllowedLast is false.
        if (value?.isChangeAllowedLast == false) {
            // A null point count counts as 0, which locks the end point.
            if ((routeViewModel.pointsCount.value ?: 0) <= 1) {
                endEnabled = false
            }
        }
        binding.rpvTo.isEnabled = endEnabled
        binding.rpvTo.setPointEnabled(value?.isChangeAllowedLast ?: false)
        // One isChangeAllowed flag controls details, payment and time together.
        setEnabledAlpha(binding.bottomPanel.bDetails, value?.isChangeAllowed ?: false)
        setEnabledAlpha(binding.bottomPanel.bPayment, value?.isChangeAllowed ?: false)
        setEnabledAlpha(binding.bottomPanel.bTime, value?.isChangeAllowed ?: false)
        // Only the adapter created by setupCategories exists, so only one of these two lines has
        // any effect.
        tariffsAdapter?.setItemsEnabled(value?.isTariffChangeAllowed ?: false)
        categoriesAdapter?.setEnabled(value?.isTariffChangeAllowed ?: false)
    }

    private fun setStatus(value: ButtonFlags) {
        // The transition starts before the warning button is rebound, so its appearance or removal
        // animates the bottom panel.
        beginLayoutTransition(binding.bottomPanel.clBottomContent)
        binding.bottomPanel.bWarning.bindActionButton(
            this,
            value,
            { analytics.onCalculationWarningShown() },
            { analytics.onCalculationWarningReset() },
            { analytics.onCalculationWarningButtonClicked() }
        )
        // Posted so that it runs after the bottom panel has laid out its new content.
        binding.bottomPanel.root.post(MeasuredHeightUpdater(binding.bottomPanel.root, this))
    }

    private fun handleTripCheckResult(c: Footnote?) {
        when (c) {
            is Footnote.AltTextFootnote -> showSnackbar {
                setMessage(c.text(this@EditTripActivity)?.toString())
            }

            is Footnote.OtherTextFootnote -> showSnackbar {
                setMessage(c.text(this@EditTripActivity)?.toString())
            }

            is Footnote.TextFootnote -> showSnackbar {
                setMessage(c.text(this@EditTripActivity)?.toString())
            }

            is Footnote.PaymentFootnote -> {
                // Progress is shown before payment starts. startPayment or the 991 result is
                // responsible for hiding it.
                setProgress(true)
                launch { startPayment(c) }
            }
            else -> {
            }
        }
    }

    private fun startPayment(type: Footnote.PaymentFootnote) {
        // Only the exact "GooglePay" type starts a payment. Any other type just hides the progress
        // again.
        if (type.paymentType == "GooglePay") {
            val task = googlePayManager.loadPaymentData(
                this, type.countryCode ?: "", type.currencyCode ?: ""
            )
            // The result comes back through onActivityResult with request code 991.
            AutoResolveHelper.resolveTask(task, this, 991)
        } else {
            setProgress(false)
        }
    }

    private fun setProgress(visible: Boolean) {
        if (visible) {
            binding.layoutLoader.loader.show(
                this, stringManager.getString(R.string.dialog_wait), false
            )
        } else {
            binding.layoutLoader.loader.hide(this)
        }
    }

    private fun setFilter(dataset: TariffCategoryFilter?) {
        val adapter = categoriesAdapter
        // The entrance animation plays only when the adapter is still empty and tariffs are still
        // loading: the list slides in from 64dp to the right over 400ms.
        if (adapter != null && adapter.itemCount == 0) {
            if (tariffsViewModel.isLoadingLiveData.value ?: false) {
                binding.bottomPanel.rvCategories.animate().cancel()
                binding.bottomPanel.rvCategories.alpha = 0f
                binding.bottomPanel.rvCategories.translationX = dpToPxInt(64).toFloat()
                binding.bottomPanel.rvCategories.animate().alpha(1f).translationX(0f).setDuration(400).start()
            }
        }
        // A null dataset clears the categories and disables them, and also clears the selection.
        categoriesAdapter?.setCategories(dataset?.categories ?: ArrayList(), dataset?.isEnabled ?: false)
        categoriesAdapter?.setSelectedCategory(
            dataset?.selectedCategory,
            ArrayList(dataset?.selectedTariffsIds ?: emptyList())
        )
        // Scrolling waits 500ms so the adapter has laid out the new items before
        // smoothScrollToPosition runs.
        binding.bottomPanel.rvCategories.postDelayed({
            scrollToSelectedCategory()
        }, 500L)

        // Opens the category requested in the launch intent; if the adapter cannot select it,
        // the currently selected category is passed to the callback
        if (!(tariffsViewModel.isLoadingLiveData.value ?: false)) {
            val extras = intent?.getStringExtra(EXTRA_OPEN_TARIFFS_CATEGORY)
            if (!extras.isNullOrEmpty()) {
                val category = intent?.getStringExtra(EXTRA_OPEN_TARIFFS_CATEGORY)
                intent?.removeExtra(EXTRA_OPEN_TARIFFS_CATEGORY)
                // A false or null result from selectCategoryByCode sends the current selection
                // through the callback, so a category click coroutine still runs.
                if (categoriesAdapter?.selectCategoryByCode(category) != true) {
                    categoriesAdapter?.callback?.onCategorySelected(categoriesAdapter?.selectedCategory)
                }
            }
        }
    }

    private fun setTariffs(dataset: TariffSelection?) {
        val adapter = tariffsAdapter
        // Same entrance animation and delayed scroll as setFilter, applied to the carriers
        // adapter.
        if (adapter != null && adapter.itemCount == 0) {
            if (tariffsViewModel.isLoadingLiveData.value ?: false) {
                binding.bottomPanel.rvCategories.animate().cancel()
                binding.bottomPanel.rvCategories.alpha = 0f
                binding.bottomPanel.rvCategories.translationX = dpToPxInt(64).toFloat()
                binding.bottomPanel.rvCategories.animate().alpha(1f).translationX(0f).setDuration(400).start()
            }
        }
        // A null dataset gives an empty, disabled tariff list with a null selection.
        tariffsAdapter?.setTariffs(dataset?.tariffs?.toList() ?: ArrayList(), dataset?.isEnabled ?: false)
        tariffsAdapter?.setSelection(dataset?.selectedTariff, dataset?.selectedCarrier)
        binding.bottomPanel.rvCategories.postDelayed({
            scrollToSelectedTariff()
        }, 500L)
    }

    /**
     * The unused View parameter lets this be passed as the toolbar's navigation click listener by
     * method reference.
     */
    private fun onClickBack(view: View) {
        finish()
    }

}
