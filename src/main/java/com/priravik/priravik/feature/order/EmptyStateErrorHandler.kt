package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.FlowCollector

/**
 * EmptyStateErrorHandler - Handles errors during deeplink processing.
 *
 * Errors are ignored and nothing is emitted.
 */
class EmptyStateErrorHandler {

    /**
     * Nothing is emitted, so downstream receives no deeplink for the failure.
     */
    suspend operator fun invoke(
        collector: FlowCollector<OrderDeeplink>,
        error: Throwable
    ) {
        // Nothing to do: the error is ignored
    }
}
