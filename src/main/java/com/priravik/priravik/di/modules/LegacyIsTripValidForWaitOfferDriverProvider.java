/*
 * Supplies a LegacyIsTripValidForWaitOfferDriver built by
 * LegacyServicesModule.INSTANCE.createWaitOfferValidator from the trips repository and tariffs
 * interactor, passed in that order; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import app.trips2.TariffsInteractor;
import app.trips2.TripsRepository;
import app.trip.LegacyIsTripValidForWaitOfferDriver;

public final class LegacyIsTripValidForWaitOfferDriverProvider {
    public static LegacyIsTripValidForWaitOfferDriver provideLegacyIsTripValidForWaitOfferDriver(TripsRepository tripsRepository, TariffsInteractor tariffsInteractor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createWaitOfferValidator(tripsRepository, tariffsInteractor));
    }
}
