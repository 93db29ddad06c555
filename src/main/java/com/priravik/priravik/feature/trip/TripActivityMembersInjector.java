/*
 * Static setters that each write one dependency straight into a matching field of a TripActivity,
 * which this class can reach because both are in the same package. Each stores its argument as
 * given, null included, and replaces any earlier value.
 */
package com.priravik.priravik.feature.trip;

import app.map2.MapViewFactory;

import app.analytics.TripAnalytics;
import app.analytics.TripState;

import app.settings2.DoubleParameters;

import app.wallet.WalletService;

public final class TripActivityMembersInjector {
  public static void injectFirstDependency(TripActivity instance, DoubleParameters dependency) {
    instance.doubleParameters = dependency;
  }

  public static void injectSecondDependency(TripActivity instance, WalletService dependency) {
    instance.walletService = dependency;
  }

  public static void injectThirdDependency(TripActivity instance, MapViewFactory dependency) {
    instance.mapViewFactory = dependency;
  }

  public static void injectFourthDependency(TripActivity instance, TripAnalytics dependency) {
    instance.tripAnalytics = dependency;
  }

  public static void injectFifthDependency(TripActivity instance, TripState dependency) {
    instance.tripState = dependency;
  }
}
