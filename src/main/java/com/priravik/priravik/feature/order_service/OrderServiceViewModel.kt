package com.priravik.priravik.feature.order_service

import android.content.Context
import android.os.Looper
import app.applinks.AppUtils
import app.mapping2.toModel
import app.mapping3.toModel as toRouteAddressModel
import model.PaymentMethod
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.OrderScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import state.ViewState

// Passes on only deeplinks that are present and not in their initial state
class FilteredCollector(private val targetFlow: FlowCollector<OrderDeeplink>) : FlowCollector<OrderDeeplink?> {

    override suspend fun emit(value: OrderDeeplink?) {
        // Null and initial-state deeplinks are dropped, so downstream collectors only see real
        // deeplinks.
        if (value == null || value.isInitialState) {
            return
        }
        targetFlow.emit(value)
    }

}

class FilteredFlow(private val sourceFlow: Flow<OrderDeeplink?>) : Flow<OrderDeeplink> {

    override suspend fun collect(collector: FlowCollector<OrderDeeplink>) {
        sourceFlow.collect(FilteredCollector(collector))
    }

}

inner class OrderUpdateCollector {

    operator suspend fun invoke(paymentMethods: List<PaymentMethod>) {
        val request = orderRequestFlow.value
        val selectedPayment = request.paymentMethod
        val newPayment = selectedPayment?.toModel()
        // setValue is only allowed on the main thread, so other threads must go through postValue.
        // postValue applies the value later on the main thread.
        if (Looper.getMainLooper().isCurrentThread) {
            selectedPaymentLive.value = newPayment
        } else {
            selectedPaymentLive.postValue(newPayment)
        }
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


inner class FirstAddressCoroutine {
    suspend operator fun invoke(context: Context) {
        if (AppUtils.hasFineLocationPermission(context) &&
            AppUtils.isLocationEnabled(context, debugManager) &&
            authInteractor.getUser()?.isActive != true &&
            !authInteractor.isLoginRequired() &&
            orderInteractor.hasFirstAddress()
        ) {
            val request = orderRequestFlow.value
            // getOrNull turns an out-of-range index into null instead of throwing, and update then
            // gets null.
            val firstAddress = request.routePoints.getOrNull(orderInteractor.firstAddressIndex())
            belroMexManager.update(firstAddress?.toRouteAddressModel())
        } else {
            belroMexManager.cancel()
            if (Looper.getMainLooper().isCurrentThread) {
                firstAddressLive.value = null
            } else {
                firstAddressLive.postValue(null)
            }
            // Tariffs and route still get posted when no first address is suggested.
            postTariffsAndRouteEntry(context, orderRequestFlow.value)
        }
    }
}


class LifecycleEventErrorHandler {
    suspend operator fun invoke(flowCollector: FlowCollector<ViewState>, error: Throwable) {
    }
}

inner class InitStepCoroutine {
    suspend operator fun invoke(scope: CoroutineScope, context: Context, result: OrderDeeplink) {
        // Pending address work is cancelled before the deeplink settings are applied, so an older
        // suggestion cannot overwrite them.
        addressJob?.cancel()
        belroMexManager.cancel()
        if (orderDeeplinkInteractor.checkSettings(context, result)) {
            calculate()
        }
    }
}

inner class OrderCreatingDelayCoroutine {
    suspend operator fun invoke(activeState: OrderScreenState.ActiveOrderScreenState) {
        val delay: Long = activeState.retryDelay
        if (delay > 0) {
            // Waits one second past the retry delay, so a retryDelay of 2000 ms gives a 3000 ms
            // pause. A delay of zero or less clears at once.
            kotlinx.coroutines.delay(delay + 1000L)
        }
        orderInteractor.clear()
        belroMexManager.reset()
    }
}
