/*
 * Loads the cancel-reason screen data for one trip and publishes it as LiveData: a loading flag, a
 * header dataset, the reason list and an error message. The init block reads the trip id and force
 * flag from the arguments and runs the use case in a coroutine. On success it caches the trip
 * before building the header, because the header logic reads that cached trip. Every LiveData
 * write checks for the main looper and uses value there and postValue elsewhere. The TripProvider
 * reads the same cached trip later.
 */
package com.priravik.priravik.feature.trip.cancel

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cancel.CancelReasonCode
import buildconfig.BuildConfiguration
import config.isWaitMoreImageEnabled
import app.decoration.SingleLiveEvent
import icons.IconResources
import app.linkitems.Result
import app.linkitems.KeyValue
import resources.StringRes
import app.ride.model.OrderStatus
import app.strings.StringManager
import app.trips2.TripsRepository
import app.trip.GetTripCancelReasonsUseCase
import app.trip.LegacyIsTripValidForWaitOfferDriver
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.CancelReasonsHeaderDataset
import com.priravik.priravik.struct.TrackOrder
import kotlinx.coroutines.launch

class CancelReasonsViewModel(
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val tripsInteractor: TripsRepository,
    private val legacyIsTripValidForWaitOfferDriver: LegacyIsTripValidForWaitOfferDriver,
    private val getTripCancelReasonsUseCase: GetTripCancelReasonsUseCase,
    private val arguments: Bundle?
) : BaseViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _header = MutableLiveData<CancelReasonsHeaderDataset>()
    val header: LiveData<CancelReasonsHeaderDataset> = _header
    private val _reasons = MutableLiveData<List<KeyValue>>()
    val reasons: LiveData<List<KeyValue>> = _reasons
    private val _errorMessage = SingleLiveEvent<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    //region runtime
    private var trip: OrderStatus? = null
    private var trackOrder: TrackOrder? = null
    //endregion

    init {
        // LiveData allows setting value only on the main thread; postValue hands the update to the
        // main thread from any other thread.
        if (Looper.getMainLooper().isCurrentThread) {
            _loading.value = true
        } else {
            _loading.postValue(true)
        }

        // A missing bundle or missing key both give -1 as the trip id.
        val tripId = arguments?.getLong("extraTripId", -1) ?: -1
        val isForce = arguments?.getBoolean("extraIsForce", false) ?: false

        launch {
            val result = getTripCancelReasonsUseCase.invoke(
                    tripId = tripId,
                    isForce = isForce
            )

            when (result) {
                is Result.Success -> {
                    // This must run before updateHeaderContent, which reads trip for its id and
                    // service dialogs. A stored trip that is not an OrderStatus leaves trip null.
                    trip = tripsInteractor.getTrip(tripId)?.let { runCatching { it as? OrderStatus }.getOrNull() }
                    trackOrder = tripsInteractor.loadTripDetails(tripId)

                    val data = result.data
                    updateHeaderContent(
                            imageUrl = data.imageUrl,
                            title = data.title,
                            subtitle = data.description,
                            buttonCode = data.nameButton
                    )
                    // Each entry in types becomes one KeyValue with the same key and value, in the
                    // same order.
                    val items = data.types.map { KeyValue(it.key, it.value) }
                    if (Looper.getMainLooper().isCurrentThread) {
                        _reasons.value = items
                    } else {
                        _reasons.postValue(items)
                    }
                    if (Looper.getMainLooper().isCurrentThread) {
                        _loading.value = false
                    } else {
                        _loading.postValue(false)
                    }
                }
                else -> {
                    // The message is null when the failure carries no exception message or the
                    // result is neither Success nor Failure.
                    val message = (result as? Result.Failure)?.exception?.message
                    if (Looper.getMainLooper().isCurrentThread) {
                        _errorMessage.value = message
                    } else {
                        _errorMessage.postValue(message)
                    }
                }
            }
        }
    }

    /**
     * Builds the wait-more header when the legacy check passes for this trip. Otherwise it builds
     * the header from the server's image, title, description and button code.
     */
    private suspend fun updateHeaderContent(
            imageUrl: String?,
            title: String?,
            subtitle: String?,
            buttonCode: String?
    ) {
        // With no cached trip, id 0 is passed to the check.
        val tripId = trip?.id ?: 0
        if (legacyIsTripValidForWaitOfferDriver(tripId)) {
            setHeader(
                    CancelReasonsHeaderDataset(
                            iconUrl = if (buildConfiguration.isWaitMoreImageEnabled()) {
                                // Builds an android.resource URI from the app package name and the
                                // icon resource. When the flag is off, the icon is an empty
                                // string.
                                Uri.parse("android.resource://" + buildConfiguration.packageName + "/" + IconResources.waitMoreImage).toString()
                            } else {
                                ""
                            },
                            title = stringManager.getString(StringRes.waitMoreTitle),
                            subtitle = stringManager.getString(StringRes.waitMoreSubtitle),
                            button = stringManager.getString(StringRes.waitMoreButton),
                            type = CancelReasonCode.WaitMore,
                            additionalData = null
                    )
            )
            // Returning here keeps the server-provided header from replacing the wait-more header.
            return
        }

        setHeader(
                CancelReasonsHeaderDataset(
                        iconUrl = imageUrl,
                        title = title ?: "",
                        subtitle = subtitle ?: "",
                        button = when (buttonCode) {
                            // For example, if buttonCode equals IncreasePrice.code, the header
                            // gets the increase-price button text and the IncreasePrice type. Its
                            // extra data is the trip's first service dialog with code
                            // SPEED_UP_SEARCH. Any other or null code gives a null button, type
                            // and extra data.
                            CancelReasonCode.IncreasePrice.code -> stringManager.getString(StringRes.increasePriceButton)
                            CancelReasonCode.AddDestinationPoint.code -> stringManager.getString(StringRes.addDestinationPointButton)
                            else -> null
                        },
                        type = when (buttonCode) {
                            CancelReasonCode.IncreasePrice.code -> CancelReasonCode.IncreasePrice
                            CancelReasonCode.AddDestinationPoint.code -> CancelReasonCode.AddDestinationPoint
                            else -> null
                        },
                        additionalData = when (buttonCode) {
                            CancelReasonCode.IncreasePrice.code -> trip?.servicesDialogs?.firstOrNull { it.dialogCode == "SPEED_UP_SEARCH" }
                            // The add-destination flow gets the trip id, which is null if no trip
                            // was cached.
                            CancelReasonCode.AddDestinationPoint.code -> trip?.id
                            else -> null
                        }
                )
        )
    }

    private fun setHeader(dataset: CancelReasonsHeaderDataset) {
        if (Looper.getMainLooper().isCurrentThread) {
            _header.value = dataset
            return
        }
        _header.postValue(dataset)
    }

    //region cancel wait more
    interface TripProvider {

        fun getTrip(): OrderStatus?
    }

    /**
     * The returned object reads trip on each call, so it returns null until a successful load has
     * stored a trip.
     */
    fun tripProvider() = object : TripProvider {
        override fun getTrip(): OrderStatus? = trip
    }
    //endregion
}
