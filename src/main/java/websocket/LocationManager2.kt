/*
 * Streams the device location over one websocket. Once started with fine-location permission, it
 * registers a listener with the location center. Each location change is serialized to JSON and
 * sent as a client_coords set message from a coroutine in the given scope. Stop only unregisters
 * the listener.
 */
package websocket

import android.content.Context
import app.applinks.AppUtils
import app.websocket.WebSocketMessage
import app.websocket.WebSocketStore
import com.google.gson.Gson
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import geo.GeoLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import location.LocationCenter
import location.LocationCenterStarter
import location.LocationCenterListener

class LocationManager2 @AssistedInject constructor(
	@Assisted private val webSocketId: String,
	@Assisted private val lifecycleScope: CoroutineScope,
	private val applicationContext: Context,
	private val webSocketClient: WebSocketStore,
	private val locationCenter: LocationCenter,
	private val locationCenterJavaWrapper: LocationCenterStarter
) {

	@AssistedFactory
	interface LocationManagerFactory {
		fun create(webSocketId: String, lifecycleScope: CoroutineScope): LocationManager2
	}

	fun start() {
		// Without the permission, start does nothing, so no coordinates are sent.
		if (AppUtils.hasFineLocationPermission(applicationContext)) {
			locationCenter.addListener(listener)
			locationCenterJavaWrapper.start(locationCenter, null)
		}
	}

	fun stop() {
		locationCenter.removeListener(listener)
	}

	private val listener: LocationCenterListener = object : LocationCenterListener {

		override fun onLocationChanged(geoLocation: GeoLocation?) {
			lifecycleScope.launch {
				kotlin.runCatching {
					// A null location yields a coordinate with all fields null; Gson omits nulls
					// by default, so the payload is an empty object.
					Gson().toJson(
						ClientCoordinate(
							latitude = geoLocation?.latitude,
							longitude = geoLocation?.longitude,
							radius = geoLocation?.accuracy?.toDouble()
						)
					)
				}
					.getOrNull()
					.apply {
						webSocketClient.sendMessage(
							id = webSocketId,
							message = WebSocketMessage(
								type = "client_coords",
								data = this,
								event = "set"
							)
						)
					}
			}
		}
	}
}
