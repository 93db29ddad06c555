/*
 * Implements CustomerService by sending delete, add, update and list requests for emergency phone
 * entries over a Transport, then parsing the JSON replies with Gson. Each method switches to
 * Dispatchers.IO and builds a Request2 whose URL comes from HostsManager for a fixed ApiEndpoint.
 * It then executes the request and decodes the body with the matching type token. A parse failure
 * is logged and, like a null parse result, is replaced by a default DTO. Exceptions thrown by
 * execute itself are not caught here and reach the caller.
 */
package app.emergency

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import customer.CustomerService
import dto.BaseResponseDto
import emergency2.EmergencyScreenResponseDto
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmergencyPhonesRepositoryImpl(
    apiClientLazy: dagger.Lazy<Transport>,
    hostManagerLazy: dagger.Lazy<HostsManager>,
) : CustomerService {

    /**
     * Both dependencies are fetched from dagger.Lazy only on first access and then cached by
     * Kotlin's lazy, so building the repository resolves neither.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun deleteCustomer(id: Int): BaseResponseDto = withContext(Dispatchers.IO) {
        // An id of -1 short-circuits, so no request is sent: deleteCustomer(-1) returns a fresh
        // BaseResponseDto().
        if (id == -1) return@withContext BaseResponseDto()
        // The endpoint's action string is used as a format pattern with the id as its argument. A
        // null host result becomes an empty URL through orEmpty.
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Delete,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyDel.action.format(id.toString())).orEmpty(),
                properties = ApiEndpoint.EmergencyDel.properties
            )
        )

        // The outer runCatching absorbs a failure while reading the body, without logging it. The
        // inner one logs Gson failures against JsonHelper. Either failure, or a null parse result,
        // yields the default DTO.
        runCatching {
            val json = resp.body
            runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(json, DeleteResponseType().type)
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: BaseResponseDto()
    }

    override suspend fun addCustomer(name: String, phone: String): BaseResponseDto = withContext(Dispatchers.IO) {
        // The request body is a two-key map of name and phone. updateCustomer sends the same shape
        // with PATCH and the id formatted into the URL.
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyAdd.action).orEmpty(),
                body = mapOf(
                    "name" to name,
                    "phone" to phone,
                ),
                properties = ApiEndpoint.EmergencyAdd.properties
            )
        )

        runCatching {
            val json = resp.body
            runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(json, AddResponseType().type)
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: BaseResponseDto()
    }

    override suspend fun updateCustomer(customerId: Int, name: String, phone: String): BaseResponseDto =
        withContext(Dispatchers.IO) {
            val resp = apiClient.execute(
                Request2(
                    method = Request2.Method.Patch,
                    url = hostManager.getActualHost(ApiEndpoint.EmergencyEdit.action.format(customerId.toString())).orEmpty(),
                    body = mapOf(
                        "name" to name,
                        "phone" to phone,
                    ),
                    properties = ApiEndpoint.EmergencyEdit.properties
                )
            )

            runCatching {
                val json = resp.body
                runCatching {
                    JsonHelper.gson.fromJson<BaseResponseDto>(json, EditResponseType().type)
                }.onFailure { e -> logSevereError(JsonHelper, e) }
                    .getOrNull()
            }.getOrNull()
                ?: BaseResponseDto()
        }

    override suspend fun getCustomers(): EmergencyScreenResponseDto = withContext(Dispatchers.IO) {
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyPhones.action).orEmpty(),
                properties = ApiEndpoint.EmergencyPhones.properties
            )
        )

        // If parsing fails, the list call falls back to an EmergencyScreenResponseDto built from
        // an empty string, false and an empty list, so it never returns null.
        runCatching {
            val json = resp.body
            runCatching {
                JsonHelper.gson.fromJson<EmergencyScreenResponseDto>(json, PhonesResponseType().type)
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: EmergencyScreenResponseDto("", false, listOf())
    }
}
