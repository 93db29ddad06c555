/*
 * Suspend block that hands the given tariffs to the fragment's coordinator for loading, using the
 * fragment's context.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.CarTariff

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class ArlExtendedTariffSelect(
    private val fragment: OrderPanelFragment,
    private val tariffs: ArrayList<CarTariff>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val coordinator = OrderPanelFragment.getCoordinator(fragment)
        // requireContext throws if the fragment is not attached to a context when the block runs.
        val context = fragment.requireContext()
        // The last argument is left at its default value
        coordinator.loadTariffs(context, tariffs, null)
    }
}
