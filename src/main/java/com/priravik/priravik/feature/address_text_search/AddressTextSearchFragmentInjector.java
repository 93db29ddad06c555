/*
 * Cast target for the component in AddressTextSearchHiltFragment's inject().
 */
package com.priravik.priravik.feature.address_text_search;

public interface AddressTextSearchFragmentInjector {
  void injectAddressTextSearchFragment(AddressTextSearchFragment fragment);
}
