package com.priravik.priravik.feature.confirm_driver;

import app.analytics.GoOutEvents;

/** Sets ConfirmDriverActivity's own members: its analytics and its view model's factory. */
public final class ConfirmDriverInjector {
  private ConfirmDriverInjector() {}

  public static void injectPresenter(ConfirmDriverActivity instance, GoOutEvents analytics) {
    instance.analytics = analytics;
  }

  public static void injectViewModelFactory(ConfirmDriverActivity instance, ConfirmDriverViewModelFactory factory) {
    instance.viewModelFactory = factory;
  }
}
