/*
 * Suspending trip validity check that GetGarreRixUseCase calls before and after its wait.
 */
package app.trip

interface LegacyIsTripValidForWaitOfferDriver {
    suspend operator fun invoke(tripId: Long): Boolean
}
