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
    apiClientLazy: rt.a_2<Transport>,
    hostManagerLazy: rt.a_2<HostsManager>,
) : CustomerService {

    /**
     * Resolved on first use, so constructing the repository does not obtain the transport or host
     * manager.
     */
    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    /**
     * The request and parsing run on Dispatchers.IO, whatever dispatcher the caller is on.
     */
    override suspend fun delete(id: Int): BaseResponseDto = withContext(Dispatchers.IO) {
        // An id of -1 sends no request and returns a default BaseResponseDto.
        if (id == -1) return@withContext BaseResponseDto()
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Delete,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyDel.action.format(id.toString())),
                properties = ApiEndpoint.EmergencyDel.properties
            )
        )

        // Only body reading and parsing are guarded. An exception from execute reaches the caller,
        // and any guarded failure yields a default BaseResponseDto.
        runCatching {
            val json = resp.body
            // Only parse failures are logged. A failure while reading the body is dropped without
            // logging.
            runCatching {
                JsonHelper.gson.m<BaseResponseDto>(json, DeleteResponseType().e())
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: BaseResponseDto()
    }

    override suspend fun add(name: String, phone: String): BaseResponseDto = withContext(Dispatchers.IO) {
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyAdd.action),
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
                JsonHelper.gson.m<BaseResponseDto>(json, AddResponseType().e())
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: BaseResponseDto()
    }

    override suspend fun edit(customerId: Int, name: String, phone: String): BaseResponseDto =
        withContext(Dispatchers.IO) {
            val resp = apiClient.execute(
                Request2(
                    method = Request2.Method.Patch,
                    url = hostManager.getActualHost(ApiEndpoint.EmergencyEdit.action.format(customerId.toString())),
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
                    JsonHelper.gson.m<BaseResponseDto>(json, EditResponseType().e())
                }.onFailure { e -> logSevereError(JsonHelper, e) }
                    .getOrNull()
            }.getOrNull()
                ?: BaseResponseDto()
        }

    override suspend fun getData(): EmergencyScreenResponseDto = withContext(Dispatchers.IO) {
        val resp = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.EmergencyPhones.action),
                properties = ApiEndpoint.EmergencyPhones.properties
            )
        )

        // If reading or parsing fails, this falls back to an EmergencyScreenResponseDto with an
        // empty string, false and an empty list.
        runCatching {
            val json = resp.body
            runCatching {
                JsonHelper.gson.m<EmergencyScreenResponseDto>(json, PhonesResponseType().e())
            }.onFailure { e -> logSevereError(JsonHelper, e) }
                .getOrNull()
        }.getOrNull()
            ?: EmergencyScreenResponseDto("", false, listOf())
    }
}
