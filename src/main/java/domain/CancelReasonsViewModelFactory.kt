package domain

import android.os.Bundle
import app.strings.StringManager
import app.trip.GetTripCancelReasonsUseCase
import app.trip.LegacyIsTripValidForWaitOfferDriver
import app.trips2.TripsRepository
import buildconfig.BuildConfiguration
import com.priravik.priravik.feature.trip.cancel.CancelReasonsViewModel

/** Builds the cancel reasons panel's view model for the panel's arguments (the trip and whether the cancel is forced). */
class CancelReasonsViewModelFactory(
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val tripsRepository: TripsRepository,
    private val legacyIsTripValidForWaitOfferDriver: LegacyIsTripValidForWaitOfferDriver,
    private val getTripCancelReasonsUseCase: GetTripCancelReasonsUseCase
) {
    fun create(arguments: Bundle?): CancelReasonsViewModel = CancelReasonsViewModel(
        buildConfiguration, stringManager, tripsRepository, legacyIsTripValidForWaitOfferDriver,
        getTripCancelReasonsUseCase, arguments
    )
}
