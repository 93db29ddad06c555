/*
 * Writes a CancelForfeitEvents value directly into an activity's presenter field, with no null
 * check.
 */
package com.priravik.priravik.feature.trip.cancel.penalty;

import app.analytics.CancelForfeitEvents;

public final class CancelTripPenaltyInjections {

    public static void setPresenter(CancelTripPenaltyActivity target, CancelForfeitEvents value) {
        target.presenter = value;
    }

}
