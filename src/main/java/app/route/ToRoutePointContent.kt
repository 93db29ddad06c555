/*
 * Display text, point count and tariff and service-point flags for the destination.
 */
package app.route

data class ToRoutePointContent(
    val title: String,
    val subtitle: String,
    val hint: String,
    val pointsCount: Int,
    val isServiceTariff: Boolean,
    val isServicePoint: Boolean
)
