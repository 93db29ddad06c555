/*
 * Keeps the screen's single trip in sync while it waits for confirmation. At creation it looks up
 * the trip for baseOrderId, first in the memory cache and then in the repository. If the trip is
 * found and cancelable, it publishes the trip, subscribes to repository updates and starts a
 * repeating notify pulse; otherwise it emits noOrderEvent. Each update re-checks the cached trip.
 * confirm either reports that the order is gone or marks the cached trip as waiting and finishes.
 * onCleared stops the pulse and unsubscribes.
 */
package com.priravik.priravik.feature.confirm_driver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.trips2.TripsListener
import app.trips2.TripsRepository
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TypedTripItem
import cache.MemoryCache
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfirmDriverViewModel(
    private val tripsInteractor: TripsRepository,
    private val memoryCache: MemoryCache,
    private val baseOrderId: Long?
) : BaseViewModel(), TripsListener {

    private val mutableTrips = MutableLiveData<TypedTripItem>()
    val trips: LiveData<TypedTripItem> = mutableTrips

    private val mutableFinishEvent = MutableLiveData<Unit>()
    val finishEvent: LiveData<Unit> = mutableFinishEvent

    private val mutableNoOrderEvent = MutableLiveData<Unit>()
    val noOrderEvent: LiveData<Unit> = mutableNoOrderEvent

    private val mutableNotifyEvent = MutableLiveData<Unit>()
    val notifyEvent: LiveData<Unit> = mutableNotifyEvent

    private var notificationJob: Job? = null

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    init {
        if (baseOrderId != null) {
            launch {
                // Trips are matched by endTime, which this class uses as the order id.
                val memoryTrip = memoryCache.get<List<TypedTripItem>>("Trips")?.find { it.endTime == baseOrderId }
                val trip = memoryTrip ?: withContext(Dispatchers.IO) {
                    // The loading flag is only raised when the memory cache has no match.
                    mutableLoading.postValue(true)
                    tripsInteractor.getCachedTrip(baseOrderId) ?: tripsInteractor.getTrip(baseOrderId, true)
                }
                if (trip != null && trip.isCancelable) {
                    mutableTrips.postValue(trip)
                    mutableLoading.postValue(false)
                    // Registration happens only after a valid trip is published, so onTripsLoaded
                    // always has a current trip to re-check.
                    tripsInteractor.addTripsUpdatesObserver(this@ConfirmDriverViewModel)
                    startNotifications()
                } else {
                    mutableNoOrderEvent.postValue(Unit)
                }
            }
        } else {
            mutableNoOrderEvent.value = Unit
        }
    }

    private fun checkOrder() {
        launch {
            // When no trip is published yet, the lookup is skipped, trip stays null and
            // noOrderEvent fires.
            val trip = mutableTrips.value?.endTime?.let { tripsInteractor.getCachedTrip(it) }
            if (trip != null && trip.isCancelable) {
                mutableTrips.postValue(trip)
            } else {
                mutableNoOrderEvent.postValue(Unit)
            }
        }
    }

    private fun startNotifications() {
        // This guard stops a second loop from starting while one is still running.
        if (notificationJob?.isActive != true) {
            notificationJob = launch(Dispatchers.Main) {
                while (isActive) {
                    mutableNotifyEvent.postValue(Unit)
                    // One pulse every 5 * 1000 = 5000 ms until the job is cancelled.
                    delay(TimeUnit.SECONDS.toMillis(5))
                }
            }
        }
    }

    private fun stopNotifications() {
        notificationJob?.cancel()
        notificationJob = null
    }

    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        checkOrder()
    }

    fun confirm() {
        mutableLoading.value = true
        launch {
            val orderId = mutableTrips.value?.endTime
            try {
                // A null order id makes requireNotNull throw, which the catch below also handles.
                val changed = requireNotNull(orderId).let {
                    tripsInteractor.hasTripChanged(it)
                }
                if (changed) mutableNoOrderEvent.postValue(Unit)
                else {
                    // Throwing here sends an unchanged trip into the same catch path as a failed
                    // check.
                    throw IllegalStateException()
                }
            } catch (e: Exception) {
                mutableLoading.postValue(false)
                // Fall back to the cached trip and mark it as waiting for the client
                val trip = (mutableTrips.value?.endTime ?: baseOrderId)?.let { tripsInteractor.getCachedTrip(it) }
                if (trip != null) {
                    trip.setComment2("WAIT_CLIENT")
                    tripsInteractor.saveTrips(listOf(trip), true)
                    checkOrder()
                }
                // This is posted even when no cached trip was found, so observers may receive
                // null.
                mutableTrips.postValue(trip)
                mutableFinishEvent.postValue(Unit)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopNotifications()
        tripsInteractor.removeTripsUpdatesObserver(this)
    }
}
