package com.priravik.priravik.di.modules;

import usecase.city.SuggestChangeCityUseCase;
import app.trips2.AuthInteractor;

public final class SuggestChangeCityUseCaseProvider implements du.e_2 {
    /**
     * The use case comes from createCityChangeHandler over the auth interactor.
     */
    public static SuggestChangeCityUseCase provideSuggestChangeCityUseCase(AuthInteractor authInteractor) {
        return du.d_2.c(LegacyServicesModule.INSTANCE.createCityChangeHandler(authInteractor));
    }
}
