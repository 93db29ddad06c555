/*
 * Works out a ride id from the launching intent, loads the matching order and shows it to the chat
 * screen through LiveData. Init first looks in the memory cache. If the ride is not there, it asks
 * the repository for its cached copy or fetches the trip. When an order is found, the view model
 * registers itself as a trips observer. Otherwise it signals finish. Each trip update reloads the
 * cached trip. onCleared removes the observer.
 */
package com.priravik.priravik.feature.chat

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.notifications.LoginCompletenessChecker
import cache.MemoryCache
import app.chat2.CallToUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TypedTripItem
import app.decoration.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging3.logFine
import app.order.util.filterOrders
import app.ride.model.OrderStatus
import app.trips2.TripsListener
import app.trips2.TripsRepository

class ChatActivityViewModel(
  private val callToUseCase: CallToUseCase,
  private val tripsInteractor: TripsRepository,
  isUserAuthorizedUseCase: LoginCompletenessChecker,
  memoryCache: MemoryCache,
  private val intent: Intent
) : BaseViewModel(), TripsListener {

  private var activeJob: Job? = null
  private val mutableFinish: MutableLiveData<Boolean> = MutableLiveData()
  val finish: LiveData<Boolean> = mutableFinish
  private val mutableTrip: MutableLiveData<OrderStatus> = MutableLiveData()
  val trip: LiveData<OrderStatus> = mutableTrip
  private val mutableTripId: SingleLiveEvent<Long> = SingleLiveEvent()
  val tripId: LiveData<Long> = mutableTripId
  private val mutableStatus: SingleLiveEvent<String> = SingleLiveEvent()
  val status: LiveData<String> = mutableStatus
  private val rideId: Long

  init {
    // A deep link carries the ride id as a query parameter, otherwise it comes as an extra
    rideId = intent.data?.let {
      // A deep link without completed login gives -1. It does not fall back to the extra, because
      // the let block still returns a non-null value.
      if (isUserAuthorizedUseCase.isLoginComplete() && it.queryParameterNames.contains("id")) {
        val queryParameter = it.getQueryParameter("id")
        // A non-numeric id such as "abc" also becomes -1.
        queryParameter?.toLongOrNull() ?: -1L
      } else {
        -1L
      }
    } ?: intent.getLongExtra("ride_id", -1L)

    val trips = memoryCache.get<List<TypedTripItem>>("Trips")
    trips.filterOrders()?.firstOrNull { it.id == rideId }
      ?.let {
        applyTrip(it)
        tripsInteractor.addTripsUpdatesObserver(this@ChatActivityViewModel)
      }
      ?: run {
        // -1 means no ride id could be read, so the screen closes at once.
        if (rideId == -1L) {
          mutableFinish.value = true
        } else {
          launch(Dispatchers.Main) {
            val order = (tripsInteractor.getCachedTrip(rideId)
                ?: tripsInteractor.getTrip(rideId, true))
                ?.let { runCatching { it as? OrderStatus }.getOrNull() }
            if (order != null) {
              applyTrip(order)
              tripsInteractor.addTripsUpdatesObserver(this@ChatActivityViewModel)
            } else {
              mutableFinish.postValue(true)
            }
          }
        }
      }
  }

  private fun applyTrip(trip: OrderStatus?) {
    // A trip that fails isFeatureTimestampSecond closes the screen instead of being shown.
    if (trip != null && trip.isFeatureTimestampSecond()) {
      mutableTrip.postValue(trip)
    } else {
      mutableFinish.postValue(true)
    }
  }

  fun callTo(
    typeContact: String,
    typeMethod: String
  ) {
    launch(Dispatchers.Main) {
      mutableStatus.postValue(callToUseCase(rideId, typeContact, typeMethod))
    }
  }

  /**
   * Always returns true. As a side effect it emits the current ride id as an event.
   */
  fun requestTripRefresh() = true.apply { mutableTripId.value = rideId }

  override fun onTripsLoaded(trips: List<TypedTripItem>?) {
    if (rideId == -1L) {
      mutableFinish.value = true
    } else {
      logFine("onUpdatedTrips()")
      // Only the newest update's lookup may apply its result, so the earlier job is cancelled.
      activeJob?.cancel()
      activeJob = launch(Dispatchers.Main) {
        val trip = tripsInteractor.getCachedTrip(rideId)
        applyTrip(trip?.let { runCatching { it as? OrderStatus }.getOrNull() })
      }
    }
  }

  override fun onCleared() = tripsInteractor.removeTripsUpdatesObserver(this)
}
