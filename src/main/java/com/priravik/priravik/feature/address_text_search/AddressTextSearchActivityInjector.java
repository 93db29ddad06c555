/*
 * Cast target for generatedComponent() inside AddressTextSearchHiltActivity's inject().
 */
package com.priravik.priravik.feature.address_text_search;

public interface AddressTextSearchActivityInjector {
  void injectAddressTextSearchActivity(AddressTextSearchActivity activity);
}
