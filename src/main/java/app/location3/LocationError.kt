/*
 * Error value for location tracking calls, carrying an optional cause and extra data.
 */
package app.location3

data class LocationError(
    val exception: Throwable? = null,
    val data: Any? = null
)
