/*
 * Shows a screen where the user checks tariffs and then picks a carrier whose prices depend on
 * those tariffs. onCreate takes the order from the presenter and restores the checked tariff ids
 * and carrier id, either from the launching intent or from saved state. It then builds a
 * horizontal, snapping tariff list and a vertical carrier list. onStart fills the tariff list from
 * the presenter. Each check re-reads the selection, reloads the carriers and starts a price
 * calculation. Picking a carrier returns the tariffs and the carrier to the caller.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.R
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import app.analytics.TariffSelectionView
import app.binding.ActivityTariffsBinding
import app.text.isBrowserAvailable
import app.ui.setActionBarNavigationIcon
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import utils.CollectionUtils.Companion.orZero
import com.priravik.tools.ui.PaddingItemDecoration

/**
 * The tariffs and their fleets as one screen: the tariffs to choose (a tap opens a tariff's description), the fleets of
 * the chosen ones priced for the order; a fleet picked gives the chosen tariffs and the fleet back.
 */
class PriravikTariffsActivity : Hilt_PriravikTariffsActivity() {

    /**
     * Assigned in onCreate before initViews runs; initViews and the listeners read it, so calling
     * them earlier throws because the property is not yet initialized.
     */
    private lateinit var binding: ActivityTariffsBinding

    /**
     * When null, tariffCalculate yields no prices and the carrier prices are left untouched.
     */
    private var order: OrderRequest? = null
    /**
     * Null when neither the intent nor the saved state holds the list; null is passed on to the
     * adapter and presenter as is, and saved again as null.
     */
    private var selectedTariffIds: Set<Int>? = null
    private var carrierId = 0
    /**
     * Stays null if onCreate returns early, so the safe calls in onStart and
     * tariffSelectionChanged then do nothing.
     */
    private var tariffsAdapter: TariffsAdapter? = null
    private var carriersAdapter: CarriersAdapter? = null
    @Inject
    lateinit var tariffsPresenter: TariffsPresenter
    @Inject
    lateinit var tariffsAnalytics: TariffSelectionView
    /**
     * -1 means no scroll position has been reported yet; only the first report realigns the list,
     * and later ones are just recorded.
     */
    private var tariffPosition = -1

    override fun initViews() {
        super.initViews()

        // TOOLBAR
        setToolbar(binding.toolbarLayout.toolbar)
        setSupportActionBar(getToolbar())
        val ab = supportActionBar
        ab?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setActionBarNavigationIcon(this@PriravikTariffsActivity)
            setTitle(R.string.tariffs_title)
        }

