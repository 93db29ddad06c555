/*
 * Supplies a SuggestChangeCityUseCase built by
 * LegacyServicesModule.INSTANCE.createCityChangeHandler from the auth interactor; a null result
 * throws NullPointerException rather than being returned.
 */
package com.priravik.priravik.di.modules;

import usecase.city.SuggestChangeCityUseCase;
import app.trips2.AuthInteractor;

public final class SuggestChangeCityUseCaseProvider {
    public static SuggestChangeCityUseCase provideSuggestChangeCityUseCase(AuthInteractor authInteractor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createCityChangeHandler(authInteractor));
    }
}
