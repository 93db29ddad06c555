/*
 * Builds the app's analytics event handler by wrapping a new AppsFlyer-backed analytics instance
 * in a handler chain with the given sanitizer and encoder. Callers receive the chain as an
 * EventHandler, not the AppsFlyer instance itself.
 */
package app.analytics.factory

import analytics2.EventHandler
import analytics3.AppsFlyerAnalytics
import android.content.Context
import buildconfig.BuildConfiguration
import debugconfig.EventLogger
import device.DeviceManager
import analytics6.EventSanitizer
import analytics6.HandlerChainAnalytics
import analytics6.ParameterEncoder

object AnalyticsFactory {

    fun createTracker(
        context: Context,
        deviceManager: DeviceManager,
        debugManager: EventLogger,
        buildConfiguration: BuildConfiguration,
        clearEmptyEventsAndParamsHandler: EventSanitizer,
        jsonHandler: ParameterEncoder
    ): EventHandler {
        val appsFlyerEvents = AppsFlyerAnalytics(context, buildConfiguration, deviceManager, debugManager)
        // The chain applies its handlers in list order: sanitizer first, then encoder.
        val handlerChain = HandlerChainAnalytics(
            analytics = appsFlyerEvents,
            handlers = listOf(clearEmptyEventsAndParamsHandler, jsonHandler)
        )
        // Each call builds a new AppsFlyerAnalytics and a new chain; this object caches nothing.
        return handlerChain
    }

}
