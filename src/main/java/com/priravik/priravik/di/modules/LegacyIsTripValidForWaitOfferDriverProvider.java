package com.priravik.priravik.di.modules;

import interactors.TariffsInteractor;
import app.trips2.TripsRepository;
import app.trip.LegacyIsTripValidForWaitOfferDriver;

public final class LegacyIsTripValidForWaitOfferDriverProvider implements du.e_2 {
    /**
     * Arguments are forwarded to createWaitOfferValidator in the same order: trips repository
     * first, then tariffs interactor.
     */
    public static LegacyIsTripValidForWaitOfferDriver provideLegacyIsTripValidForWaitOfferDriver(TripsRepository tripsRepository, TariffsInteractor tariffsInteractor) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createWaitOfferValidator(tripsRepository, tariffsInteractor));
    }
}
