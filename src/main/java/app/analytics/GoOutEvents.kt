package app.analytics

import android.content.Intent

/**
 * Go Out events.
 */
interface GoOutEvents {
    /** Go Out screen opened */
    fun trackGoOut()

    /** Go Out button clicked */
    fun trackBackGoOut()

    /** Read intent extras */
    fun readOrderIntent(intent: Intent?)
}
