/*
 * Lambda-friendly event sink; handle has a default, so only onEvent must be supplied.
 */
package analytics2

fun interface EventHandler {
    fun onEvent(event: AnalyticsEvent2)

    suspend fun handle(event: AnalyticsAction): String = ""
}
