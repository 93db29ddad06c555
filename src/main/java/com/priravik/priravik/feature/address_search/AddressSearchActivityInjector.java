package com.priravik.priravik.feature.address_search;

/**
 * Implemented by the object that U() returns; inject() casts it to this type.
 */
public interface AddressSearchActivityInjector {
  void injectAddressSearchActivity(AddressSearchActivity activity);
}
