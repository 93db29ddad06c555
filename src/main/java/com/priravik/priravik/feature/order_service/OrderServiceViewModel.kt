/*
 * Filters a stream of order deeplinks and runs the order-service screen's view model on top of the
 * order panel. FilteredFlow wraps a source flow and sends each value through FilteredCollector,
 * which keeps back null and initial-state deeplinks. OrderServiceViewModel forwards most calls to
 * OrderPanelViewModel or OrderInteractor. Its own logic keeps selectedPaymentLive in step with the
 * order flow once init has run, and decides whether to track the first route point or to reload
 * the order. Deeplink steps stop the pending address job and tracking before they apply settings.
 */
package com.priravik.priravik.feature.order_service

import android.content.Context
import android.os.Looper
import app.applinks.AppUtils
import mappers.toModel
import app.mapping3.toModel as toRouteAddressModel
import model.PaymentMethod
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.PanelState
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.bankcard2.PaymentMethodUi
import app.linkitems.Result
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.PromptChecker
import app.webview2.WebViewDataset
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.order.OrderPanelViewModel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.TimePicker
import debugconfig.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import session.TrackingSession
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import state.ViewState

// Passes on only deeplinks that are present and not in their initial state
class FilteredCollector(private val targetFlow: FlowCollector<OrderDeeplink>) : FlowCollector<OrderDeeplink?> {

    override suspend fun emit(value: OrderDeeplink?) {
        // Returning without a downstream emit drops the value quietly, and collection goes on with
        // the next upstream value.
        if (value == null || value.isInitialState) {
            return
        }
        targetFlow.emit(value)
    }

}

/**
 * Each collect starts a new collection of sourceFlow and wraps the caller's collector, so the
 * caller never receives a null or initial-state deeplink.
 */
class FilteredFlow(private val sourceFlow: Flow<OrderDeeplink?>) : Flow<OrderDeeplink> {

    override suspend fun collect(collector: FlowCollector<OrderDeeplink>) {
        sourceFlow.collect(FilteredCollector(collector))
    }

}

class OrderFlowErrorHandler {
    operator suspend fun invoke(flowCollector: FlowCollector<OrderDeeplink>, error: Throwable) {
    }
}

class FlowErrorHandler {
    operator suspend fun invoke(flowCollector: FlowCollector<OrderRequest>, error: Throwable) {
    }
}


class LifecycleEventErrorHandler {
    suspend operator fun invoke(flowCollector: FlowCollector<ViewState>, error: Throwable) {
    }
}

/**
 * The order-service screen's model (delivery and purchase tariffs): the order panel's machinery
 * ([OrderPanelViewModel] over the order interactor) does the route, price, payment and creation.
 */
