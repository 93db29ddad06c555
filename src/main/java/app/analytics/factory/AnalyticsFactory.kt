package app.analytics.factory

import analytics.AnalyticsTracker
import android.content.Context
import config.BuildConfiguration
import debugconfig.EventLogger
import device.DeviceManager
import events.AppsFlyerAnalyticsEvents
import analytics6.EventSanitizer
import analytics6.HandlerChainAnalytics
import analytics6.ParameterEncoder

/**
 * Each call builds a new chain with the AppsFlyer events as its provider.
 */
object AnalyticsFactory {

    fun createTracker(
        context: Context,
        deviceManager: DeviceManager,
        debugManager: EventLogger,
        buildConfiguration: BuildConfiguration,
        clearEmptyEventsAndParamsHandler: EventSanitizer,
        jsonHandler: ParameterEncoder
    ): AnalyticsTracker {
        val appsFlyerEvents = AppsFlyerAnalyticsEvents(context, buildConfiguration, deviceManager, debugManager)
        // The handlers are listed sanitizer first, then encoder; keep this order if the chain
        // applies them in list order.
        val handlerChain = HandlerChainAnalytics(
            provider = appsFlyerEvents,
            eventHandlers = listOf(clearEmptyEventsAndParamsHandler, jsonHandler)
        )
        return handlerChain
    }

}
