/*
 * Implements the trip API interface with three chat and call requests, each sent as a GET to a
 * host resolved for its endpoint and run on the IO dispatcher. Every method builds a Request2 with
 * query parameters, executes it through the transport, then parses the body with the shared Gson
 * instance, logging parse failures and turning them into null. The transport and host manager come
 * lazily from their providers on first use.
 */
package app.chat6

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.notes.Note
import app.trip.remote.TripApi
import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Provider

class ChatRemoteRepositoryImpl(
  apiClientLazy: Provider<Transport>,
  hostManagerLazy: Provider<HostsManager>
) : TripApi {
  /**
   * Taken from the provider on first access, so constructing the repository does not resolve the
   * transport.
   */
  private val apiClient: Transport by lazy {
    apiClientLazy.get()
  }

  private val hostManager: HostsManager by lazy {
    hostManagerLazy.get()
  }

  override suspend fun getTripItems(tripId: Long): List<Note>? {
    return withContext(Dispatchers.IO) {
      val request = Request2(
        method = Request2.Method.Get,
        url = hostManager.getActualHost(ApiEndpoint.ChatMessages.action).orEmpty(),
        queryParams = mapOf("id" to tripId.toString()),
        properties = ApiEndpoint.ChatMessages.properties
      )
      // Exceptions thrown by execute sit outside the runCatching blocks and reach the caller.
      val response = apiClient.execute(request)
      runCatching {
        // The inner block logs a parse failure and then yields null; the outer block also turns
        // any exception from the logging call into null.
        runCatching {
          JsonHelper.gson.fromJson<List<Note>>(response.body, object : TypeToken<List<Note>>() {}.type)
        }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
      }.getOrNull()
    }
  }

  /**
   * Never returns null, because a failed or null parse falls back to a default BaseResponseDto.
   */
  override suspend fun sendMessage(tripId: Long, text: String): BaseResponseDto {
    return withContext(Dispatchers.IO) {
      val request = Request2(
        method = Request2.Method.Get,
        url = hostManager.getActualHost(ApiEndpoint.SendChatMessage.action).orEmpty(),
        queryParams = mapOf(
          "id" to tripId.toString(),
          "text" to text
        ),
        properties = ApiEndpoint.SendChatMessage.properties
      )
      val response = apiClient.execute(request)
      runCatching {
        runCatching {
          JsonHelper.gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
        }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
      }.getOrNull() ?: BaseResponseDto()
    }
  }

  /**
   * Sends the trip id as orderId, where the other two calls send it as id.
   */
  override suspend fun makeCall(tripId: Long, contactType: String, callType: String): BaseResponseDto? {
    return withContext(Dispatchers.IO) {
      val request = Request2(
        method = Request2.Method.Get,
        url = hostManager.getActualHost(ApiEndpoint.CallTo.action).orEmpty(),
        queryParams = mapOf(
          "orderId" to tripId.toString(),
          "contactType" to contactType,
          "callType" to callType
        ),
        properties = ApiEndpoint.CallTo.properties
      )
      val response = apiClient.execute(request)
      runCatching {
        runCatching {
          JsonHelper.gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
        }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
      }.getOrNull()
    }
  }
}
