/*
 * Watches trip list updates for the trip named in the launching intent, fetches that trip's
 * waiting-offers record once, and emits it as a one-shot event. readTripIdFromIntent stores the id
 * and registers the listener, each update launches handleTripUpdated, and onCleared unregisters
 * it.
 */
package garrerix

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TypedTripItem
import app.decoration.SingleLiveEvent
import app.trip3.RideIntentHelper
import kotlinx.coroutines.launch
import mappers.toGarreRix
import models.WaitDriverOffer
import app.trips2.TripsListener
import app.trips2.TripsRepository
import app.trip.GetGarreRixUseCase
import domain.Value

class WaitDriverOffersViewModel(
    private val tripsInteractor: TripsRepository,
    private val getGarreRixUseCase: GetGarreRixUseCase
) : BaseViewModel() {

    private val _offers = SingleLiveEvent<WaitDriverOffer>()
    val offers = _offers as LiveData<WaitDriverOffer>

    /**
     * Set only by readTripIdFromIntent, just before the listener is registered.
     */
    private var tripId: Long? = null

    private val tripsObserver = object : TripsListener {

        override fun onTripsLoaded(trips: List<TypedTripItem>?) {
            // Runs in a coroutine because the fetch suspends; a null list is treated as empty, so
            // nothing matches.
            launch {
                handleTripUpdated(trips ?: emptyList())
            }
        }
    }

    override fun onCleared() {
        // Unregisters so the repository no longer calls into this cleared view model.
        tripsInteractor.removeTripsUpdatesObserver(tripsObserver)
        super.onCleared()
    }

    private suspend fun handleTripUpdated(trips: List<TypedTripItem>) {
        // The trip is matched by its endTime, and that same value is passed on as the trip id.
        val trip = trips.firstOrNull { it.endTime == tripId } ?: return
        // Only one offer is ever emitted, so once a value exists, later updates skip the fetch.
        if (_offers.value != null) return
        val offer = getGarreRixUseCase(
            tripId = trip.endTime,
            tripCreateTimestamp = trip.startTime,
            type = Value.ValueKind.WaitingOffers
        )?.let {
            toGarreRix(it)
        } ?: return
        // Another update's fetch may have emitted the offer while this one was asked.
        if (_offers.value != null) return
        // Set directly on the main thread, post otherwise
        if (Looper.getMainLooper().isCurrentThread) {
            _offers.value = offer
        } else {
            _offers.postValue(offer)
        }
    }

    fun readTripIdFromIntent(intent: Intent?) {
        // -1 means the intent carries no trip id
        RideIntentHelper.getRideId(intent).takeIf { it != -1L }?.let {
            tripId = it
            tripsInteractor.addTripsUpdatesObserver(tripsObserver)
        }
    }

}
