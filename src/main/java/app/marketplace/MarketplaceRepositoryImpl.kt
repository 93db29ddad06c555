/*
 * Loads the marketplace auth response by resolving the host, sending a GET and parsing the body
 * with Gson. A parse failure is logged and yields null, but errors thrown by execute propagate to
 * the caller.
 */
package app.marketplace

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import auth4.MarketPlaceAuthResponse
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import http.Request2
import http.Transport
import json.JsonHelper
import loader.DataLoader

class MarketplaceRepositoryImpl(
	apiClientLazy: Lazy<Transport>,
	hostManagerLazy: Lazy<HostsManager>,
) : DataLoader {
	/**
	 * The transport is fetched from the dagger Lazy only when load first uses it.
	 */
	private val apiClient by lazy { apiClientLazy.get() }
	private val hostManager by lazy { hostManagerLazy.get() }
	
	override suspend fun load(): MarketPlaceAuthResponse? {
		val host = hostManager.getActualHost(ApiEndpoint.MarketplaceAuth.action)
		// If no host is found, the request goes out with an empty url.
		val req = Request2(
			method = Request2.Method.Get,
			url = host.orEmpty(),
			properties = ApiEndpoint.MarketplaceAuth.properties,
		)
		val resp = apiClient.execute(req)
		// The inner catch already logs and returns null, so getOrNull also yields null on a parse
		// failure.
		return runCatching {
			try {
				// The anonymous subclass keeps the generic type for Gson at runtime.
				val jwtTokenTypeToken = object : TypeToken<MarketPlaceAuthResponse>() {}
				JsonHelper.gson.fromJson<MarketPlaceAuthResponse>(resp.body, jwtTokenTypeToken.type)
			} catch (err: Throwable) {
				JsonHelper.logSevereError(err)
				null
			}
		}.getOrNull()
	}
}
