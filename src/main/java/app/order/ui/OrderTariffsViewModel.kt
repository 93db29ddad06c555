/*
 * Keeps the tariff selection of the current order in sync with the loaded carriers and publishes
 * it to the order screens through LiveData. It builds one of two dataset shapes, chosen by
 * OrderValidator.isValid(buildConfiguration), and pairs it with loading and progress flags. init
 * wires order-state changes and certain login transitions into updateTariffs, which starts a
 * tariff load, publishes a dataset (picking a default tariff when none is selected), or does
 * nothing while loading is in progress. Load failures go to handleUpdateError, which owns the
 * single retry job. setTariffs applies a user choice, realigns the route, then republishes.
 */
package app.order.ui

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.local.OrderDraft
import app.domain.notifications.OrderNeedsStopCheck
import app.login4.LoadResult
import app.text.withPrevious
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import auth.login.GetLoginUseCase
import cache.MemoryCache
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import buildconfig.BuildConfiguration
import validation.OrderValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import session.TrackingSession

class OrderTariffsViewModel(
    private val orderRepository: OrderDraft,
    private val authInteractor: AuthInteractor,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val belroMexManager: TrackingSession,
    private val memoryCache: MemoryCache,
    private val canCalculateOrderUseCase: OrderNeedsStopCheck,
    private val getLoginUseCase: GetLoginUseCase,
    private val buildConfiguration: BuildConfiguration,
) : BaseViewModel() {

    /**
     * Coroutine launched by handleUpdateError, either a 5000 ms retry wait or a fallback publish;
     * updateTariffs cancels it unless it is running inside it, and ON_STOP cancels it.
     */
    private var job: Job? = null

    /**
     * Only this class writes the mutable backing fields; screens observe the read-only LiveData
     * views below.
     */
    private val mutableTariffsDataset = MutableLiveData<OrderTariffsDataset>()
    val tariffsDataset: LiveData<OrderTariffsDataset>
        get() = mutableTariffsDataset

    private val mutablePriravikTariffsDataset = MutableLiveData<OrderPriravikTariffsDataset>()
    val priravikTariffsDataset: LiveData<OrderPriravikTariffsDataset>
        get() = mutablePriravikTariffsDataset

    /**
     * Set true when a tariff load starts and false once a dataset is published; init does not
     * touch it.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = mutableLoading

    /**
     * Besides driving the spinner, this gates handleUpdateError: a callback that arrives while it
     * is not true does nothing.
     */
    private val mutableProgressVisible = MutableLiveData<Boolean>()
    val progressVisible: LiveData<Boolean>
        get() = mutableProgressVisible

    /** Whether the tariff lists slide in when first filled (the order screens read it). */
    val animateCategories: LiveData<Boolean> = MutableLiveData(true)

    /**
     * Category resolution: with exactly one selected id, the name of the matching tariff inside
     * the selected carrier; otherwise, or with no match, the carrier's name if it is non-empty;
     * else null. Example: ids [7] and a carrier holding classId 7 named "X" give "X"; ids [7, 9]
     * give the carrier's name. The carrier itself is looked up by the classId of the order's first
     * tariff.
     */
    private suspend fun getOrderTariffsDataset(order: OrderRequest): OrderTariffsDataset {
        // Get all carriers
        val carriers = tariffsInteractor.loadCarriers()
        // Get selected tariffs ids
        val selectedTariffsIds = order.getTariffIdsOrEmpty()
        // Get the class id of the first selected tariff
        val selectedTariffId = order.tariffs?.firstOrNull()?.classId
        // Find selected carrier
        val selectedCarrier = tariffsInteractor.findCarrierById(selectedTariffId)
        // Determine the selected category
        val category = selectedTariffsIds.takeIf { it.size == 1 }?.mapNotNull { tariffClassId ->
            selectedCarrier?.tariffs
                ?.firstOrNull { it.classId == tariffClassId }
                ?.name
        }?.firstOrNull()
            ?: selectedCarrier?.name.takeIf { !it.isNullOrEmpty() }
        return OrderTariffsDataset(category, carriers, selectedTariffsIds, selectedCarrier)
    }

    /**
     * Looks only at the first loaded carrier. The selected tariff is the first entry in that
     * carrier's list whose classId is among the selected ids, so list order decides ties, not
     * selection order; the order's carrier id passes through unchanged.
     */
    private suspend fun getOrderPriravikTariffsDataset(order: OrderRequest): OrderPriravikTariffsDataset {
        val selectedCarrierId = order.carrier
        // Get the first loaded carrier
        val carrier = tariffsInteractor.loadCarriers()?.firstOrNull()
        // Despite the name this holds the first carrier's tariffs; null when no carrier is loaded.
        val carriers = carrier?.tariffs
        // Get selected tariffs ids
        val selectedTariffsIds = order.getTariffIdsOrEmpty()
        // Find the selected tariff
        val selectedTariff = carriers?.firstOrNull { it.classId in selectedTariffsIds }
        return OrderPriravikTariffsDataset(carriers, selectedTariff, selectedCarrierId)
    }

    /**
     * Called when the order has no selected tariff ids: writes the category's firstTariff (or null
     * when there is no category) into the order, then rebuilds from the repository's current state
     * instead of patching the old dataset.
     */
    private suspend fun refreshTariffsDataset(dataset: OrderTariffsDataset): OrderTariffsDataset {
        // Fall back to the first tariff of the selected category
        val classIds = dataset.selectedCategory?.firstTariff
            ?.let { listOf(it) }
        // Update order
        orderInteractor.setTariff(classIds, null, false)
        // Notify about changes
        return getOrderTariffsDataset(orderRepository.observeState().value)
    }

    /**
     * Called when no tariff of the first carrier matches the selection. Example: tariffs
     * [A(carriers c1, c2), B] give setTariff([A], c1, false); an empty or null list clears the
     * selection.
     */
    private suspend fun refreshPriravikTariffsDataset(dataset: OrderPriravikTariffsDataset): OrderPriravikTariffsDataset {
        // Fall back to the first tariff and its first carrier
        val tariff = dataset.tariffs?.firstOrNull()
        val carrier = tariff?.carriers?.firstOrNull()
        if (tariff != null) {
            orderInteractor.setTariff(listOf(tariff), carrier, false)
        } else {
            orderInteractor.setTariff(null, null, false)
        }
        // Notify about changes
        return getOrderPriravikTariffsDataset(orderRepository.observeState().value)
    }

    /**
     * The snapshot must be taken before setTariff so syncTariffsSelection can compare the old and
     * new first tariff; saveOrder is forwarded as saveTariffs, and updateTariffs then republishes.
     */
    suspend fun setTariffs(
        context: Context,
        selectedTariffs: List<Tariff>?,
        selectedCarrier: Carrier?,
        saveOrder: Boolean = true
    ) {
        // Get current state and store the old tariffs
        val (orderState, currentTariff) = orderInteractor.orderFlow.value
            .let { it to it.tariffs }
        // Set tariffs
        orderInteractor.setTariff(
            selectedTariffs,
            selectedCarrier,
            false,
            saveTariffs = saveOrder
        )
        // Synchronize selection with addresses
        syncTariffsSelection(orderState, currentTariff, selectedTariffs)
        // Update tariffs
        updateTariffs(context)
    }

    /**
     * Aligns the route with the selection when the old or the new first tariff has route metadata
     */
    private fun syncTariffsSelection(
        order: OrderRequest,
        currentTariff: List<Tariff>?,
        tariffs: List<Tariff>?
    ) {
        val oldClass = currentTariff?.firstOrNull()
        val newClass = tariffs?.firstOrNull()
        // Captured from the pre-change snapshot because clearOrder below wipes the route; a
        // shorter route yields fewer points, and nulls are dropped on restore.
        val addresses = order.routePoints.take(2)
        // Only tariffs with route metadata affect the route
        if ((newClass?.routeMeta ?: oldClass?.routeMeta) != null) {
            // Runs when either the new or the old first tariff carries routeMeta, including a
            // cleared selection if the old one had it.
            orderInteractor.clearOrder()
            // Check for courier service
            when (true) {
                // when(true) matches if either condition is true; a null or false old isCourier
                // falls through. Example: switching from a courier tariff to a plain one still
                // restores the two points.
                oldClass?.isCourier,
                (newClass?.isCourier == true) -> {
                    // Allow editing
                    orderInteractor.setEditable(true)
                    // Restore the first two route points
                    orderInteractor.setRoute(addresses.filterNotNull())
                }

                else -> {
                    // Neither tariff is a courier one, so the route stays cleared and
                    // belroMexManager is reset.
                    belroMexManager.reset()
                }
            }
        }
    }

    /**
     * Three paths: if isLoaded() is true or hasCarriers() is false, a fresh load starts and its
     * outcome arrives through the handleUpdateError callback; if no load is in progress, a dataset
     * is built and published; while loadingFlow is true nothing happens.
     */
    private suspend fun updateTariffs(context: Context?) {
        // The retry in handleUpdateError calls this from inside job; cancelling it there would
        // abort the retry itself, so only a foreign job is cancelled.
        if (job != currentCoroutineContext()[Job]) job?.cancel()
        // Check for tariffs
        if (tariffsInteractor.isLoaded() || !tariffsInteractor.hasCarriers()) {
            // Disable showing all tariffs
            tariffsInteractor.setShowAllTariffs(false)
            // Notify about changes
            if (Looper.getMainLooper().isCurrentThread) {
                // setValue is allowed only on the main thread; other threads must use postValue,
                // which applies later.
                mutableProgressVisible.value = true
            } else {
                mutableProgressVisible.postValue(true)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableLoading.value = true
            } else {
                mutableLoading.postValue(true)
            }
            // Load tariffs
            tariffsInteractor.loadTariffs { e ->
                handleUpdateError(context, e)
            }
        } else if (!tariffsInteractor.loadingFlow.value) {
            // Decides which of the two dataset shapes and LiveData this update feeds; the other is
            // left untouched.
            if (OrderValidator.isValid(buildConfiguration)) {
                // Get dataset
                val orderState = orderRepository.observeState().value
                val dataset = getOrderPriravikTariffsDataset(orderState)
                    .let {
                        val tariff = it.selectedTariff
                        // No selected tariff matched the first carrier, so a default is chosen and
                        // written into the order before publishing.
                        if (tariff == null) {
                            refreshPriravikTariffsDataset(it)
                        } else {
                            it
                        }
                    }
                // Notify about changes
                withContext(Dispatchers.Main) {
                    // Inside withContext(Dispatchers.Main) this normally takes the setValue
                    // branch, so the dataset is set before the flags below are cleared.
                    if (Looper.getMainLooper().isCurrentThread) {
                        mutablePriravikTariffsDataset.value = dataset
                    } else {
                        mutablePriravikTariffsDataset.postValue(dataset)
                    }
                }
            } else {
                // Get dataset
                val orderState = orderRepository.observeState().value
                val dataset = getOrderTariffsDataset(orderState)
                    .let {
                        val tariffClassIds = it.selectedTariffsIds
                        // Null or empty ids trigger the default-category selection; any non-empty
                        // list is published as is.
                        if (tariffClassIds.isNullOrEmpty()) {
                            refreshTariffsDataset(it)
                        } else {
                            it
                        }
                    }
                // Notify about changes
                withContext(Dispatchers.Main) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        mutableTariffsDataset.value = dataset
                    } else {
                        mutableTariffsDataset.postValue(dataset)
                    }
                }
            }
            // Runs for both shapes, after the dataset is published, so the spinner hides only once
            // data is in place.
            withContext(Dispatchers.Main) {
                // Notify about changes
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableProgressVisible.value = false
                } else {
                    mutableProgressVisible.postValue(false)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableLoading.value = false
                } else {
                    mutableLoading.postValue(false)
                }
            }
        }
    }

    /**
     * Replaces any earlier job. With an error it waits 5000 ms and retries updateTariffs inside
     * the new job, repeating while failures continue and progress stays visible. With a null error
     * it clears the selection and publishes a dataset without the default-selection step, so it
     * can show no selected tariff.
     */
    private fun handleUpdateError(context: Context?, e: Throwable?) {
        job?.cancel()
        job = launch(Dispatchers.Main) {
            // Check for progress visibility
            if (mutableProgressVisible.value != true) return@launch
            // Check for error
            if (e != null) {
                // Wait before retrying
                delay(5000)
                // Try to reload again
                updateTariffs(context)
                // Skips the reset and publish below, leaving the progress flags on during the
                // retry.
                return@launch
            } else {
                // Reset selected tariffs
                orderInteractor.setTariff(null, null, false)
            }
            // Get dataset
            if (OrderValidator.isValid(buildConfiguration)) {
                // Get dataset
                val orderState = orderRepository.observeState().value
                val dataset = getOrderPriravikTariffsDataset(orderState)
                // Notify about changes
                if (Looper.getMainLooper().isCurrentThread) {
                    mutablePriravikTariffsDataset.value = dataset
                } else {
                    mutablePriravikTariffsDataset.postValue(dataset)
                }
            } else {
                // Get dataset
                val orderState = orderRepository.observeState().value
                val dataset = getOrderTariffsDataset(orderState)
                // Notify about changes
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableTariffsDataset.value = dataset
                } else {
                    mutableTariffsDataset.postValue(dataset)
                }
            }
            // Notify about changes
            if (Looper.getMainLooper().isCurrentThread) {
                mutableProgressVisible.value = false
            } else {
                mutableProgressVisible.postValue(false)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                mutableLoading.value = false
            } else {
                mutableLoading.postValue(false)
            }
        }
    }

    /**
     * Method to find tariff category from deeplink
     */
    suspend fun getTariffCategoryFromDeeplink(uri: Uri?): TariffCategory? {
        with(uri) {
            // Read before the wait below, so the fallback uses the order as it was at call time.
            val order = orderRepository.observeState().value
            // Get id from query
            val id = runCatching { this?.getQueryParameter("id")?.toInt() }
                .getOrNull()
            // Get category from deeplink
            val category = runCatching { this?.getQueryParameter("category") }
                .getOrNull()
            // A deeplink with an id has no category
            if (id != null) {
                // Any id that parses as an integer returns at once; a non-numeric id such as "abc"
                // fails toInt inside runCatching, becomes null and is treated like no id.
                return null
            } else {
                // Wait up to 10 seconds until tariffs stop loading
                withTimeout(10000) { tariffsInteractor.loadingFlow.first { !it } }
                // Check category
                return when {
                    // Check for category in deeplink
                    !category.isNullOrEmpty() -> {
                        // Reached only once loadingFlow emitted false within 10000 ms; otherwise
                        // withTimeout throws TimeoutCancellationException to the caller.
                        tariffsInteractor.findCarrierByCategory(category)
                    }
                    // Check for selected tariff
                    else -> {
                        val id = order.tariffs?.firstOrNull()?.classId
                        tariffsInteractor.findCarrierById(id)
                    }
                }
            }
        }
    }

    /**
     * The clone is cached under "ORDER_OBJECT" before the category check, so the cache is written
     * even when this returns null; the panel always gets tripId 0.
     */
    suspend fun getTariffsPanel(
        category: TariffCategory?,
        isCategorySelectionAvailable: Boolean,
        callbacks: TariffsPanel.TariffSelectionListener
    ): TariffsPanel? {
        // Get and copy state
        val order = orderRepository.observeState()
            .value
            .clone()
        // Cache the order copy
        memoryCache.put("ORDER_OBJECT", order)
        // Try to get category
        val categoryId = category?.code
            ?: return null
        // Get selected tariffs ids
        val selectedTariffsIds = order.getTariffIdsOrEmpty()
        // Get all available tariffs flag
        val isTariffsAvailable = tariffsInteractor.isTariffsAvailable()
        // Create panel
        return TariffsPanel.newInstance(
            listener = callbacks,
            tripId = 0L,
            tariffCategoryCode = categoryId,
            selectedTariffsId = selectedTariffsIds,
            tariffInfoEnabled = isTariffsAvailable,
            showTariffCategories = isCategorySelectionAvailable
        )
    }

    /**
     * Unlike getTariffsPanel, a null tariff returns before anything is cached; canCalculate is
     * computed on the cloned order, not the live state.
     */
    suspend fun getPriravikTariffsPanel(
        selectedTariff: Tariff?,
        carrierSelected: (Carrier) -> Unit
    ): PriravikCarriersPanel? {
        // Check tariff
        selectedTariff
            ?: return null
        // Get and copy state
        val order = orderRepository.observeState()
            .value
            .clone()
        // Cache the order copy
        memoryCache.put("ORDER_OBJECT", order)
        // Check whether the order can be calculated
        val canCalculate = canCalculateOrderUseCase.invoke(order)
        // Get all available tariffs flag
        val isTariffsAvailable = tariffsInteractor.isTariffsAvailable()
        // Create panel
        return PriravikCarriersPanel.create(
            selectedTariff = selectedTariff,
            canCalculate = canCalculate,
            tariffInfoEnabled = isTariffsAvailable,
            carrierSelected = carrierSelected
        )
    }

    /**
     * Nothing is published until this is called; collection lives as long as the given scope.
     */
    fun init(context: Context?, coroutineScope: CoroutineScope) {
        val loginFlow = getLoginUseCase.observeLogin()
            .withPrevious()
            .filter {
                // Each item destructures into the previous and the current login state; only a
                // step out of Idle into Success, or into Empty with no error, passes. Example:
                // Idle to Success triggers an update, Success to Success does not.
                val (prevState, state) = it
                prevState == LoadResult.Idle &&
                        (state is LoadResult.Success
                                || state is LoadResult.Empty && state.error == null
                                )
            }
        // Update progress
        if (Looper.getMainLooper().isCurrentThread) {
            // Shows progress before the first emission; loading stays unset until a load actually
            // starts.
            mutableProgressVisible.value = true
        } else {
            mutableProgressVisible.postValue(true)
        }
        // Every order-state emission or qualifying login step runs updateTariffs in sequence, so a
        // slow update delays handling of the next one.
        merge(loginFlow, orderRepository.observeState())
            .onEach {
                // Update tariffs
                try {
                    updateTariffs(context)
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the scope stops collection instead of scheduling a
                    // retry.
                    throw e
                } catch (e: Exception) {
                    // Ordinary failures reuse the retry path; exceptions escaping the flow itself
                    // end collection silently through catch.
                    handleUpdateError(context, e)
                }
            }
            .catch { /* Ignore any errors */ }
            .launchIn(coroutineScope)
    }

    /**
     * Only ON_STOP acts, cancelling any pending retry or fallback job; nothing here restarts it,
     * so the next update comes from a flow emission.
     */
    fun onLifecycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> job?.cancel()
            else -> {
                // Do nothing
            }
        }
    }
}
