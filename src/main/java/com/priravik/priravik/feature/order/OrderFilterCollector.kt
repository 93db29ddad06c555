package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.FlowCollector

/**
 * OrderFilterCollector - Filter out initial deeplink.
 *
 * Only allows non-null, non-initial deeplinks through.
 */
class OrderFilterCollector(
    private val collector: FlowCollector<OrderDeeplink>
) : FlowCollector<OrderDeeplink?> {

    /**
     * Null and initial-state values are dropped silently, so downstream never receives a null.
     */
    override suspend fun emit(value: OrderDeeplink?) {
        // Only allow non-initial deeplinks through
        if (value != null && !value.isInitialState) {
            collector.emit(value)
        }
    }
}
