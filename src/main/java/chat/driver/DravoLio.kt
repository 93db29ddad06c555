/*
 * Declares operations that each take a Long trip id, plus one that accepts a nullable Android
 * Intent.
 */
package chat.driver

import android.content.Intent

interface DravoLio {
    fun openTrip(tripId: Long)
    fun handleIntent(intent: Intent?)
    fun cancelTrip(tripId: Long)
    fun completeTrip(tripId: Long)
    fun startTrip(tripId: Long)
    fun finishTrip(tripId: Long)
    fun resumeTrip(tripId: Long)
}
