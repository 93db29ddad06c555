/*
 * Closed set of analytics commands; as AnalyticsEvent2 subclasses they can also reach
 * EventHandler.onEvent.
 */
package analytics2

sealed class AnalyticsAction() : AnalyticsEvent2("") {
    data object InitAnalytics : AnalyticsAction()

    data class NewPushToken(val value: String) : AnalyticsAction()

    data object UpdateSessionParams : AnalyticsAction()

    data object GetAppsFlyerUID : AnalyticsAction()
}
