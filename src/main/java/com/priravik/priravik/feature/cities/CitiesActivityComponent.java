package com.priravik.priravik.feature.cities;

/**
 * Implemented by the activity component: injects the city picker.
 */
public interface CitiesActivityComponent {
  void inject(CitiesActivity activity);
}
