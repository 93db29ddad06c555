package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.OrderDeeplink
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * OrderFlowFilter - Filters out null and initial-state deeplinks from the deeplink flow.
 */
class OrderFlowFilter(
    private val source: Flow<OrderDeeplink?>
) : Flow<OrderDeeplink> {

    override suspend fun collect(collector: FlowCollector<OrderDeeplink>) {
        // Each collect starts a fresh collection of source, filtering every emission through the
        // wrapper.
        source.collect(OrderFilterCollector(collector))
    }
}
