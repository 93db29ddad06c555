/*
 * Contract through which Hilt_CancelTripPenaltyActivity passes itself to be injected.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

public interface CancelTripPenaltyActivityInjector {
    void injectActivity(CancelTripPenaltyActivity cancelTripPenaltyActivity);
}
