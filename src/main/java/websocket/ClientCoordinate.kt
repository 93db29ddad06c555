/*
 * Gson payload of the client's position; Gson serializes the private fields under the short keys.
 */
package websocket

import com.google.gson.annotations.SerializedName

data class ClientCoordinate(
	@SerializedName("lat")
	private var latitude: Double? = null,
	@SerializedName("lon")
	private var longitude: Double? = null,
	@SerializedName("radius")
	private var radius: Double? = null,
)