        // TARIFFS
        binding.listTariffs.apply {
            // Snapping settles the list on one tariff after a fling, so ScrollListener reads a
            // stable position once scrolling is idle.
            LinearSnapHelper().attachToRecyclerView(this)
            // report the current position to the adapter when scrolling stops
            addOnScrollListener(ScrollListener())
            // maintain proper spacing between item
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                this@PriravikTariffsActivity.resources.displayMetrics
            ).toInt()
            // The same 24 dp value, converted to pixels (48 px at density 2.0), is passed twice.
            addItemDecoration(PaddingItemDecoration(
                1,
                spacing,
                spacing
            ))
            // layout manager
            layoutManager = LinearLayoutManager(
                this@PriravikTariffsActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // adapter
            tariffsAdapter = TariffsAdapter(this@PriravikTariffsActivity, tariffListener).also {
                adapter = it
            }
        }
        // CARRIERS
        binding.listCarriers.apply {
            layoutManager = LinearLayoutManager(this@PriravikTariffsActivity)
            carriersAdapter = CarriersAdapter(carrierListener).also {
                adapter = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTariffsBinding.inflate(layoutInflater)
        // If the content view cannot be set, state is not read and initViews does not run, so both
        // adapters stay null.
        if (!trySetContentView(binding.root)) return

        // Read from the launching intent only on first creation; after recreation the same keys
        // come from the saved state, so both paths must stay in step.
        // The order being made is the app's (OrderRequest is no parcel)
        order = tariffsPresenter.order
        if (savedInstanceState == null) {
            intent.run {
                // Converting to a set drops duplicate ids; a missing extra gives null.
                selectedTariffIds = getIntegerArrayListExtra("tariffs_selected")?.toSet()
                // A missing extra gives 0.
                carrierId = getIntExtra("carrier", 0)
            }
        } else {
            selectedTariffIds = savedInstanceState.getIntegerArrayList("tariffs_selected")?.toSet()
            carrierId = savedInstanceState.getInt("carrier")
        }
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing without setResult returns RESULT_CANCELED to the caller.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // The Bundle needs an ArrayList, so the set is copied into one; a null selection is
            // stored as null.
            putIntegerArrayList("tariffs_selected", if (selectedTariffIds == null) null else ArrayList(selectedTariffIds!!))
            putInt("carrier", carrierId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, including after TariffDescriptionActivity, and
        // reloads the list with the current selection, which is kept up to date on each check.
        tariffsAdapter?.setTariffs(tariffsPresenter.getTariffs(carrierId), selectedTariffIds)
    }

    private val tariffListener: TariffsAdapter.Listener = object : TariffsAdapter.Listener {
        override fun onTariffSelected(tariff: Tariff) {
            tariffsAnalytics.showLoading()
            // && binds tighter than ||, so the description opens when both a browser and WebView
            // are present, or on any API below Lollipop; otherwise an error snackbar shows.
            // showLoading is called in both cases.
            if (isBrowserAvailable(this@PriravikTariffsActivity) && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TariffDescriptionActivity.start(this@PriravikTariffsActivity, tariff.classId, carrierId)
            } else {
                showSnackbar { setMessage(getString(R.string.defaultErrorMessage)) }
            }
        }

        // The selection is re-read from the adapter rather than derived from the arguments.
        override fun onTariffChecked(inverted: Boolean, tariff: Tariff) {
            tariffSelectionChanged()
        }

        override fun onTariffScrolled(position: Int) {
            if (tariffPosition == -1) {
                val layoutManager = binding.listTariffs.layoutManager as LinearLayoutManager?
                val offset = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    resources.displayMetrics
                ).toInt()
                // Places the reported tariff 24 dp from the list's start edge.
                layoutManager!!.scrollToPositionWithOffset(position, offset)
            }
            tariffPosition = position
        }
    }

    /**
     * The ids are refreshed first, so the carrier reload and the calculation both use the same
     * selection.
     */
    private fun tariffSelectionChanged() {
        // update the list of the selected tariffs
        selectedTariffIds = tariffsAdapter?.getSelectedIds()
        // carriers are dependent on the tariff selection thus
        // update the carriers list
        carriersAdapter?.setCarriers(tariffsPresenter.getCarriers(selectedTariffIds), carrierId)
        tariffCalculate()
    }

    private fun tariffCalculate() {
        // ExceptionHandler swallows any failure, so a failed calculation leaves the previous
        // prices in place.
        launch(ExceptionHandler(CoroutineExceptionHandler)) {
            val prices = order?.let { order ->
                order.tariffs = tariffsPresenter.getSelectedTariffs(selectedTariffIds)
                // If the view has no extras, an empty body is sent.
                val body = order.createView(this@PriravikTariffsActivity).extras.orEmpty()
                tariffsPresenter.calculate(body)
            }

            // Prices are null only when there is no order, and then the adapter is not touched.
            prices?.let { carriersAdapter?.invalidatePrices(it) }
        }
    }

    private val carrierListener: CarriersAdapter.CarrierSelectionListener = object : CarriersAdapter.CarrierSelectionListener {
        override fun onCarrierSelected(carrier: Carrier) {
            carrierId = carrier.carrierId.orZero()
            Intent().run {
                // The caller reads the results under the keys "tariffs" and "carrier".
                putParcelableArrayListExtra("tariffs", tariffsPresenter.getSelectedTariffs(selectedTariffIds))
                putExtra("carrier", carrier)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    /**
     * A nested class with no reference to the activity, so it reaches the adapter through the
     * RecyclerView it is given.
     */
    private class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            synchronized(this) {
                // Acts only once scrolling is idle, after snapping has finished. If no item is
                // fully visible, the first-visible lookup returns RecyclerView.NO_POSITION (-1),
                // and that value is passed on unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val adapter = recyclerView.adapter as TariffsAdapter?
                    adapter?.setCurrentPosition(layoutManager!!.findFirstCompletelyVisibleItemPosition())
                }
            }
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so it replaces any handler already in
     * the context; its empty handleException drops the exception instead of crashing.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            /* NOP */
        }
    }
}
