/*
 * Defines internal events as a name plus string parameters. InitAnalytics sends the count of
 * events from the last bad session only when it is nonzero, so a count of 0 gives empty parameters
 * and 3 gives "3".
 */
package com.priravik.analytics.data.entity

sealed class InternalEvent(val name: String, val params: Map<String, String>) {

    class InitAnalytics(noSessionIdEvents: Int) : InternalEvent(
        name = "initAnalytics",
        params = if (noSessionIdEvents == 0) emptyMap() else mapOf(
            "eventsCountFromLastBadSession" to noSessionIdEvents.toString()
        )
    )

}
