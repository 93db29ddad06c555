/*
 * Serves a TripRepository by combining a Transport, a HostsManager and a PreferenceStorage. Each
 * suspend fetch method builds a Request2 for one ApiEndpoint, resolves its URL through the hosts
 * manager, executes it and parses the body with Gson into a DTO or list; a body that fails to
 * parse is logged and yields null instead of throwing. Besides network calls, it keeps an
 * in-memory StateFlow of AccountDto lists, written by saveTrips and read through get. It also
 * stores two values in preferences under the keys "method" and "method_type".
 */
package app.payment2

import app.api3.ApiEndpoint
import app.dto.AccountDto
import app.dto.AccountMovementDto
import app.dto.AcquiringResponseDto
import app.dto.ReplenishmentInfoDto
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.payments.TripRepository
import app.preferences.PreferenceStorage
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import dto.BaseResponseDto
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PaymentMethodsRepositoryImpl(
    preferencesStoreLazy: Lazy<PreferenceStorage>,
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>
) : TripRepository {
    /**
     * Each dependency is taken from its Dagger Lazy only on first access through Kotlin's lazy, so
     * constructing this repository does not build the storage, transport or hosts manager.
     */
    private val preferencesStore by lazy {
        preferencesStoreLazy.get()
    }
    private val apiClient by lazy {
        apiClientLazy.get()
    }
    private val hostManager by lazy {
        hostManagerLazy.get()
    }
    /**
     * Starts as an empty list and holds whatever list saveTrips last set; nothing in this class
     * fills it from the network.
     */
    private val paymentMethods = MutableStateFlow(emptyList<AccountDto>())

    override fun saveTrips(list: List<AccountDto>) {
        // The whole list is replaced, not merged, and StateFlow emits nothing when the new list
        // equals the current one.
        paymentMethods.value = list
    }

    /**
     * Gives Int.MAX_VALUE until selectAccount has stored a value under the same "method" key.
     */
    override fun getPendingCount() = preferencesStore.getInt("method", Int.MAX_VALUE)

    override suspend fun fetchBinding(accountId: Int, bindingId: Long?): AcquiringResponseDto? {
        // If the hosts manager has no host for the action, orEmpty hands an empty URL string to
        // the transport.
        val method = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AlfaDeleteBinding.action).orEmpty(),
                queryParams = mapOf(
                    "accountId" to accountId.toString(),
                    "bindingId" to bindingId.toString()
                ),
                properties = ApiEndpoint.AlfaDeleteBinding.properties
            )
        )
        // Parse failures are logged and give null; any other failure gives null as well
        return runCatching {
            runCatching {
                // The TypeToken subclass gives Gson the full runtime type of the target, which the
                // explicit generic argument alone cannot carry past erasure.
                JsonHelper.gson.fromJson<AcquiringResponseDto>(
                    method.body,
                    DeleteBankCardType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun fetchSummary(): ReplenishmentInfoDto? {
        // Only the body of the ReplenishmentInfo response is kept, and the request sends no query
        // parameters or body.
        val body = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(
                    ApiEndpoint.ReplenishmentInfo.action
                ).orEmpty(),
                properties = ApiEndpoint.ReplenishmentInfo.properties
            )
        ).body
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<ReplenishmentInfoDto>(
                    body,
                    ReplenishmentInfoType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun getDeviceId(): String {
        // Gives an empty string until setDeviceId has stored a value under "method_type".
        return preferencesStore.getString("method_type", "")
    }

    override suspend fun searchTrips(
        tripId: Long?,
        trafficIds: List<Int>?,
        availablePays: List<String>?
    ): List<AccountDto>? {
        // The body holds only the non-null arguments, so a call with all nulls posts an empty map;
        // for example tripId 7, trafficIds [1, 2] and availablePays [] give {"id": "7", "tariffs":
        // [1, 2]}.
        val body = mutableMapOf<String, Any>()
        if (tripId != null) {
            // The id goes out as a string, while tariffs keep their integer values.
            body["id"] = tripId.toString()
        }
        if (trafficIds != null) {
            body["tariffs"] = trafficIds
        }
        if (availablePays != null) {
            // An empty list of pay types is not sent
            availablePays.ifEmpty { null }?.let { list -> body["types"] = list }
        }
        // The parsed list is only returned; a caller must pass it to saveTrips for observers of
        // get to see it.
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.GetPaymentMethods.action).orEmpty(),
                body = body,
                properties = ApiEndpoint.GetPaymentMethods.properties
            )
        )
        return runCatching {
            runCatching {
                // FetchType keeps the AccountDto element type, so Gson builds AccountDto objects
                // rather than generic maps.
                JsonHelper.gson.fromJson<List<AccountDto>>(
                    response.body,
                    FetchType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun setDeviceId(value: String) {
        preferencesStore.putString("method_type", value)
    }

    /**
     * Callers get a read-only view, so saveTrips is the only way to change the list.
     */
    override fun get(): StateFlow<List<AccountDto>> = paymentMethods.asStateFlow()

    override suspend fun fetchCurrentTrip(): AcquiringResponseDto? {
        // Sends a GET to AlfaCreateBinding with an empty query map and parses the reply as
        // AcquiringResponseDto.
        val method = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AlfaCreateBinding.action).orEmpty(),
                queryParams = mapOf(),
                properties = ApiEndpoint.AlfaCreateBinding.properties
            )
        )
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<AcquiringResponseDto>(
                    method.body,
                    AlfaCreateBindingType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun selectAccount(value: Int) {
        // Overwrites the value that getPendingCount reads back.
        preferencesStore.putInt("method", value)
    }

    override suspend fun fetchBindings(accountId: Int): List<AccountMovementDto>? {
        // The account id goes out as the "id" query parameter, and the body is parsed as a list of
        // AccountMovementDto.
        val body = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(
                    ApiEndpoint.AccountMovements.action
                ).orEmpty(),
                queryParams = mapOf("id" to accountId.toString()),
                properties = ApiEndpoint.AccountMovements.properties
            )
        ).body
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<List<AccountMovementDto>>(
                    body,
                    AccountMovementsType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun fetchBindingStatus(accountId: Int, bindingId: Long?): BaseResponseDto? {
        // accountId is always sent and bindingId only when present; for example accountId 5 with
        // bindingId null gives just accountId=5.
        val query = mutableMapOf("accountId" to accountId.toString())
        bindingId?.let {
            query["bindingId"] = it.toString()
        }
        val method = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.SetDefaultBankCard.action).orEmpty(),
                queryParams = query,
                properties = ApiEndpoint.SetDefaultBankCard.properties
            )
        )
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(
                    method.body,
                    SetDefaultBankCardType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun confirmPayment(sum: String, guid: String): AcquiringResponseDto? {
        // sum and guid are passed on unchanged as strings in the query of a GET to
        // AcquiringAddPay.
        val method = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.AcquiringAddPay.action).orEmpty(),
                queryParams = mapOf(
                    "sum" to sum,
                    "guid" to guid
                ),
                properties = ApiEndpoint.AcquiringAddPay.properties
            )
        )
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<AcquiringResponseDto>(
                    method.body,
                    AcquiringAddPayType().type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * Each private TypeToken subclass pins one target type for Gson; three of them share
     * AcquiringResponseDto and differ only in the endpoint they are used for.
     */
    private class DeleteBankCardType : TypeToken<AcquiringResponseDto>()

    private class AlfaCreateBindingType : TypeToken<AcquiringResponseDto>()

    private class FetchType : TypeToken<List<AccountDto>>()

    private class AcquiringAddPayType : TypeToken<AcquiringResponseDto>()

    private class AccountMovementsType : TypeToken<List<AccountMovementDto>>()

    private class ReplenishmentInfoType : TypeToken<ReplenishmentInfoDto>()

    private class SetDefaultBankCardType : TypeToken<BaseResponseDto>()

}
