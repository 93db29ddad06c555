/*
 * Collects selection tags and, on each emission, re-dispatches the coordinator's selected tariff
 * category to the fragment.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.flow.FlowCollector
import validation.OrderValidator

internal class CarSelectionCollector(
    private val fragment: OrderPanelFragment,
) : FlowCollector<String?> {

    // Re-applies the selected category only when it is the car category.
    override suspend fun emit(tag: String?) {
        val dataset = fragment.coordinator.tariffsDataset.value
        val currentCategory = dataset?.selectedCategory
        // Nothing is dispatched when the dataset is missing or the order state is blocking.
        if (!OrderValidator.hasBlockingState(fragment.orderState()) &&
            currentCategory?.code == "CAR"
        ) {
            fragment.dispatchDataset(currentCategory)
        }
    }
}
