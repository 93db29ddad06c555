package com.priravik.priravik.feature.tariffs.priravik

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o_2
import com.priravik.base.R
import com.priravik.priravik.api.ApiMethod
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status
import h7.Subscription
import i7.TariffsSubscriber
import ja.CollectionUtils
import javax.inject.Inject
import k9.TariffsPresenter
import k9.TariffsView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import l7.orZero
import m9.CarriersAdapter
import m9.TariffsAdapter
import p7.TariffsAnalytics
import ru.priravik.tools.ui.PaddingItemDecoration
import w6.ActivityTariffsBinding
import w7.BaseActivity

class PriravikTariffsActivity : BaseActivity(), TariffsView {

    private lateinit var binding: ActivityTariffsBinding

    private var order: Order? = null
    private var ride: Status? = null
    private var selectedTariffIds: Set<Int>? = null
    private var carrierId = 0
    private var tariffsAdapter: TariffsAdapter? = null
    private var carriersAdapter: CarriersAdapter? = null
    private var subscription: Subscription? = null
    @Inject
    lateinit var tariffsPresenter: TariffsPresenter
    @Inject
    lateinit var tariffsAnalytics: TariffsAnalytics
    private var tariffPosition = -1

    override fun initViews() {
        super.initViews()

        // TOOLBAR
        setToolbar(binding.toolbarLayout.toolbar)
        E1(getToolbar())
        val ab = p1()
        ab?.run {
            z(true)
            t(true)
            x(R.drawable.back_button)
            D(R.string.Tariff)
        }

        // TARIFFS
        binding.listTariffs.apply {
            o_2().b(this)
            // report the current position to the adapter when scrolling stops
            addOnScrollListener(ScrollListener())
            // maintain proper spacing between item
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                this@PriravikTariffsActivity.resources.displayMetrics
            ).toInt()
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
            carriersAdapter = CarriersAdapter(this@PriravikTariffsActivity, carrierListener).also {
                adapter = it
            }
        }
    }

    override fun subscribe() {
        super.subscribe()
        subscription = appComponent?.plus(TariffsSubscriber(this))?.apply {
            inject(this@PriravikTariffsActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTariffsBinding.inflate(layoutInflater)
        // If the content view could not be set, stop here so no extras are read and initViews
        // never touches an unattached binding.
        if (!trySetContentView(binding.root)) return

        // Read from the launching intent only on first creation; after recreation the same keys
        // come from the saved state, so both paths must stay in step.
        if (savedInstanceState == null) {
            intent.run {
                order = getParcelableExtra("order")
                ride = getParcelableExtra("ride")
                selectedTariffIds = getIntegerArrayListExtra("tariffs_selected")?.toSet()
                carrierId = getIntExtra("carrier", 0)
            }
        } else {
            order = savedInstanceState.getParcelable("order")
            ride = savedInstanceState.getParcelable("ride")
            selectedTariffIds = savedInstanceState.getIntegerArrayList("tariffs_selected")?.toSet()
            carrierId = savedInstanceState.getInt("carrier")
        }
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putParcelable("order", order)
            putParcelable("ride", ride)
            // Bundle needs an ArrayList; null is kept as null so "no selection" stays distinct
            // from an empty selection.
            putIntegerArrayList("tariffs_selected", if (selectedTariffIds == null) null else ArrayList(selectedTariffIds!!))
            putInt("carrier", carrierId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the tariff list is rebuilt with the current carrier and
        // selection each time the screen becomes visible again.
        tariffsAdapter?.setTariffs(tariffsPresenter.getTariffs(carrierId), selectedTariffIds)
    }

    private val tariffListener: TariffsAdapter.Listener = object : TariffsAdapter.Listener {
        override fun onTariffSelected(tariff: Tariff) {
            tariffsAnalytics.trackTariffClick()
            // && binds tighter than ||, so below Lollipop the description always opens; otherwise
            // both the availability check and the WebView feature must pass.
            if (CollectionUtils.isAvailable(this@PriravikTariffsActivity) && packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TariffDescriptionActivity.start(this@PriravikTariffsActivity, tariff.classId, carrierId)
            } else {
                showMessage(getString(R.string.ProgramErrorMsg))
            }
        }

        override fun onTariffChecked(inverted: Boolean, tariff: Tariff) {
            tariffSelectionChanged()
        }

        override fun onTariffScrolled(position: Int) {
            // tariffPosition starts at -1, so only the first reported position scrolls the list,
            // with the same 24dp offset as the item spacing; later calls only record it.
            if (tariffPosition == -1) {
                val layoutManager = binding.listTariffs.layoutManager as LinearLayoutManager?
                val offset = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    resources.displayMetrics
                ).toInt()
                layoutManager!!.scrollToPositionWithOffset(position, offset)
            }
            tariffPosition = position
        }
    }

    private fun tariffSelectionChanged() {
        // update the list of the selected tariffs
        selectedTariffIds = tariffsAdapter?.getSelectedIds()
        // carriers are dependent on the tariff selection thus
        // update the carriers list
        carriersAdapter?.setCarriers(tariffsPresenter.getCarriers(selectedTariffIds), carrierId)
        // Runs after selectedTariffIds is refreshed, because the price request reads that set.
        tariffCalculate()
    }

    private fun tariffCalculate() {
        // Any exception from the request is dropped by the no-op handler, so the carriers keep
        // their previous prices.
        launch(ExceptionHandler(CoroutineExceptionHandler)) {
            // With no order, no request is sent and the prices stay unchanged.
            val prices = order?.let { order ->
                order.tariffs = tariffsPresenter.getSelectedTariffs(selectedTariffIds)
                val path = getString(R.string.platform).let {
                    ApiMethod.CARRIERS_CALCULATE.format(it)
                }
                val body = order.toRequestBody()
                tariffsPresenter.calculate(path, body)
            }

            prices?.let { carriersAdapter?.setPrices(it) }
        }
    }

    private val carrierListener: CarriersAdapter.Listener = object : CarriersAdapter.Listener {
        override fun onCarrierSelected(carrier: Carrier) {
            // A null carrier id becomes 0, the same value used when no "carrier" extra was passed.
            carrierId = carrier.carrierId.orZero()
            // The result holds the selected tariffs and the chosen carrier; leaving via home sets
            // no result, so the caller gets RESULT_CANCELED.
            Intent().run {
                putParcelableArrayListExtra("tariffs", tariffsPresenter.getSelectedTariffs(selectedTariffIds))
                putExtra("carrier", carrier)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    private class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            synchronized(this) {
                // Only report when scrolling has fully stopped, not on every intermediate state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val adapter = recyclerView.adapter as TariffsAdapter?
                    adapter?.setCurrentPosition(layoutManager!!.W1())
                }
            }
        }
    }

    /**
     * Completes the coroutine context with a handler that ignores every exception.
     */
    private class ExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            /* NOP */
        }
    }
}
