/*
 * Declares debt tracking calls, each keyed by a trip uid, with nullable card ids.
 */
package app.analytics

interface ArrearsTripTracker {
    fun trackDebtView(tripUid: String)

    fun trackDebtCount(tripUid: String, count: Int)

    fun trackDebtCardSelected(tripUid: String, cardId: Long?)

    fun trackDebtPaymentMethod(tripUid: String, cardId: Long?)
}
