/*
 * Builds the analytics event handler by wrapping an AnalyticsTracker, made from the given context,
 * logger, device, user and language dependencies, in HandlerChainAnalytics. The EventSanitizer is
 * passed in as the only entry of the handler list.
 */
package analytics5

import analytics2.EventHandler
import analytics4.AnalyticsTracker
import analytics6.EventSanitizer
import analytics6.HandlerChainAnalytics
import android.content.Context
import app.user.GetUserUseCase
import debugconfig.EventLogger
import device.DeviceManager
import language.LanguageHandler

object AnalyticsModule {

    fun createTracker(
        context: Context,
        debugManager: EventLogger,
        deviceManager: DeviceManager,
        getUserUseCase: GetUserUseCase,
        languageHandler: LanguageHandler,
        clearEmptyEventsAndParamsHandler: EventSanitizer,
    ): EventHandler {
        // Handlers sit in a list, so more can be added to the chain by appending entries after the
        // sanitizer.
        return HandlerChainAnalytics(
            AnalyticsTracker(
                context,
                debugManager,
                deviceManager,
                getUserUseCase,
                languageHandler
            ),
            listOf(
                clearEmptyEventsAndParamsHandler,
            )
        )
    }

}
