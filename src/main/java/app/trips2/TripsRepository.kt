/*
 * Declares the trip store: cached and fetched trips, per-trip TrackOrder details, server changes
 * such as status, params, services, reviews, payment and wait time, and registration of update
 * listeners. Most members suspend. The plain functions for counts, active and pending ids, route
 * preparation, adding events and observers can be called outside a coroutine. Many calls return a
 * nullable response, so callers must handle null.
 */
package app.trips2

import app.linkitems.KeyValue
import app.ride.model.LastChangesTimestamps
import app.ride.model.OrderStatus
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.MessageResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TypedTripItem

interface TripsRepository {
    suspend fun getCachedTrips(): List<TypedTripItem>?
    suspend fun getCachedTrip(tripId: Long): TypedTripItem?
    suspend fun loadTripDetails(tripId: Long?): TrackOrder?
    suspend fun sendTripEvent(tripId: Long, type: String)
    /**
     * Every flag has a default, so getTrips() with no arguments uses force=false, notify=true and
     * ignoreWebSocketConnected=false.
     */
    suspend fun getTrips(
        force: Boolean = false,
        notify: Boolean = true,
        ignoreWebSocketConnected: Boolean = false
    ): List<TypedTripItem>
    suspend fun getTrip(tripId: Long, force: Boolean = false): TypedTripItem?
    suspend fun hasTrips(): Boolean
    /**
     * modify takes the details and returns a possibly different TrackOrder. It defaults to null,
     * meaning no function is supplied.
     */
    suspend fun getTripDetails(
        tripId: Long,
        modify: ((TrackOrder?) -> TrackOrder?)? = null
    ): TrackOrder?
    suspend fun refreshTrips()
    /**
     * The count is a nullable Int, so callers must treat a missing count apart from zero.
     */
    fun getTripCount(): Int?
    fun prepareRoute(
        trip: OrderStatus?,
        selectedTariffs: List<Tariff>? = null,
        resize: Boolean = false
    )
    fun getActiveTripId(): Long?
    suspend fun addWaitTime(tripId: Long): SuccessMessageResponse?
    fun getPendingTripIds(): List<Long>
    /**
     * Non-suspending counterpart of sendTripEvent with the same parameters, callable outside a
     * coroutine.
     */
    fun addTripEvent(tripId: Long, type: String)
    suspend fun isTripSaved(tripId: Long): Boolean
    suspend fun saveTripDetails(tripId: Long?, details: TrackOrder?)
    suspend fun hasTripChanged(tripId: Long): Boolean
    suspend fun updateTripParams(
        tripId: Long,
        tripParams: ExtrasHolder
    ): SuccessMessageResponse?
    suspend fun updateTripServices(
        tripId: Long,
        services: List<Option>?
    ): SuccessMessageResponse?
    suspend fun hasPreliminaryTrips(includePreliminary: Boolean): Boolean
    /**
     * Accepts a null list; updateExisting defaults to false and notify to true.
     */
    suspend fun saveTrips(
        trips: List<TypedTripItem>?,
        updateExisting: Boolean = false,
        notify: Boolean = true
    )
    suspend fun applyTripChanges(lastChanges: LastChangesTimestamps?)
    suspend fun pay2DriverPaid(tripId: Long): SuccessMessageResponse?
    fun addTripsUpdatesObserver(
        listener: TripsListener,
        forceUpdates: Boolean = true
    )
    fun removeTripsUpdatesObserver(listener: TripsListener)
    suspend fun hasLoadedTrips(): Boolean
    suspend fun changeTripStatus(
        tripId: Long,
        statusCode: String?,
        reason: KeyValue?
    ): SuccessMessageResponse?
    suspend fun shareTrip(tripId: Long, email: String): MessageResponse?
    suspend fun reviewTrip(
        tripId: Long,
        like: Boolean,
        keys: Set<String>? = null,
        comment: String? = null
    ): SuccessMessageResponse?
    suspend fun clearTrips()
    suspend fun clearTripsCache()
    suspend fun deleteTrip(tripId: Long)
    /**
     * Looks a trip up by its String uid instead of the Long id used elsewhere, and may return
     * null.
     */
    suspend fun getTripByUid(tripUid: String): TypedTripItem?
    /**
     * A null favorite gives a null trip.
     */
    suspend fun createTripFromFavorite(favorite: Template?): OrderStatus?
}
