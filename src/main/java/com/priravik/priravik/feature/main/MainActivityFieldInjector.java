/*
 * Static setters that each assign one dependency directly to a MainActivityV2 field and return
 * nothing. No setter reads or depends on another, so call order is free.
 */
package com.priravik.priravik.feature.main;

import app.analytics.MainTabNavigator;
import app.trips2.TripsRepository;
import auth.login.IsAuthorizedUseCase;

import settings.GetSettingsUseCase;

public final class MainActivityFieldInjector {
  public static void setSettingsUseCase(MainActivityV2 instance, GetSettingsUseCase settingsUseCase) {
    instance.settingsUseCase = settingsUseCase;
  }

  public static void setMainActivityAnalytics(MainActivityV2 instance, MainTabNavigator mainActivityAnalytics) {
    instance.mainActivityAnalytics = mainActivityAnalytics;
  }

  public static void setMainPresenter(MainActivityV2 instance, MainPresenter mainPresenter) {
    instance.mainPresenter = mainPresenter;
  }

  public static void setTripsInteractor(MainActivityV2 instance, TripsRepository tripsInteractor) {
    // The TripsRepository is stored in the field named tripsInteractor.
    instance.tripsInteractor = tripsInteractor;
  }

  public static void setIsAuthorizedUseCase(MainActivityV2 instance, IsAuthorizedUseCase isAuthorizedUseCase) {
    // Sets the activity's isAuthorizedUseCase field to the given use case.
    instance.isAuthorizedUseCase = isAuthorizedUseCase;
  }
}
