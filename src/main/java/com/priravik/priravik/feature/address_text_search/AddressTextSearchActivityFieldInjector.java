/*
 * Static setters for AddressTextSearchActivity: the search view is stored in analytics and the
 * presenter in viewModelFactory, with no null checks.
 */
package com.priravik.priravik.feature.address_text_search;

import app.analytics.AddressSearchView;

public final class AddressTextSearchActivityFieldInjector {
  public static void injectAddressSearchView(AddressTextSearchActivity injectedInstance,
      AddressSearchView addressSearchView) {
    injectedInstance.analytics = addressSearchView;
  }

  public static void injectAddressTextSearchPresenter(AddressTextSearchActivity injectedInstance,
      AddressTextSearchPresenter addressTextSearchPresenter) {
    injectedInstance.viewModelFactory = addressTextSearchPresenter;
  }
}
