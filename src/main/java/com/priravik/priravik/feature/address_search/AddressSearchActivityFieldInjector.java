/*
 * Static setters that each assign one dependency to a field of an AddressSearchActivity, so those
 * fields must be non-private and reachable from this package.
 */
package com.priravik.priravik.feature.address_search;

import app.analytics.AddressSearchView;
import app.analytics.AnalyticsTag;
import app.map2.MapViewFactory;
import app.settings2.DoubleParameters;
import app.voice.VoiceRecognizer;

/**
 * Holds no state, and no setter checks its argument, so a null dependency is stored as null and
 * any later problem shows up only where the activity uses that field.
 */
public final class AddressSearchActivityFieldInjector {
  public static void injectAddressSearchView(AddressSearchActivity injectedInstance,
      AddressSearchView addressSearchView) {
    injectedInstance.addressSearchView = addressSearchView;
  }

  public static void injectDoubleParameters(AddressSearchActivity injectedInstance,
      DoubleParameters doubleParameters) {
    injectedInstance.doubleParameters = doubleParameters;
  }

  public static void injectAnalyticsTag(AddressSearchActivity injectedInstance,
      AnalyticsTag analyticsTag) {
    injectedInstance.analyticsTag = analyticsTag;
  }

  public static void injectMapViewFactory(AddressSearchActivity injectedInstance,
      MapViewFactory mapViewFactory) {
    injectedInstance.mapViewFactory = mapViewFactory;
  }

  public static void injectVoiceRecognizer(AddressSearchActivity injectedInstance,
      VoiceRecognizer voiceRecognizer) {
    injectedInstance.voiceRecognizer = voiceRecognizer;
  }

  /**
   * AddressSearchFactory lives in this same package, which is why it needs no import, unlike the
   * other dependencies.
   */
  public static void injectAddressSearchFactory(AddressSearchActivity injectedInstance,
      AddressSearchFactory addressSearchFactory) {
    injectedInstance.addressSearchFactory = addressSearchFactory;
  }
}
