/*
 * Contract the component must implement so that AddressMapSearchFragment can be injected.
 */
package com.priravik.priravik.feature.address_text_search;

public interface AddressMapSearchFragmentInjector {
  void injectAddressMapSearchFragment(AddressMapSearchFragment fragment);
}
