/*
 * Publishes a list of trips, paired with the user's placeId, through trips. The first value comes
 * from the memory cache under "Trips" when that list is non-empty, and otherwise from the
 * repository's cached trips. Between onStart and onStop of an owner that observes it, this object
 * is a registered TripsListener, so every non-null list passed to onTripsLoaded replaces the
 * value.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TypedTripItem

import app.user.GetUserUseCase

import cache.MemoryCache

import app.trips2.TripsListener
import app.trips2.TripsRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BindTripViewModel(
    memoryCache: MemoryCache,
    private val tripsInteractor: TripsRepository,
    getUserUseCase: GetUserUseCase
): BaseViewModel(), DefaultLifecycleObserver, TripsListener {

    private val _trips = MutableLiveData<Pair<List<TypedTripItem>, Int?>>()
    val trips: LiveData<Pair<List<TypedTripItem>, Int?>>
        get() = _trips

    /**
     * Read once at construction. It is null when the user has no location, and every emitted pair
     * carries this same value.
     */
    private val placeId = getUserUseCase.getUser().location?.placeId

    init {
        // The unchecked cast relies on the entry being a trip list. An empty list counts as a
        // miss, so the repository is asked instead.
        val cachedRides = (memoryCache.get("Trips") as List<TypedTripItem>?)?.takeIf { it.isNotEmpty() }
        if (cachedRides != null) {
            _trips.setValue(Pair(cachedRides, placeId))
        } else {
            // postValue is used because this runs on the IO dispatcher. A null result becomes an
            // empty list, so observers still get a value.
            launch(Dispatchers.IO) { _trips.postValue(Pair(tripsInteractor.getCachedTrips().orEmpty(), placeId)) }
        }
    }

    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        if (trips != null) _trips.postValue(Pair(trips, placeId))
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
    }
}
