/*
 * Reports map callbacks from MapEvents to the EventHandler. Three callbacks send the same
 * bMapNavigation event, differing only in the type value, and each reads the order uid from
 * OrderIdSupplier at send time. The tile-version callback is gated by a boolean system parameter
 * and sends MapUserAction instead.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.domain.notifications.OrderIdSupplier
import app.settings2.BooleanParameters

internal class MapNavigationAnalytics(
    private val analytics: EventHandler,
    private val getOrderUidUseCase: OrderIdSupplier,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
) : MapEvents {
    override fun onMapScreenShown(
        screen: String,
        zoom: Float?,
    ) {
        // zoom is truncated toward zero by toInt, e.g. 14.7 becomes 14, and the uid is fetched
        // anew for this event.
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bMapNavigation",
                params =
                    mapOf(
                        "type" to "route",
                        "name" to screen,
                        "zoom" to zoom?.toInt().toString(),
                        "uid" to getOrderUidUseCase(),
                    ),
            ),
        )
    }

    override fun onMapScreenClosed(
        screen: String,
        zoom: Float?,
    ) {
        // Same name, zoom and uid parameters as onMapScreenShown, with type current.
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bMapNavigation",
                params =
                    mapOf(
                        "type" to "current",
                        "name" to screen,
                        "zoom" to zoom?.toInt().toString(),
                        "uid" to getOrderUidUseCase(),
                    ),
            ),
        )
    }

    override fun onMapZoomChanged(
        screen: String,
        zoom: Float?,
    ) {
        // Sends type clear_route with the same name, zoom and uid parameters as the other two
        // bMapNavigation callbacks.
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bMapNavigation",
                params =
                    mapOf(
                        "type" to "clear_route",
                        "name" to screen,
                        "zoom" to zoom?.toInt().toString(),
                        "uid" to getOrderUidUseCase(),
                    ),
            ),
        )
    }

    override fun onMapTileVersionChanged(
        screen: String,
        zoom: Float?,
        tileVersion: String?,
    ) {
        // The event is sent only when needAnalyticTrackMapTileVersion reads true; the default
        // false, or any other result, sends nothing.
        getBooleanSystemParameterUseCase.getBoolean("needAnalyticTrackMapTileVersion", false)
            .takeIf { it == true }
            ?.run {
                // Here a null zoom or tile version is sent as an empty string, e.g. zoom 9.9 with
                // a null version gives zoom 9 and version empty.
                analytics.onEvent(
                    AnalyticsEvent2(
                        name = "MapUserAction",
                        params =
                            mutableMapOf(
                                "name" to screen,
                                "zoom" to zoom?.toInt()?.toString().orEmpty(),
                                "version" to tileVersion.orEmpty(),
                            ),
                    ),
                )
            }
    }
}
