package com.priravik.priravik.feature.edittrip;

public interface EditTripActivityInjector {
  /**
   * Hilt_EditTripActivity casts generatedComponent()'s result to this type, so that object must implement it.
   */
  void inject(EditTripActivity editTripActivity);
}
