/*
 * Display text and empty, tariff flags for the route's start point.
 */
package app.route

data class FromRoutePointContent(
    val title: String,
    val subtitle: String,
    val hint: String,
    val isEmpty: Boolean,
    val isServiceTariff: Boolean
)
