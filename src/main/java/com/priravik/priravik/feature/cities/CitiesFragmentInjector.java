package com.priravik.priravik.feature.cities;

/**
 * Implemented by the fragment component: injects the city and country lists.
 */
public interface CitiesFragmentInjector {
  void inject(BaseCitiesFragment fragment);
}
