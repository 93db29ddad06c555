/*
 * Static setters for AddressMapSearchFragment whose target fields are named differently: the
 * search view goes into analytics, the map view factory into mapInflater, and the presenter into
 * searchViewModelFactory.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics.AddressSearchView;
import app.map2.MapViewFactory;

public final class AddressMapSearchFragmentFieldInjector {
  public static void injectAddressSearchView(AddressMapSearchFragment injectedInstance,
      AddressSearchView addressSearchView) {
    injectedInstance.analytics = addressSearchView;
  }

  public static void injectMapViewFactory(AddressMapSearchFragment injectedInstance,
      MapViewFactory mapViewFactory) {
    injectedInstance.mapInflater = mapViewFactory;
  }

  public static void injectPresenter(AddressMapSearchFragment injectedInstance,
      AddressMapPresenter presenter) {
    injectedInstance.searchViewModelFactory = presenter;
  }
}
