package com.priravik.priravik.feature.address_search;

/**
 * Implemented by the object that generatedComponent() returns; inject() casts it to this type.
 */
public interface AddressSearchActivityInjector {
  void injectAddressSearchActivity(AddressSearchActivity activity);
}
