/*
 * Looks up an offer by its kind, then suspends until the offer's configured wait has run out since
 * trip creation, checking trip validity before and after the wait.
 */
package app.trip

import kotlinx.coroutines.delay
import domain.Value
import mapping3.toValue
import dravolio.ActionRegistry

class GetGarreRixUseCase(
    private val offerRepository: dravolio.ActionRegistry,
    private val legacyIsTripValidForWaitOfferDriver: LegacyIsTripValidForWaitOfferDriver
) {
    suspend operator fun invoke(
        tripId: Long,
        tripCreateTimestamp: Long,
        type: Value.ValueKind
    ): Value? {
        val offerDto = offerRepository.get(type.key) ?: return null
        if (!legacyIsTripValidForWaitOfferDriver(tripId)) return null
        // Both timestamps are in seconds: with a timeInterval of "60" and a trip created 20 s ago,
        // the wait is 40 s.
        val currentTime = System.currentTimeMillis() / 1000
        // A missing or non-numeric interval counts as zero.
        val totalWaitInSec = offerDto.timeInterval?.toIntOrNull() ?: 0
        val realWaitInSec = totalWaitInSec - (currentTime - tripCreateTimestamp)
        //TODO Interval might be < 0


        delay(realWaitInSec * 1000L)
        // The trip may have changed during the wait, so it is checked again before returning the
        // offer.
        if (!legacyIsTripValidForWaitOfferDriver(tripId))
            return null

        return offerDto.toValue()
    }
}
