/*
 * Holds one Intent so that invoking this object passes it to the service's handleIntentAction.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.Intent

internal class HandleStartIntentCoroutine(private val service: TrackingService, private val intent: Intent) {
    operator fun invoke() {
        service.handleIntentAction(intent)
    }
}
