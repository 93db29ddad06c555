/*
 * Declares suspend operations for bindings, payments, trips and summaries, each with a nullable
 * result, beside synchronous device id, pending count, account selection and saved-account calls.
 */
package app.payments

import app.dto.AccountDto
import app.dto.AccountMovementDto
import app.dto.AcquiringResponseDto
import app.dto.ReplenishmentInfoDto
import dto.BaseResponseDto
import kotlinx.coroutines.flow.StateFlow

interface TripRepository {
    suspend fun fetchBindings(accountId: Int): List<AccountMovementDto>?
    suspend fun fetchBindingStatus(accountId: Int, bindingId: Long?): BaseResponseDto?
    suspend fun confirmPayment(sum: String, guid: String): AcquiringResponseDto?
    suspend fun fetchCurrentTrip(): AcquiringResponseDto?

    suspend fun fetchSummary(): ReplenishmentInfoDto?

    fun get(): StateFlow<List<AccountDto>>

    fun setDeviceId(deviceId: String)
    fun getDeviceId(): String
    fun getPendingCount(): Int
    /**
     * Takes the same arguments as fetchBindingStatus but returns an acquiring response instead of
     * a base response.
     */
    suspend fun fetchBinding(accountId: Int, bindingId: Long?): AcquiringResponseDto?
    fun saveTrips(list: List<AccountDto>)
    fun selectAccount(trip: Int)

    /**
     * Every filter parameter is nullable, and the interface leaves what a null filter means to
     * implementations.
     */
    suspend fun searchTrips(
        tripId: Long?,
        trafficIds: List<Int>?,
        availablePays: List<String>?
    ): List<AccountDto>?
}
