/*
 * Loads parcel-delivery tariffs for an order's route, prices them and publishes them as list rows.
 * It also keeps the chosen tariff in MemoryCache under "ParcelDeliveryTariff". Subclasses supply
 * the order data. checkParcelDelivery reloads only when the route or the date value differs from
 * the last snapshot. It clears everything when the order is not intercity or has no courier tariff
 * type. selectTariff works on tariffs that checkParcelDelivery has already loaded.
 */
package elmeren

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cache.MemoryCache
import app.calculate.CalculatePricesTariffsUseCase
import dates.DateFormats
import app.location.RouteAddressDto
import app.location.isSameAs
import app.trips2.TariffsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Tariff
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class ParcelDeliveryTariffViewModel(
    private val tariffsInteractor: TariffsInteractor,
    private val calculatePricesTariffsUseCase: CalculatePricesTariffsUseCase,
    private val memoryCache: MemoryCache
) : BaseViewModel() {

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    private val mutableTariffItems = MutableLiveData<List<ParcelDeliveryTariffItem>>()
    val tariffItems: LiveData<List<ParcelDeliveryTariffItem>> = mutableTariffItems

    /**
     * These are the snapshots that the change checks compare against. clearState resets only the
     * route snapshot.
     */
    private var lastOrderNumber: String? = null
    private var lastTariffs: List<RouteAddressDto> = listOf()

    private var selectedCode: String = ""

    private var tariffs: List<Tariff> = listOf()
    /**
     * Holds the calculated price text keyed by tariff classId. It is refilled on each load.
     */
    private var tariffNamesById: Map<Int, String> = mapOf()

    /**
     * Each new load or clear cancels this job, so only the latest request writes state.
     */
    private var checkJob: Job? = null

    protected abstract fun buildOrderParams(context: Context): MutableMap<String, Any?>

    protected abstract fun getOrderNumber(): String?

    protected abstract fun getOrderTariffs(): List<RouteAddressDto>

    protected abstract fun getTariffTypes(): List<Tariff>

    fun checkParcelDelivery(isIntercity: Boolean, context: Context) {
        if (isIntercity && getTariffTypes().any { it.isCourier }) {
            // The non-short-circuit or makes both checks run on every call, so both snapshots are
            // updated even when the first check already reports a change.
            if (hasTariffsChanged() or hasOrderChanged()) {
                mutableLoading.value = true
                checkJob?.cancel()
                checkJob = launch {
                    tariffs = tariffsInteractor.loadTariffsForRoute(
                        route = getOrderTariffs(),
                        tariffId = getTariffTypes().firstOrNull()?.classId,
                        date = formatOrderDate()
                    )
                    if (tariffs.isEmpty()) {
                        clearState()
                    } else {
                        // Drop a selection that is no longer offered
                        if (tariffs.none { tariff -> tariff.code == selectedCode }) {
                            selectedCode = ""
                        }
                        // With no selection, the cache holds a pair of true and a null tariff
                        // rather than no entry.
                        if (selectedCode.isBlank()) {
                            memoryCache.put(
                                "ParcelDeliveryTariff",
                                true to null
                            )
                        }
                        val orderParams = buildOrderParams(context)
                        orderParams["tariffTypes"] = tariffs
                        tariffNamesById = calculatePricesTariffsUseCase.calculate(
                            orderParams,
                            tariffs.map { it.classId }
                        ).associate { it.key.toInt() to it.price }
                        publishTariffItems()
                        mutableLoading.postValue(false)
                    }
                }
            }
        } else {
            checkJob?.cancel()
            checkJob = null
            clearState()
        }
    }

    /**
     * Returns whether the code differs from the previous selection. A non-blank code must match a
     * loaded tariff's code, because first throws otherwise. A blank code removes the cache entry.
     */
    fun selectTariff(code: String): Boolean {
        val isTariffChanged = code != selectedCode
        selectedCode = code
        if (code.isBlank()) {
            memoryCache.remove("ParcelDeliveryTariff")
        } else {
            memoryCache.put(
                "ParcelDeliveryTariff",
                true to tariffs.first { tariff -> tariff.code == code }
            )
        }
        publishTariffItems()
        return isTariffChanged
    }

    private fun clearState() {
        selectedCode = ""
        tariffs = listOf()
        lastTariffs = listOf()

        mutableTariffItems.value = listOf()
        mutableLoading.value = false

        memoryCache.remove("ParcelDeliveryTariff")
    }

    /**
     * A null, unparseable or unformattable date value gives null instead of throwing.
     */
    private fun formatOrderDate(): String? =
        runCatching { DateFormats.dateFormat().parse(getOrderNumber() ?: "") }
            .getOrNull()
            ?.let {
                runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(it) }
                    .getOrNull()
            }

    /**
     * Returns true and stores the new value whenever it differs from the snapshot. This includes
     * the first call with a non-null value, since the snapshot starts as null.
     */
    private fun hasOrderChanged(): Boolean =
        getOrderNumber().let { tempOrderNumber ->
            if (tempOrderNumber != lastOrderNumber) {
                lastOrderNumber = tempOrderNumber
                true
            } else {
                false
            }
        }

    /**
     * Compares sizes first, then elements by index with isSameAs. The first difference replaces
     * the snapshot. For example, snapshot [A, B] against [A, C] returns true at index 1, while two
     * empty lists return false.
     */
    private fun hasTariffsChanged(): Boolean =
        getOrderTariffs().let { tempTariffs ->
            when {
                lastTariffs.size != tempTariffs.size -> {
                    lastTariffs = tempTariffs
                    true
                }

                else -> {
                    lastTariffs.forEachIndexed { index, element ->
                        if (!element.isSameAs(tempTariffs.getOrNull(index))) {
                            lastTariffs = tempTariffs
                            return true
                        }
                    }
                    false
                }
            }
        }

    /**
     * A row's price is the calculated value for its classId, else minPrice, else empty. A row is
     * selected only when its code equals selectedCode.
     */
    private fun publishTariffItems() {
        mutableTariffItems.postValue(tariffs.map { tariff ->
            ParcelDeliveryTariffItem(
                name = tariff.name,
                description = tariff.description ?: "",
                price = tariffNamesById[tariff.classId] ?: tariff.minPrice ?: "",
                isSelected = selectedCode == tariff.code,
                code = tariff.code ?: ""
            )
        })
    }
}
