/*
 * Declares analytics callbacks for leaving, receiving penalty info and clicking a penalty button.
 */
package app.analytics

import android.content.Intent
import feature.penalty.model.CancelTripPenaltyInfo

interface CancelForfeitEvents {
    fun onCancelBack()
    fun onForfeitInfoReceived(intent: Intent?)
    fun onForfeitItemClick(item: CancelTripPenaltyInfo.PenaltyButton)
}
