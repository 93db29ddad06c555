/*
 * Loads the carriers of the first selected tariff on the IO dispatcher at creation and publishes
 * them. Then, if canCalculate is set, it prices those carriers for the cached order and publishes
 * the results keyed by each result's key. Both use postValue because they are produced off the
 * main thread.
 */
package tariffs.carriers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.calculate.CalculatePricesCarriersUseCase
import app.trips2.TariffsInteractor
import domain.model.HeaderModel
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderDetails
import cache.MemoryCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarriersPanelViewModel(
  private val context: Context,
  private val tariffsInteractor: TariffsInteractor,
  private val memoryCache: MemoryCache,
  private val calculatePricesCarriersUseCase: CalculatePricesCarriersUseCase,
  selectedTariffIds: List<Int>,
  canCalculate: Boolean
) : BaseViewModel() {

  private val _carriers = MutableLiveData<List<Carrier>>()
  val carriers: LiveData<List<Carrier>> = _carriers

  private val _prices = MutableLiveData<Map<String, HeaderModel>>()
  val prices: LiveData<Map<String, HeaderModel>> = _prices

  init {
    launch(Dispatchers.IO) {
      val tariff = tariffsInteractor.getTariffsByIds(selectedTariffIds).firstOrNull()
      // An unknown id or an empty id list publishes an empty list rather than nothing.
      _carriers.postValue(tariff?.carriers ?: emptyList())

      if (canCalculate) {
        calculatePrices(selectedTariffIds)
      }
    }
  }

  private suspend fun calculatePrices(selectedTariffIds: List<Int>) {
    val orderDetails = memoryCache["ORDER_OBJECT"] as OrderDetails?
    val extraManager = orderDetails?.createView(context) ?: return
    // Only the first id is sent, wrapped in a list; with no ids it becomes a list holding null.
    extraManager.extras?.put("tariffs", listOf(selectedTariffIds.firstOrNull()))
    val calculatePricesCarriers =
      calculatePricesCarriersUseCase.calculate(
        params = extraManager.extras ?: emptyMap()
      )

    // An empty result keeps any earlier prices instead of posting an empty map.
    if (calculatePricesCarriers.isNotEmpty()) {
      _prices.postValue(calculatePricesCarriers.associateBy { it.key })
    }
  }
}
