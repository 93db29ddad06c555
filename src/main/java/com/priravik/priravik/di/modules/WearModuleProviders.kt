/*
 * Supplies wear-side dependencies: a MobileCellHelper built from a Context, and one
 * WearTripGateway that wraps a whole set of gateways. Commands go to each member in the set's
 * iteration order. Boolean queries return true as soon as any member reports true.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.feature.wear.models.WearTrip
import com.priravik.tools.MobileCellHelper
import app.wear.WearActionReceiver
import app.wear.WearTripGateway

object WearModuleProviders {

    fun provideMobileCellHelper(context: Context): MobileCellHelper {
        return MobileCellHelper(context)
    }

    // Объединяет несколько Wear-менеджеров в один, пересылая вызовы каждому из них
    fun provideWearManager(managers: Set<WearTripGateway>): WearTripGateway {
        return WearManagerFanOut(managers)
    }

    /**
     * With an empty set, every command does nothing and every query returns false.
     */
    private class WearManagerFanOut(
        private val managers: Set<WearTripGateway>
    ) : WearTripGateway {

        override fun sendTrips(trips: List<WearTrip>) {
            // Every manager receives the same list reference.
            managers.forEach { it.sendTrips(trips) }
        }

        override suspend fun isWearConnected(): Boolean {
            // any stops at the first true, so the managers after it are not asked.
            return managers.any { it.isWearConnected() }
        }

        override suspend fun syncTrips() {
            // Each suspending call finishes before the next starts, so syncs run one after
            // another; an exception from one skips the rest.
            managers.forEach { it.syncTrips() }
        }

        override suspend fun addMessageReceiver(messageReceiver: WearActionReceiver) {
            managers.forEach { it.addMessageReceiver(messageReceiver) }
        }

        override suspend fun removeMessageReceiver(messageReceiver: WearActionReceiver) {
            managers.forEach { it.removeMessageReceiver(messageReceiver) }
        }

        override suspend fun hasPairedDevice(): Boolean {
            return managers.any { it.hasPairedDevice() }
        }
    }
}
