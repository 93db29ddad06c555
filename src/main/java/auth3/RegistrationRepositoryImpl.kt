/*
 * Talks to the auth server over HTTP in three steps: it lists the channels a code can be sent by,
 * asks the server to send a code, and confirms a code. Each method builds a Request2 against a
 * host that the hosts manager resolves, sends it through the transport, and decodes the body with
 * Gson through a TypeToken. A failed decode returns null. The send and confirm results also carry
 * the HTTP status code.
 */
package auth3

import app.api3.ApiEndpoint.ConfirmAuthKey
import app.api3.ApiEndpoint.SendCode2
import app.api3.ApiEndpoint.SendCodeTypes
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import auth2.AuthRemoteSource
import authcode.AuthCodeErrorDto
import authcode.AuthCodeRequestDto
import authcode.AuthCodeResponseDto
import authcode.AuthCodeTypeDto.DeliveryChannel
import authcode.AuthCodeTypesResponseDto
import authcode.ConfirmAuthCodeResponseDto
import http.Request2
import http.Request2.Method.Get
import http.Request2.Method.Post
import http.Transport
import json.JsonHelper
import dagger.Lazy

class RegistrationRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>
) : AuthRemoteSource {

  /**
   * Wraps the Dagger Lazy in a Kotlin lazy, so the transport is fetched on first use and can back
   * the delegated property below.
   */
  private val apiClientLazy = lazy { apiClientLazy.get() }
  private val hostManagerLazy = lazy { hostManagerLazy.get() }

  private val apiClient by this.apiClientLazy

  private val hostManager by this.hostManagerLazy

  @Volatile
  private var cachedAuthResult: AuthCodeResponseDto? = null

  override suspend fun fetchAuthMethods(
    mobileCellParams: Map<String, String>,
    isGooglePlayServicesAvailable: Boolean,
    userParams: Map<String, String>?
  ): AuthCodeTypesResponseDto? {
    // Clears any cached send-code result before a new method lookup starts.
    cachedAuthResult = null

    // Mobile cell parameters are put after user parameters, so on a shared key the cell value
    // wins.
    val params = mutableMapOf<String, String>().apply {
      userParams?.let { putAll(it) }
      putAll(mobileCellParams)
    }

    val headers = mutableMapOf<String, String>().apply {
      put("X-FB-AVAILABLE", if (isGooglePlayServicesAvailable) "1" else "0")
    }

    // If no host is resolved, orEmpty makes the URL an empty string.
    val request = Request2(
      method = Get,
      url = hostManager.getActualHost(SendCodeTypes.action).orEmpty(),
      queryParams = params,
      headers = headers,
      properties = SendCodeTypes.properties
    )
    val response = apiClient.execute(request)

    // Parse failures are logged and yield null
    return runCatching {
      val body = response.body
      runCatching {
        JsonHelper.gson.fromJson<AuthCodeTypesResponseDto>(body, SendCodeTypesTypeToken().type)
      }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
    }.getOrNull()
  }

  override suspend fun requestAuthCode(
    phone: String,
    type: DeliveryChannel,
    userParams: Map<String, String>?,
    locale: String?,
    smsToken: String?,
    isDefault: Boolean,
    mcc: String?,
    lastFirebaseError: AuthCodeErrorDto?
  ): AuthCodeResponseDto? {
    // isDefault false becomes null here rather than "0", unlike the X-FB-AVAILABLE header.
    val model = AuthCodeRequestDto(
      locale = locale,
      phone = phone,
      type = type.value,
      smsToken = smsToken,
      isDefault = if (isDefault) "1" else null,
      lastError = lastFirebaseError,
      mcc = mcc
    )

    // String.format puts type.value into the action template before the host is resolved, so each
    // channel gets its own path.
    val request = Request2(
      method = Post,
      url = hostManager.getActualHost(String.format(SendCode2.action, type.value)).orEmpty(),
      body = model,
      queryParams = userParams ?: emptyMap(),
      properties = SendCode2.properties
    )

    val response = apiClient.execute(request, 3)

    // Parse failures are logged and yield null
    return runCatching {
      val body = response.body
      runCatching {
        JsonHelper.gson.fromJson<AuthCodeResponseDto?>(body, AuthResultTypeToken().type)
      }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
    }.getOrNull()?.copy(httpCode = response.code)
  }


  override suspend fun verifyAuthCode(
    phone: String,
    authType: DeliveryChannel,
    userCityParams: String?,
    authKey: String?,
    token: String?,
    code: String?,
    deviceId: String
  ): ConfirmAuthCodeResponseDto? {

    // phone, type and udid are always sent. authKey, token and code are added only when they are
    // non-null, so an absent value is left out rather than sent empty.
    val body = mutableMapOf<String, String>().apply {
      put("phone", phone)
      put("type", authType.value)
      if (authKey != null) put("authKey", authKey)
      if (token != null) put("token", token)
      if (code != null) put("code", code)
      put("udid", deviceId)
    }

    // A null city sends no query parameters at all.
    val params = userCityParams?.let { mapOf("city" to it) } ?: emptyMap()

    val request = Request2(
      method = Post,
      url = hostManager.getActualHost(String.format(ConfirmAuthKey.action, authType.value)).orEmpty(),
      queryParams = params,
      body = body,
      properties = ConfirmAuthKey.properties
    )
    val response = apiClient.execute(request)

    // Parse failures are logged and yield null
    return runCatching {
      val responseBody = response.body
      runCatching {
        JsonHelper.gson.fromJson<ConfirmAuthCodeResponseDto?>(responseBody, ConfirmAuthKeyTypeToken().type)
      }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
    }.getOrNull()?.copy(httpCode = response.code)

  }


}
