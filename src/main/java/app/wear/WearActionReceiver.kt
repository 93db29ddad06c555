/*
 * Callback for trip actions coming from a wearable; the action may be null.
 */
package app.wear

import com.priravik.feature.wear.models.WearAction
import com.priravik.feature.wear.models.WearTrip

interface WearActionReceiver {
    fun onWearAction(wearAction: WearAction<WearTrip>?)
}
