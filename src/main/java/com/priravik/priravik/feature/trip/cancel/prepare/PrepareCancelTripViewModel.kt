/*
 * Drives the screen shown before cancelling one trip, and decides when that screen should close.
 * On creation it reads the cached trip: if the trip is an OrderStatus whose description is
 * "DRIVER_SET", it publishes the driver's name and photo preview URL, otherwise it posts
 * ResultCode.NONE. It registers for trip updates in init and unregisters in onCleared, posting
 * NONE once the trip leaves that state. closeScreen checks the cached trip again before passing on
 * the caller's code. Two flags from an integer system parameter control the preview and whether
 * cancelling is allowed.
 */
package com.priravik.priravik.feature.trip.cancel.prepare

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.ride.model.OrderStatus
import app.settings2.IntParameters
import app.trips2.TripsListener
import app.trips2.TripsRepository
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.launch

internal class PrepareCancelTripViewModel(
    private val tripsInteractor: TripsRepository,
    private val tripId: Long,

    legacyLoginDataHolder: LoginSession,
    getIntSystemParameterUseCase: IntParameters
) : BaseViewModel(), TripsListener {

    /**
     * Every path that ends the screen posts here; NONE is posted whenever the trip is missing, is
     * not an OrderStatus, or is no longer "DRIVER_SET".
     */
    private val resultEvent = SingleLiveEvent<ResultCode>()
    val result: LiveData<ResultCode> = resultEvent

    private val driverNameEvent = SingleLiveEvent<String>()
    val driverName: LiveData<String> = driverNameEvent

    private val driverPhoneEvent = SingleLiveEvent<String>()
    val driverPhone: LiveData<String> = driverPhoneEvent

    /**
     * Plain MutableLiveData keeps the last flag value, so an observer that subscribes later still
     * receives it.
     */
    private val previewEnabledEvent = MutableLiveData<Boolean>()
    val previewEnabled: LiveData<Boolean> = previewEnabledEvent

    private val cancelAllowedEvent = MutableLiveData<Boolean>()
    val cancelAllowed: LiveData<Boolean> = cancelAllowedEvent

    init {
        launch {
            // The safe cast gives null for any cached item that is not an OrderStatus, which sends
            // the flow to the NONE branch.
            val trip: OrderStatus? = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
            if (trip != null && trip.description == "DRIVER_SET") {
                driverPhoneEvent.postValue(trip.driverPhoto?.previewUrl ?: "")
                driverNameEvent.postValue(trip.driver ?: "")
            } else {
                resultEvent.postValue(ResultCode.NONE)
            }
        }

        // Example: if the parameter is absent, the default 0 makes both flags false; a value of 3
        // enables the preview, and cancelling also needs userInfo to be non-null with isTestGroup
        // true.
        val showCancelOrderPreviewSetting = getIntSystemParameterUseCase.getInt("showCancelOrderPreview", 0)
        previewEnabledEvent.postValue(showCancelOrderPreviewSetting == 3)
        cancelAllowedEvent.postValue((showCancelOrderPreviewSetting == 3
            && legacyLoginDataHolder.userInfo?.isTestGroup == true)
        )

        // Registration here is undone in onCleared, so the listener lives exactly as long as this
        // ViewModel.
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        // A null list is ignored, and so is a list with no matching OrderStatus, so the screen
        // stays open in both cases.
        if (trips == null) {
            return
        }
        // Close the screen once the trip is no longer in the DRIVER_SET state
        val trip: OrderStatus? = trips.find { it.endTime == tripId } as? OrderStatus
        if (trip != null && trip.description != "DRIVER_SET") {
            resultEvent.postValue(ResultCode.NONE)
        }
    }

    fun createTripIdProvider(): TripIdProvider {
        return object : TripIdProvider {
            override fun provideTripId(): Long? {
                return tripId
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    /**
     * The caller's code is passed on only if the cached trip is still "DRIVER_SET"; if the state
     * changed meanwhile, NONE is posted instead.
     */
    fun closeScreen(resultCode: ResultCode) {
        launch {
            val trip: OrderStatus? = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
            when {
                trip != null && trip.description == "DRIVER_SET" -> resultEvent.postValue(resultCode)
                else -> resultEvent.postValue(ResultCode.NONE)
            }
        }
    }

    interface TripIdProvider {
        fun provideTripId(): Long?
    }

}
