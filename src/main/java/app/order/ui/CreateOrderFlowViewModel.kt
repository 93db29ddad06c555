/*
 * Watches the order flow and publishes whether an agreement notice is required. The flag is true
 * only when a tariff that needs rent agreement is among the order's selected tariff ids and the
 * boolean system parameter for it is on. Each emitted order recomputes the flag, and repeated
 * equal values are filtered out before observers see them. An error in the flow resets the flag to
 * false, logs the error and ends collection, so no later orders are processed.
 */
package app.order.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.logging3.logSevereError
import app.settings2.BooleanParameters
import app.trips2.OrderInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OrderRequest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CreateOrderFlowViewModel constructor(
        orderInteractor: OrderInteractor,
        private val getBooleanSystemParameterUseCase: BooleanParameters
) : BaseViewModel() {

    private val agreementRequired = MutableLiveData(false)
    val agreementRequiredData: LiveData<Boolean> = agreementRequired.distinctUntilChanged()

    init {
        orderInteractor.orderFlow.onEach {
            updateCreateOrderFlow(it)
        }.catch {
            agreementRequired.postValue(false)
            logSevereError(it)
        }
            .launchIn(this)
    }

    private fun updateCreateOrderFlow(order: OrderRequest) {
        val tariffIds = order.getTariffIdsOrEmpty()
        // A null tariffs list makes this null, so the flag becomes false. Tariffs are matched by
        // classId against the order's tariff ids.
        val rentTariffWithAgreement = order.tariffs?.firstOrNull { it.isRentAgree() && tariffIds.contains(it.classId) }
        val value = if (rentTariffWithAgreement != null) {
            getBooleanSystemParameterUseCase.getBoolean("AGREEMENT_UNDER_CREATE_ORDER_BUTTON", false)
        } else {
            false
        }
        agreementRequired.postValue(value)
    }
}
