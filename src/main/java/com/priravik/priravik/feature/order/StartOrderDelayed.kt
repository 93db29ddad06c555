package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the active state's delay (plus an offset when positive),
 * then resets the order panel, the order request state and the order job.
 */
class StartOrderDelayed(
    private val activeState: OrderScreenState.ActiveOrderScreenState,
    private val viewModel: OrderPanelViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val retryDelay = activeState.retryDelay
        // A positive delay gets one extra second, e.g. 3000 becomes 4000 ms; zero or negative
        // stays as is.
        val delayMillis = if (retryDelay > 0L) retryDelay + RETRY_OFFSET else retryDelay

        // Returns at once for zero or negative values.
        delay(delayMillis)

        // If the wait is cancelled, none of the resets below run.
        viewModel.orderPanel.onOrderCreated()
        viewModel.orderRequestState.resetRequest()

        // Reset order job to allow new operations
        viewModel.orderJob.reset()
    }

    private companion object {
        const val RETRY_OFFSET = 1000L
    }
}