class OrderServiceViewModel(
    private val orderPanel: OrderPanelViewModel,
    private val authInteractor: AuthInteractor,
    private val orderInteractor: OrderInteractor,
    private val belroMexManager: TrackingSession,
    private val orderDeeplinkInteractor: PromptChecker,
    private val debugManager: EventLogger,
) : BaseViewModel(), DefaultLifecycleObserver {

    /**
     * Read only through its current value, in OrderUpdateCollector and FirstAddressCoroutine, and
     * not collected from this property.
     */
    private val orderRequestFlow = orderInteractor.orderFlow

    /**
     * Holds the job from the latest initAddressJob call so that InitStepCoroutine can cancel it. A
     * later call replaces the reference.
     */
    private var addressJob: Job? = null

    /**
     * Set only by OrderUpdateCollector from the order's payment method; setSelectedPaymentMethod
     * goes to the panel and does not write it directly.
     */
    val selectedPaymentLive = MutableLiveData<PaymentMethodUi?>()

    /**
     * This class only clears it, to null, in the else branch of FirstAddressCoroutine.
     */
    private val firstAddressLive = MutableLiveData<app.place.RouteAddress?>()

    val isAuthorized: LiveData<Boolean> = orderPanel.isAuthorized

    val calculateWarning = orderPanel.calculateDataset

    val createOrderDenied: LiveData<Boolean> = orderPanel.isOrderDenied

    // The screen is busy while an order is being created
    val loadingLive: LiveData<Boolean> = orderPanel.screenState.map { it == OrderScreenState.LoadingScreenState }

    /**
     * Shows that a price calculation is in progress, which is separate from loadingLive.
     */
    fun getCalculationLoadingLive(): LiveData<Boolean> = orderPanel.isCalculating

    val screenState: LiveData<OrderScreenState> = orderPanel.screenState

    val panelState: LiveData<PanelState?> = orderPanel.panelState

    val fromPointChangeConfirmation: LiveData<String> = orderPanel.fromPointChangeConfirmation

    fun createOrderDataProvider() = orderPanel.createOrderDataProvider()

    fun editingPointIndex(): Int = orderPanel.editingPointIndex()

    suspend fun onRoutePointChanged(position: Int, point: app.place.RouteAddress) = orderPanel.onRoutePointChanged(position, point)

    /**
     * Call this before relying on selectedPaymentLive. The collection runs in the caller's scope,
     * so it stops when that scope is cancelled.
     */
    fun init(context: Context, scope: CoroutineScope) {
        orderPanel.init(context, scope)
        // Each order update republishes its payment method
        orderInteractor.orderFlow.onEach { OrderUpdateCollector()(emptyList()) }.launchIn(scope)
    }

    suspend fun loadOrderForContext(context: Context) = orderPanel.reloadOrder(context)

    /**
     * The request argument is not read, so this reloads the same way as loadOrderForContext.
     */
    private suspend fun postTariffsAndRouteEntry(context: Context, request: OrderRequest) = orderPanel.reloadOrder(context)

    fun calculate() = orderPanel.calculate()

    suspend fun createOrder(skipRequiredProfile: Boolean = false, skipMiveTec: Boolean = false) =
        orderPanel.createOrder(skipRequiredProfile, skipMiveTec)

    suspend fun handlePaymentData(paymentData: PaymentData?) = orderPanel.onGooglePayResult(paymentData)

    fun resetOrder() = orderInteractor.resetOrder()

    /**
     * Recalculates straight after adding the option so the shown price includes it.
     */
    fun selectOption(option: Option) {
        orderInteractor.addOption(option)
        calculate()
    }

    /**
     * listOfNotNull turns a null tariff into an empty list. For example, selectTariff(null) sets
     * no tariffs and keeps the current carrier.
     */
    suspend fun selectTariff(tariff: Tariff?) {
        orderInteractor.setTariff(listOfNotNull(tariff), orderInteractor.order.carrier)
        calculate()
    }

    fun setOtherPhone(phone: String?) = orderInteractor.setPhone(phone)

    // The delivery's contact (its name and phone)
    fun setContact(name: String?, phone: String?) = orderInteractor.setContact(name, phone)

    // The rider agrees to place another order beside an active one
    fun setAccepted(accepted: Boolean) = orderInteractor.setTermsAccepted(accepted)

    fun setSelectedOptions(options: List<Option>) = orderPanel.setOptions(options)

    suspend fun updateAdditionalOptions() = orderPanel.updateAdditionalOptions()

    fun createAdditionalOptionsIntent(fragment: Fragment) = orderPanel.createAdditionalOptionsIntent(fragment)

    fun createDeniedOrderPanel(callbacks: DeniedCreateOrderPanel.CallCenterCallback) =
        orderPanel.createOrderPanel(OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity, callbacks)

    /**
     * Runs the first-address check in the background and keeps its Job for later cancellation.
     */
    fun initAddressJob(context: Context) {
        addressJob = launch { FirstAddressCoroutine()(context) }
    }

    // Stores the comment and waits until it is applied
    suspend fun awaitAddressJob(text: String?) = orderPanel.setComment(text)

    /**
     * Runs the same check as initAddressJob but suspends the caller. It is not stored in
     * addressJob, so InitStepCoroutine cannot cancel it.
     */
    suspend fun tryToChangeFirstAddressEntry(context: Context) = FirstAddressCoroutine()(context)

    fun createPaymentMethodsPanel(callbacks: PaymentMethodsPanel.Callbacks?) = orderPanel.createPaymentMethodsPanel(callbacks)

    fun setSelectedPaymentMethod(method: PaymentMethodUi?) = orderPanel.selectPaymentMethod(method)

    fun createTimePicker(callbacks: TimePicker.Callback?) = orderPanel.timePicker(callbacks)

    fun setScheduledTime(start: Calendar, date: Date?) = orderPanel.onTimeSelected(start, date)

    suspend fun tryOpenAgreement(context: Context) = orderPanel.tryOpenAgreement(context)

    suspend fun openMarketplace(category: TariffCategory?): Result<WebViewDataset> = orderPanel.openMarketplace(category)

    override fun onStop(owner: LifecycleOwner) = orderPanel.onStop()

    inner class OrderUpdateCollector {

        // paymentMethods is not read. The value comes from the order's current payment method, and
        // a missing method publishes null.
        operator suspend fun invoke(paymentMethods: List<PaymentMethod>) {
            val request = orderRequestFlow.value
            val selectedPayment = request.paymentMethod
            val newPayment = selectedPayment?.toModel()
            // LiveData.setValue is allowed only on the main thread. Other threads use postValue,
            // which delivers later and keeps only the last of several quick posts.
            if (Looper.getMainLooper().isCurrentThread) {
                selectedPaymentLive.value = newPayment
            } else {
                selectedPaymentLive.postValue(newPayment)
            }
        }
    }


    inner class FirstAddressCoroutine {
        suspend operator fun invoke(context: Context) {
            // All five checks must pass: fine-location permission, location enabled, no active job
            // (null counts as none), no login required, and the route point at the current step
            // index still empty. The index is 0 when there is no step info.
            if (AppUtils.hasFineLocationPermission(context) &&
                AppUtils.isLocationEnabled(context, debugManager) &&
                authInteractor.getActiveJob()?.isActive != true &&
                !authInteractor.isLoginRequired() &&
                !orderInteractor.isPointFilled(orderInteractor.getStepInfo()?.first ?: 0)
            ) {
                val request = orderRequestFlow.value
                // getOrNull gives null when the step index is past the end of the route, and
                // update then receives null.
                val firstAddress = request.route.getOrNull(orderInteractor.getStepInfo()?.first ?: 0)
                belroMexManager.update(firstAddress?.toRouteAddressModel())
            } else {
                // The fallback stops tracking, clears the first address and reloads the order
                // through the panel.
                belroMexManager.cancel()
                if (Looper.getMainLooper().isCurrentThread) {
                    firstAddressLive.value = null
                } else {
                    firstAddressLive.postValue(null)
                }
                postTariffsAndRouteEntry(context, orderRequestFlow.value)
            }
        }
    }


    inner class InitStepCoroutine {
        suspend operator fun invoke(scope: CoroutineScope, context: Context, result: OrderDeeplink) {
            // Stops the background first-address job and location tracking before the deeplink's
            // settings are checked.
            addressJob?.cancel()
            belroMexManager.cancel()
            // Recalculates only when checkSettings reports success.
            if (orderDeeplinkInteractor.checkSettings(context, result)) {
                calculate()
            }
        }
    }

    inner class OrderCreatingDelayCoroutine {
        suspend operator fun invoke(activeState: OrderScreenState.ActiveOrderScreenState) {
            // A positive delay waits one extra second; for example, 2000 ms becomes 3000 ms. Zero
            // or a negative value skips the wait, and the order is cleared and tracking reset in
            // both cases.
            val delay: Long = activeState.retryDelay
            if (delay > 0) {
                kotlinx.coroutines.delay(delay + 1000L)
            }
            orderInteractor.clearOrder()
            belroMexManager.reset()
        }
    }
}
