/*
 * Builds the car tariff list for an extended tariff chooser, with selection state, prices and
 * delivery times. At construction, an integer parameter can reorder the category's tariffs, and
 * the order's tariff ids seed the selection. A background coroutine then publishes the items
 * twice: once at once, and again after it fills prices and delivery times into shared concurrent
 * maps. selectTariff edits the selection and republishes; refreshTariffs publishes the selected
 * tariffs of this category and hands them to analytics.
 */
package com.priravik.priravik.feature.tariffs.extended_car_tariffs

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.TariffsInteractor as TariffsAnalytics
import app.calculate.CalculatePricesTariffsUseCase
import app.domain.notifications.GetTariffCategoryDeliveryTimeUseCase
import app.settings2.IntParameters
import app.tariff.findMapping
import app.tariff.ExtendedCarTariffItem
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class ExtendedCarTariffsViewModel(
    private val analytics: TariffsAnalytics,
    private val getTariffCategoryDeliveryTimeUseCase: GetTariffCategoryDeliveryTimeUseCase,
    private val calculatePricesTariffsUseCase: CalculatePricesTariffsUseCase,
    private val tariffsInteractor: TariffsInteractor,
    getIntSystemParameterProvider: IntParameters,
    orderInteractor: OrderInteractor,
    context: Context
): BaseViewModel() {

    private val carTariffCategory = tariffsInteractor.findCarrierByCategory("CAR")
    /**
     * Keyed by classId as a string and written from a Dispatchers.Default coroutine while other
     * coroutines read it.
     */
    private val tariffLabels: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Holds a delivery time per classId, filled by the same background coroutine.
     */
    private val tariffPositions: MutableMap<Int, Int> = ConcurrentHashMap()

    /**
     * Can hold ids from other categories taken from the order; filterSelectedTariffs and the count
     * in selectTariff skip them.
     */
    private val selectedTariffIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    private val mutableTariffItems = MutableLiveData<List<ExtendedCarTariffItem>>()
    val tariffItems: LiveData<List<ExtendedCarTariffItem>> = mutableTariffItems

    private val mutableTariffs = MutableLiveData<List<Tariff>>()
    val tariffs: LiveData<List<Tariff>> = mutableTariffs

    private var categoryTariffs: List<Tariff> = carTariffCategory?.tariffs ?: emptyList()

    init {
        // Values 0 and 1 keep the category order; only 2 and 3 choose which of two codes leads.
        val sortIndex = getIntSystemParameterProvider.getInt("OPEN_NEW_TARIFF_CHOOSER_AFTER_ADD_SECOND_ADDRESS", 0)
        if (sortIndex > 1) {
            val (priorityTariffCode, downgradeTariffCode) = when (sortIndex) {
                2 -> "CAR_ECONOMY_arenda" to "CAR_COMFORT_arenda"
                3 -> "CAR_COMFORT_arenda" to "CAR_ECONOMY_arenda"
                else -> null to null
            }

            // The priority tariff goes first, the other one right after it.
            categoryTariffs = categoryTariffs.sortedWith { left, right ->
                when {
                    // The downgrade tariff beats everything except the priority tariff, and the
                    // priority tariff beats everything. Other pairs compare equal, so the stable
                    // sort keeps their order. With index 2, [A, COMFORT, ECONOMY] becomes
                    // [ECONOMY, COMFORT, A].
                    left.code == downgradeTariffCode && right.code != priorityTariffCode -> -1
                    right.code == downgradeTariffCode && left.code != priorityTariffCode -> 1
                    left.code == priorityTariffCode -> -1
                    right.code == priorityTariffCode -> 1
                    else -> 0
                }
            }
        }

        // Initialize previously selected tariffs.
        val order = orderInteractor.order
        selectedTariffIds.addAll(order.getTariffIdsOrEmpty())

        // Calculate prices and delivery times to display near tariff names.
        launch(Dispatchers.Default) {
            // First publish, so the list shows before the price and delivery-time calls return.
            updateTariffsDataset()

            val carPricesRequest = order.createView(context).extras ?: emptyMap()
            // Prices are requested for the carrier of the order's first tariff id; if that lookup
            // yields null, an empty class list is sent.
            val categoryCarrier = tariffsInteractor.findCarrierById(order.tariffIds?.firstOrNull())
            calculatePricesTariffsUseCase.calculate(
                carPricesRequest,
                categoryCarrier?.tariffs?.map { it.classId } ?: emptyList()
            ).forEach {
                tariffLabels[it.key] = it.price
            }

            getTariffCategoryDeliveryTimeUseCase(carTariffCategory, order.route.firstOrNull())?.forEach {
                tariffPositions[it.classId] = it.deliveryTime
            }

            // Second publish, now with prices and delivery times.
            updateTariffsDataset()
        }
    }

    private fun filterSelectedTariffs(): List<Tariff> {
        return tariffsInteractor.getTariffsByIds(selectedTariffIds.filter {
            carTariffCategory?.hasTariff(it) == true
        })
    }


    /**
     * Uses postValue, so it can run on any thread; missing prices become "" and missing delivery
     * times become 0.
     */
    private suspend fun updateTariffsDataset() {
        val items = categoryTariffs.map {
            val tariffMapping = findMapping(it.code)
            ExtendedCarTariffItem(
                id = it.classId,
                imageResourceId = tariffMapping.imageResourceId,
                title = tariffMapping.title ?: it.name,
                description = tariffMapping.description,
                carMarks = tariffMapping.carMarks,
                isBest = tariffMapping.isBest,
                isDescriptionEnabled = tariffsInteractor.isTariffsAvailable(),
                price = tariffLabels[it.classId.toString()] ?: "",
                minPrice = it.minPrice ?: "",
                deliveryTime = tariffPositions[it.classId] ?: 0,
                isSelected = selectedTariffIds.contains(it.classId),
                isMultiple = carTariffCategory?.multiTariffsEnabled == true,
            )
        }
        mutableTariffItems.postValue(items)
    }

    fun refreshTariffs() {
        val selectedTariffs = filterSelectedTariffs()
        analytics.setTariffs(selectedTariffs)
        // Sets value directly, so this must be called on the main thread.
        mutableTariffs.value = selectedTariffs.toList()
    }

    fun selectTariff(item: ExtendedCarTariffItem) {
        if (carTariffCategory?.multiTariffsEnabled != true) {
            selectedTariffIds.clear()
        }

        // Single mode cleared the set first, so add succeeds and the tapped tariff becomes the
        // only selection. In multi mode, tapping a selected tariff removes it only while more than
        // one category tariff is selected: {5,7} tapping 5 leaves {7}, but {7} tapping 7 stays
        // {7}.
        if (!selectedTariffIds.add(item.id) && selectedTariffIds.count { carTariffCategory?.hasTariff(it) == true } > 1) {
            selectedTariffIds.remove(item.id)
        }

        analytics.selectTariff(item.id)

        launch {
            updateTariffsDataset()
        }
    }
}
