/*
 * Holds the tariff picker's state and publishes it through three LiveData streams: the category
 * list, the current category with its built items, and the tariffs chosen for output. The order
 * comes from the memory cache and the options come from the Bundle. The init block publishes the
 * categories and builds the items. It then starts a coroutine that fills the price and
 * delivery-time maps and rebuilds the items again. The selection handlers change selectedTariffIds
 * and rebuild the items. The chosen tariffs are published either at once or on submit.
 */
package tariff

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.TariffSelectionView
import app.calculate.CalculatePricesTariffsUseCase
import app.domain.notifications.GetTariffCategoryDeliveryTimeUseCase
import app.trips2.TariffsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OrderDetails
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import cache.MemoryCache
import kotlinx.coroutines.launch
import tariffmodel.TariffItem

class TariffsPanelViewModel(
    private val context: Context,
    private val tariffsInteractor: TariffsInteractor,
    private val tariffsAnalytics: TariffSelectionView,
    private val getTariffCategoryDeliveryTimeUseCase: GetTariffCategoryDeliveryTimeUseCase,
    private val calculatePricesTariffsUseCase: CalculatePricesTariffsUseCase,
    memoryCache: MemoryCache,
    args: Bundle?
) : BaseViewModel() {

    private val mutableCategories = MutableLiveData<List<TariffCategory>>()
    val categories: LiveData<List<TariffCategory>> = mutableCategories

    private val mutableCategoryItems = MutableLiveData<Pair<TariffCategory?, List<TariffItem>>>()
    val categoryItems: LiveData<Pair<TariffCategory?, List<TariffItem>>> = mutableCategoryItems

    private val mutableTariffs = MutableLiveData<List<Tariff>>()
    val tariffs: LiveData<List<Tariff>> = mutableTariffs

    /**
     * A null order turns calculatePricesAndDeliveryTime into a no-op, so items show no computed
     * prices or delivery times.
     */
    private val order: OrderDetails? = memoryCache.get("ORDER_OBJECT") as OrderDetails?
    private val categoryCode: String? = args?.getString("categoryCode")
    /**
     * A missing Bundle or key counts as false, for this flag and the next.
     */
    private val tariffInfoEnabled = args?.getBoolean("tariffInfoEnabled", false) ?: false
    private val showTariffCategories = args?.getBoolean("extraShowTariffCategories", false) ?: false
    /**
     * Keyed by tariff classId as text, matching the lookups in updateItems; filled asynchronously
     * and not cleared when the category changes.
     */
    private val prices = mutableMapOf<String, String>()
    private val deliveryTimes = mutableMapOf<String, Int>()
    /**
     * The initial selection may hold ids from other categories; getSelectedTariffs and the count
     * in onTariffSelected ignore those.
     */
    private val selectedTariffIds: MutableSet<Int> = mutableSetOf<Int>().apply {
        addAll(args?.getIntegerArrayList("selectedTariffs") ?: emptyList())
    }

    /**
     * Declared before the init block so it is set when updateItems first reads it; a property
     * initializer placed after init would still be null there.
     */
    private var selectedCategory: TariffCategory? = tariffsInteractor.findCarrierByCategory(categoryCode)

    init {
        mutableCategories.setValue(
            if (showTariffCategories)
                tariffsInteractor.getCarrierTariffs(-1)
            else
                emptyList<TariffCategory>()
        )
        updateItems()
        calculatePricesAndDeliveryTime()
    }

    private fun calculatePricesAndDeliveryTime() {
        if (order == null) {
            return
        }

        // A null view skips the whole calculation, and no coroutine is launched.
        val orderView = order.createView(context) ?: return
        launch {
            val extras = orderView.extras ?: emptyMap()
            // Collects the class ids of the carrier found for the order's first tariff id, or an
            // empty list when nothing is found.
            val selectedTariffsIds = tariffsInteractor.findCarrierById(order.tariffIds?.firstOrNull())
                ?.tariffs
                ?.map { it.classId }
                .orEmpty()
            val tariffsResponse = calculatePricesTariffsUseCase.calculate(extras, selectedTariffsIds)
            tariffsResponse.forEach {
                prices[it.key] = it.price
            }

            // Reads selectedCategory when this line runs, so a category picked during the price
            // call is used here.
            val deliveryTimeResponse = getTariffCategoryDeliveryTimeUseCase.invoke(selectedCategory, order.route.firstOrNull())
            deliveryTimeResponse?.forEach {
                deliveryTimes[it.classId.toString()] = it.deliveryTime
            }

            // Uses postValue inside updateItems, so this rebuild is valid off the main thread.
            updateItems()
        }
    }

    /**
     * Keeps only the ids in the current category. For example, the selection {5, 9} in a category
     * holding only 5 gives [5].
     */
    private fun getSelectedTariffs(): List<Tariff> {
        val tariffsIds = selectedTariffIds
            .filter { selectedCategory?.hasTariff(it) == true }
            .toList()
        return tariffsInteractor.getTariffsByIds(tariffsIds)
    }

    private fun updateItems() {
        val category = selectedCategory
        // With no category, an empty list is posted together with null.
        val items = (category?.tariffs ?: emptyList()).map { tariff ->
            TariffItem(
                tariff.classId,
                selectedCategory?.code ?: "",
                tariff.name,
                tariff.description,
                prices[tariff.classId.toString()],
                tariff.minPrice,
                deliveryTimes[tariff.classId.toString()],
                selectedTariffIds.contains(tariff.classId),
                selectedCategory?.multiTariffsEnabled ?: false,
                tariffInfoEnabled,
                tariff.isNewTariff
            )
        }
        mutableCategoryItems.postValue(category to items)
    }

    /**
     * Logs analytics first, then publishes to tariffs.
     */
    fun submitSelectedTariffs() {
        val tariffs = getSelectedTariffs()
        tariffsAnalytics.showTariffs(tariffs)
        mutableTariffs.postValue(tariffs.toList())
    }

    /**
     * Selected ids survive a category switch and only take effect again when their category is
     * active.
     */
    fun onCategorySelected(category: TariffCategory?) {
        this.selectedCategory = category
        updateItems()
        calculatePricesAndDeliveryTime()
    }

    fun onTariffSelected(item: TariffItem) {
        // Single-choice categories keep only the tapped tariff
        if (selectedCategory?.multiTariffsEnabled != true) {
            selectedTariffIds.clear()
        }

        // A tapped tariff that was already selected is deselected only if another one stays selected
        if (!selectedTariffIds.add(item.id) && selectedTariffIds.count { selectedCategory?.hasTariff(it) == true } > 1) {
            selectedTariffIds.remove(item.id)
        }

        val tariffs = getSelectedTariffs()
        tariffsAnalytics.showTariffSelection(item.id, item.isMultiple, tariffs.map { it.classId })
        updateItems()

        // Single-choice taps publish at once, while multi-choice waits for submitSelectedTariffs.
        if (!item.isMultiple) {
            mutableTariffs.postValue(tariffs.toList())
        }
    }
}
