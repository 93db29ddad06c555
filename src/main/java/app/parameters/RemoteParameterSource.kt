/*
 * Supplies named settings fetched from a server through the SettingSource contract. save() sends a
 * GET with the upper-cased section prefix and the device MCC. It parses the response body as a
 * string map and, on success, replaces the whole state. load() only clears that state. get() and
 * all read the current snapshot, so they return nothing until a save succeeds.
 */
package app.parameters

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import com.google.gson.reflect.TypeToken
import buildconfig.BuildConfiguration
import dagger.Lazy
import device.DeviceManager
import http.Request2
import http.Transport
import java.util.Locale
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class RemoteParameterSource(
	configurationLazy: Lazy<BuildConfiguration>,
	deviceManagerLazy: Lazy<DeviceManager>,
	hostManagerLazy: Lazy<HostsManager>,
	apiClientLazy: Lazy<Transport>
) : SettingSource {
	/**
	 * Replaced as a whole map on each successful save or load.
	 */
	private val parametersState = MutableStateFlow(emptyMap<SourceKey, SourceValue>())

	/**
	 * Each dependency is resolved on first use, so constructing this source builds none of them.
	 */
	private val configurationHolder = lazy { configurationLazy.get() }
	private val deviceManagerHolder = lazy { deviceManagerLazy.get() }
	private val hostManagerHolder = lazy { hostManagerLazy.get() }
	private val apiClientHolder = lazy { apiClientLazy.get() }

	private val apiClient: Transport
		get() = apiClientHolder.value

	private val configuration: BuildConfiguration
		get() = configurationHolder.value

	private val deviceManager: DeviceManager
		get() = deviceManagerHolder.value

	private val hostManager: HostsManager
		get() = hostManagerHolder.value

	override suspend fun load() {
		parametersState.update { emptyMap() }
	}

	/**
	 * An absent key yields SourceValue.Empty rather than null.
	 */
	override fun get(key: SourceKey): SourceValue = parametersState.value[key] ?: SourceValue.Empty

	// Fetches the parameters of the configured section from the server and replaces the current ones.
	override suspend fun save() {
		// Locale.US keeps the upper-casing independent of the device language.
		val prefix = configuration.sectionPrefix.uppercase(Locale.US)
		if (prefix.isBlank()) {
			println("SystemParameters [PriravikSource]: Section prefix is empty")
			return
		}
		withContext(Dispatchers.IO) {
			// A missing host becomes an empty URL and a missing MCC an empty query value. The call
			// runs on the IO dispatcher.
			val response = apiClient.execute(
				Request2(
					method = Request2.Method.Get,
					url = hostManager.getActualHost(ApiEndpoint.GetParameters.action).orEmpty(),
					queryParams = mapOf(
						"sectionPrefix" to prefix,
						"mcc" to deviceManager.getMcc().orEmpty(),
					),
					properties = ApiEndpoint.GetParameters.properties,
				)
			)
			// Parse errors are logged and become null. The outer runCatching also turns failures
			// while reading the body into null, which leaves the previous parameters in place.
			val parsed = runCatching {
				val body = response.body
				val result = JsonHelper.runCatching {
					gson.fromJson<Map<String, String>>(
						body,
						object : TypeToken<Map<String, String>>() {}.type,
					)
				}
				result.exceptionOrNull()?.let { JsonHelper.logSevereError(it) }
				result.getOrNull()
			}.getOrNull()
			if (parsed != null) {
				println("SystemParameters [PriravikSource]: Update OK (${parsed.size})")
				// For example, {"a":"1"} becomes SourceKey("a") mapped to SourceValue.Value("1").
				parametersState.update { parsed.mapKeys { (key, _) -> SourceKey(key) }.mapValues { (_, value) -> SourceValue.Value(value) } }
			} else {
				println("SystemParameters [PriravikSource]: Update FAILED")
			}
		}
	}

	override val all: Map<SourceKey, SourceValue>
		get() = parametersState.value

	override fun size(): Int = 0

	override val name: String
		get() = "priravik"
}
