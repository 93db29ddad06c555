package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * InitErrorHandler - Handles errors of the order request flow.
 *
 * Errors are ignored.
 */
class InitErrorHandler {

    /**
     * Emits nothing to the collector, so no fallback request follows an error.
     */
    suspend operator fun invoke(
        collector: FlowCollector<OrderRequest>,
        error: Throwable
    ) {
        // Nothing to do: the error is ignored
    }
}
